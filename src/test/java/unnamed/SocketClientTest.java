/*
 * Tests SocketClient over real loopback sockets. Some tests use RelayServer, which sends each
 * message to every connected client including the sender. Others use a bare ServerSocket that the
 * test writes to or closes by hand. Each test connects and polls a RecordingListener through
 * Emulator.waitFor, then disconnects and closes the server in finally. connect is expected to
 * return 0 on success and 1 when nothing listens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import gameserver.RelayServer;

public class SocketClientTest
{
    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    @Test
    public void connectWhereNothingListensReturnsOne() throws Exception
    {
        // Binding to port 0 and closing at once gives a port that nothing is expected to listen
        // on, so connecting there must fail.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        assertEquals(1, new SocketClient(new RecordingListener()).connect("127.0.0.1", port));
    }

    @Test
    public void messageThroughTheRelayReachesBothClients() throws Exception
    {
        RelayServer relay = new RelayServer(0);
        new Thread(relay).start();
        final RecordingListener first = new RecordingListener();
        final RecordingListener second = new RecordingListener();
        SocketClient firstClient = new SocketClient(first);
        SocketClient secondClient = new SocketClient(second);
        try
        {
            assertEquals(0, firstClient.connect("127.0.0.1", relay.getPort()));
            assertEquals(0, secondClient.connect("127.0.0.1", relay.getPort()));
            // Gives the relay time to accept and register both sockets. A message sent before the
            // second one is registered would reach only the first client.
            Thread.sleep(500);
            Hashtable message = new Hashtable();
            // A non-ASCII string and a negative integer check that both kinds of value come back
            // equal after the round trip.
            message.put(new Integer(0), "héllo");
            message.put(new Integer(1), new Integer(-5));
            firstClient.sendMessage(7, message);

            assertTrue(Emulator.waitFor(new Emulator.Condition()
            {
                public boolean holds()
                {
                    return first.messages.size() == 1 && second.messages.size() == 1;
                }
            }));
            // The relay echoes to the sender too, so both listeners must hold id 7 and a Hashtable
            // equal to the one sent.
            assertEquals(new Integer(7), first.ids.elementAt(0));
            assertEquals(message, first.messages.elementAt(0));
            assertEquals(new Integer(7), second.ids.elementAt(0));
            assertEquals(message, second.messages.elementAt(0));
        }
        finally
        {
            firstClient.disconnect();
            secondClient.disconnect();
            relay.close();
        }
    }

    @Test
    public void connectionResetOrClosedByTheServerIsReported() throws Exception
    {
        for (int reset = 0; reset < 2; reset++)
        {
            ServerSocket server = new ServerSocket(0);
            final RecordingListener listener = new RecordingListener();
            SocketClient client = new SocketClient(listener);
            assertEquals(0, client.connect("127.0.0.1", server.getLocalPort()));
            Socket accepted = server.accept();
            // With reset 1, SO_LINGER on with a timeout of 0 makes close send a TCP reset. With
            // reset 0, linger is off and close ends the stream normally. Each case must count
            // exactly one lost connection.
            accepted.setSoLinger(reset == 1, 0);
            accepted.close();
            server.close();

            assertTrue("reset " + reset, Emulator.waitFor(new Emulator.Condition()
            {
                public boolean holds()
                {
                    return listener.lost == 1;
                }
            }));
            // After the loss is reported, the client's thread must end with running cleared.
            client.join(2000);
            assertFalse(client.running);
        }
    }

    @Test
    public void messageWithoutBodyLeavesTheNextMessageWhole() throws Exception
    {
        ServerSocket server = new ServerSocket(0);
        final RecordingListener listener = new RecordingListener();
        SocketClient client = new SocketClient(listener);
        assertEquals(0, client.connect("127.0.0.1", server.getLocalPort()));
        Socket accepted = server.accept();
        Hashtable message = new Hashtable();
        message.put(new Integer(0), "next");
        // 64 bytes is room enough for the one-entry message; encode returns how many bytes it
        // used.
        byte[] body = new byte[64];
        int length = MessageCodec.encode(message, body, 0);
        // Message 2 has a zero-length body. It must decode as an empty Hashtable, and message 3
        // after it must still be read whole.
        accepted.getOutputStream().write(frame(2, body, 0));
        accepted.getOutputStream().write(frame(3, body, length));
        try
        {
            assertTrue(Emulator.waitFor(new Emulator.Condition()
            {
                public boolean holds()
                {
                    return listener.messages.size() == 2;
                }
            }));
            assertEquals(new Integer(2), listener.ids.elementAt(0));
            assertEquals(new Hashtable(), listener.messages.elementAt(0));
            assertEquals(new Integer(3), listener.ids.elementAt(1));
            assertEquals(message, listener.messages.elementAt(1));
        }
        finally
        {
            client.disconnect();
            accepted.close();
            server.close();
        }
    }

    /** A message framed as the server sends it: id and body length, check bytes, body. */
    private static byte[] frame(int messageId, byte[] body, int length)
    {
        // Fixed check bytes keep the frame reproducible; the reader xors the header and the body
        // with the bytes it finds at offset 4.
        byte[] check = { 3, 14, 15, 92, 65 };
        // 9 is the 4 header bytes (id and length) plus the 5 check bytes.
        byte[] frame = new byte[9 + length];
        ByteUtil.writeShort(frame, 0, messageId);
        // The length holds the body alone, as RelayServer.broadcast writes it for clients.
        ByteUtil.writeShort(frame, 2, length);
        // The header is masked before the check bytes are copied in behind it, so the check bytes
        // themselves stay clear.
        ByteUtil.xorCrypt(frame, 0, 4, check);
        System.arraycopy(check, 0, frame, 4, 5);
        System.arraycopy(body, 0, frame, 9, length);
        // With length 0 this masks nothing, and the frame is just the 9-byte header and check.
        ByteUtil.xorCrypt(frame, 9, length, check);
        return frame;
    }

    @Test
    public void disconnectEndsTheThreadQuietly() throws Exception
    {
        RelayServer relay = new RelayServer(0);
        new Thread(relay).start();
        RecordingListener listener = new RecordingListener();
        SocketClient client = new SocketClient(listener);
        assertEquals(0, client.connect("127.0.0.1", relay.getPort()));
        // Lets the relay accept the socket before the disconnect.
        Thread.sleep(300);
        client.disconnect();
        client.join(2000);
        relay.close();
        assertFalse(client.isAlive());
        // A disconnect the client asked for must not be reported as a lost connection.
        assertEquals(0, listener.lost);
    }
}
