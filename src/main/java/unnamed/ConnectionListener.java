package unnamed;

import java.util.Hashtable;

/**
 * Receives what SocketClient reads from the server.
 */
public interface ConnectionListener
{
    /** A decoded message arrived. */
    void onMessage(int messageId, Hashtable message);

    /** The connection failed while the client was running. */
    void onConnectionLost();
}
