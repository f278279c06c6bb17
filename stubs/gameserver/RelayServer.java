/*
 * Stand-in for the game's server, which is not part of this project: a plain relay that lets
 * SocketClient run against it. It listens on 127.0.0.1, reads each client's messages framed as
 * SocketClient.sendBytes writes them, and sends each message to every connected client, the
 * sender too, framed as SocketClient.run reads it. It does not read the fields.
 */
package gameserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

import unnamed.ByteUtil;

public final class RelayServer implements Runnable
{
    private static final int HEADER_LENGTH = 4;
    private static final int CHECK_LENGTH = 5;

    private final ServerSocket serverSocket;
    private final Vector clients = new Vector();
    private final Random random = new Random();

    /** Listens on 127.0.0.1 at port, or at a free port when port is 0. */
    public RelayServer(int port) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Accepts clients until close(), each read on its own thread. */
    public void run()
    {
        try
        {
            while (true)
            {
                final Socket socket = serverSocket.accept();
                clients.addElement(socket);
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        serve(socket);
                    }
                }).start();
            }
        }
        catch (IOException e)
        {
            // closed
        }
    }

    private void serve(Socket socket)
    {
        try
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[HEADER_LENGTH];
            byte[] check = new byte[CHECK_LENGTH];
            while (true)
            {
                in.readFully(header);
                in.readFully(check);
                ByteUtil.xorCrypt(header, 0, HEADER_LENGTH, check);
                int messageId = ByteUtil.readShort(header, 0);
                // the length counts the header and the check bytes too
                int length = ByteUtil.readShort(header, 2) & 0xFFFF;
                byte[] body = new byte[length - HEADER_LENGTH - CHECK_LENGTH];
                in.readFully(body);
                ByteUtil.xorCrypt(body, 0, body.length, check);
                broadcast(messageId, body);
            }
        }
        catch (IOException e)
        {
            // the client closed
        }
        clients.removeElement(socket);
        closeQuietly(socket);
    }

    private synchronized void broadcast(int messageId, byte[] body)
    {
        byte[] frame = new byte[HEADER_LENGTH + CHECK_LENGTH + body.length];
        ByteUtil.writeShort(frame, 0, messageId);
        ByteUtil.writeShort(frame, 2, body.length);
        byte[] check = new byte[CHECK_LENGTH];
        for (int i = 0; i < CHECK_LENGTH; i++)
        {
            check[i] = (byte) random.nextInt(127);
        }
        System.arraycopy(check, 0, frame, HEADER_LENGTH, CHECK_LENGTH);
        System.arraycopy(body, 0, frame, HEADER_LENGTH + CHECK_LENGTH, body.length);
        ByteUtil.xorCrypt(frame, 0, HEADER_LENGTH, check);
        ByteUtil.xorCrypt(frame, HEADER_LENGTH + CHECK_LENGTH, body.length, check);

        Object[] targets = clients.toArray();
        for (int i = 0; i < targets.length; i++)
        {
            Socket socket = (Socket) targets[i];
            try
            {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            }
            catch (IOException e)
            {
                clients.removeElement(socket);
                closeQuietly(socket);
            }
        }
    }

    /** Stops listening and drops every client. */
    public void close()
    {
        closeQuietly(serverSocket);
        Object[] targets = clients.toArray();
        for (int i = 0; i < targets.length; i++)
        {
            closeQuietly((Closeable) targets[i]);
        }
    }

    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
        }
    }

    /** Usage: RelayServer PORT */
    public static void main(String[] args) throws IOException
    {
        RelayServer server = new RelayServer(Integer.parseInt(args[0]));
        System.out.println("RelayServer listening on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
