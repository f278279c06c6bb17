/*
 * Walks one MIDI track through MidiPlayer's lifecycle: load under id 4, play, stop, release, then
 * a play attempt after the release.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MidiPlayerTest
{
    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    @Test
    public void trackLoadsPlaysStopsAndIsReleased()
    {
        MidiPlayer midi = new MidiPlayer();
        Player player = midi.loadTrack("/tune.mid", 4);
        assertNotNull(player);
        // Tracks are keyed by an Integer of the id given to loadTrack.
        assertTrue(midi.tracks.containsKey(new Integer(4)));

        midi.playTrack(4, 0);
        assertEquals(Player.STARTED, player.getState());
        midi.stopTrack(4);
        assertTrue(player.getState() != Player.STARTED);

        midi.releaseTrack(4);
        assertEquals(Player.CLOSED, player.getState());
        // Release closes the player and drops it from tracks.
        assertTrue(midi.tracks.isEmpty());
        // a closed track is not played again
        midi.playTrack(4, 1);
        assertEquals(Player.CLOSED, player.getState());
    }
}
