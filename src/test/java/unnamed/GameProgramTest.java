/*
 * A second SocketClient sends a chat message through the relay to the running GameMidlet, and the
 * screen's log must show the sender and the line. The test then feeds a partial message and a lost
 * connection directly, and checks that quitting ends the client thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import Game.GameMidlet;

public class GameProgramTest
{
    @Test
    public void chatMessageReachesTheScreenAndQuitStopsTheClient() throws Exception
    {
        final GameMidlet midlet = Emulator.start();
        final GameScreen screen = midlet.canvas;
        // running being true shows that init reached the relay at startup.
        assertTrue(screen.client.running);

        RecordingListener listener = new RecordingListener();
        SocketClient sender = new SocketClient(listener);
        assertEquals(0, sender.connect("127.0.0.1", Emulator.relay.getPort()));
        Hashtable message = new Hashtable();
        // Fields 0 to 3 are the sender id, name, count and text that GameScreen.onMessage reads.
        message.put(new Integer(0), new Integer(3));
        message.put(new Integer(1), "Ann");
        message.put(new Integer(2), new Integer(3));
        message.put(new Integer(3), "hello");
        sender.sendMessage(1, message);

        // Delivery happens on another thread, so the test polls instead of checking at once.
        assertTrue(Emulator.waitFor(new Emulator.Condition()
        {
            public boolean holds()
            {
                return screen.chatLog.findEntry(3) != null;
            }
        }));
        sender.disconnect();
        assertEquals("Ann", screen.chatLog.findEntry(3).name);
        Element line = findLine(screen.chatLog, "hello");
        assertNotNull(line);
        assertEquals("Ann [3]: ", line.prefix);

        // a message without one of the four fields is left out
        Hashtable partial = new Hashtable();
        partial.put(new Integer(0), new Integer(5));
        partial.put(new Integer(1), "Bob");
        screen.onMessage(1, partial);
        assertEquals(null, screen.chatLog.findEntry(5));
        screen.onConnectionLost();
        assertEquals("", findLine(screen.chatLog, "Connection lost").prefix);

        midlet.quit();
        // join waits at most two seconds for the client thread to end after quit.
        screen.client.join(2000);
        assertFalse(screen.client.isAlive());
    }

    static Element findLine(ChatLog log, String text)
    {
        // Only the slots below nextIndex hold lines.
        for (int i = 0; i < log.nextIndex; i++)
        {
            Element element = (Element) log.items[i];
            if (text.equals(element.body)) return element;
        }
        return null;
    }
}
