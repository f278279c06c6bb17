/*
 * Records each message id and message a SocketClient delivers, in arrival order, and counts lost
 * connections, in Vectors and a volatile field that a test thread can poll.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** Keeps what a SocketClient reports. */
final class RecordingListener implements ConnectionListener
{
    final Vector ids = new Vector();
    final Vector messages = new Vector();
    volatile int lost = 0;

    public void onMessage(int messageId, Hashtable message)
    {
        ids.addElement(new Integer(messageId));
        messages.addElement(message);
    }

    public void onConnectionLost()
    {
        lost++;
    }
}
