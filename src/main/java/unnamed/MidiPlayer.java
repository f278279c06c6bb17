/*
 * Keeps realized MIDI players in a table keyed by integer id, each wrapped in a Track together
 * with its volume control when the player offers one. loadTrack creates the player and replaces
 * any earlier track of that id. playTrack, stopTrack and setTrackVolume look the track up by id
 * and do nothing when none is loaded. Every method swallows its exceptions, so a failure shows
 * only as a null from loadTrack or a log line.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
//functions | public
    public MidiPlayer()
    {
        tracks = new Hashtable();
    }

    /**
     * Loads a classpath MIDI resource, realizes it and stores it under id, releasing any Track
     * already mapped to that id. Any failure is logged and null is returned.
     */
    public final Player loadTrack(String filename, int id) //load a midi file
    {
        Player player = null;
        try
        {
            InputStream inStream = getClass().getResourceAsStream(filename);
            player = Manager.createPlayer(inStream, "audio/midi");
            // Realizing first lets the player hand out its controls. The shared volume is applied
            // to a track only here, at load time.
            player.realize();

            VolumeControl vc = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
            if (vc != null) { vc.setLevel(volume); }

            Track track = new Track(player, vc);
            // Releasing closes the old player of this id before the new track takes its place, so
            // reloading an id does not leave the old player open.
            releaseTrack(id);
            tracks.put(new Integer(id), track);
        }
        catch (Exception e) { System.out.println("Load MIDI: " + e); player = null; }
        return player;
    }
    public final void releaseTrack(int id)  //release a midi file
    {
        try
        {
            Integer key = new Integer(id);
            Track track = (Track) tracks.get(key);

            if (track != null)
            {
                // The player is closed before its entry is removed. A missing id reaches remove
                // and has no effect.
                if (track.player != null) { track.player.close(); }
                track.player = null;
                track.volumeControl = null;
            }

            tracks.remove(key);
        }
        catch (Exception e) { }
    }

    public final void playTrack(int id, int loops) //play a midi file
    {
        try
        {
            Integer key = new Integer(id);
            // A count of zero or less becomes -1, which MMAPI treats as looping without end, e.g.
            // playTrack(id, 0) repeats forever.
            if (loops <= 0) { loops = -1; }

            Track track = (Track) tracks.get(key);
            if (track != null && track.player != null)
            {
                track.player.setLoopCount(loops);
                track.player.start(); //plays
            }
        }
        catch (Exception e) { }
    }
    public final void stopTrack(int id)     //stop a midi file
    {
        try
        {
            Integer key = new Integer(id);

            Track track = (Track) tracks.get(key);
            if (track != null && track.player != null)
            {
                // Only players that are not closed are stopped. They are then deallocated and
                // rewound to time 0, so the next playTrack starts from the beginning.
                if (track.player.getState() != Player.CLOSED)
                {
                    track.player.stop();
                    track.player.deallocate();
                    track.player.setMediaTime(0);
                }
            }
        }
        catch (Exception e) { }
    }

    public final void setTrackVolume(int id, int vol) //set track volume
    {
        try
        {
            Integer key = new Integer(id);
            Track track = (Track) tracks.get(key);

            if (track != null)
            {
                // Clamped to 0..100, e.g. 150 sets 100. The shared volume field is not changed, so
                // later loads still use its value.
                if (vol < 0) { vol = 0; }
                else if (vol > 100) { vol = 100; }
                if (track.volumeControl != null) { track.volumeControl.setLevel(vol); }
            }
        }
        catch (Exception e) { }
    }
//fields
    public Hashtable tracks = null; //the audio tracks
    public int volume = 100; //track volume [0,100]
//internal classes
    private final static class Track            //audio track
    {
        Track(Player p, VolumeControl vc) { player = p; volumeControl = vc; }
        public Player player;
        public VolumeControl volumeControl;
    }
}
