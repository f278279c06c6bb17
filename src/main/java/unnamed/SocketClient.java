/*
 * Exchanges framed, XOR-masked messages with a server over a MIDP socket and hands decoded
 * messages to a ConnectionListener. Each frame is a 4-byte header holding a 16-bit message id and
 * a 16-bit length, then 5 random key bytes, then the body; header and body are both XORed with the
 * key through ByteUtil.xorCrypt. connect opens the socket and starts this object's own thread,
 * whose run loop polls the input stream every 100 ms and parses incoming bytes with a three-state
 * machine. sendMessage encodes a Hashtable with MessageCodec into sendBuffer and writes header,
 * key and body before one flush.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient extends Thread
{
	/** The connection listener. */
    public ConnectionListener listener = null;

    /** Time of the last sent data. */
    public long lastSentTime;

    /** Time of the last received data. */
    public long lastReceiveTime;

    /** Receive head data. */
    private byte[] recvHeader = new byte[4];

    /** Receive check bytes(if check is in use). */
    private byte[] recvCheck = new byte[5];

    /** Receive body data. */
    private byte[] recvBody = new byte[2048];

    /** Length of receiving body. */
    private int bodyLength = 0;

    /** Used to identify the requested data types. */
    private int messageId = 0;

    /** Send head data. */
    private byte[] sendHeader = new byte[4];

    /** Send check bytes. */
    private byte[] sendCheck = new byte[5];

    /** Send buffer. */
    private byte[] sendBuffer = new byte[2048];

    /** Socket connection. */
    private SocketConnection socket = null;

    /** Receive data stream. */
    private InputStream inputStream = null;

    /** Send data stream. */
    private OutputStream outputStream = null;

    /** Thread running status. */
    public boolean running = false;

    /** Constructor. */
    public SocketClient(ConnectionListener listener)
    {
        this.listener = listener;
        // Both timestamps start at construction, so the gap since the last traffic is measured
        // from here until data flows.
        lastSentTime = System.currentTimeMillis();
        lastReceiveTime = lastSentTime;
    }

    /**
     * Connect to server
     * @param host server host
     * @param port port
     * @return int the result of connection
     */
    public final int connect(String host, int port)
    {
        int result = 0; // success

        try
        {
            socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
            socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
            running = true;
            // The thread starts before the streams exist, and run skips reading while inputStream
            // is null; a second start on the same object, which Thread forbids, lands in the catch
            // as result 1.
            start();
        }
        catch (Exception ex)
        {
            System.out.println("SocketConnection thrown exception " + ex);
            socket = null;
            result = 1;
        }

        try
        {
            if (result == 0)
            { // socket opened successfully
                if (socket != null)
                {
                    inputStream = socket.openInputStream();
                    outputStream = socket.openOutputStream();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("InputOutputStream thrown exception " + e);
            // Result 2 means the socket is open and the thread running but the streams are not, so
            // the caller must disconnect to stop it.
            result = 2;
        }
        return result;
    }

    /**
     * Disconnect from the server
     */
    public final void disconnect()
    {
        // Cleared first, so the IOException the receive thread gets from the closed stream is not
        // reported through onConnectionLost.
        running = false;

        try
        {
        	 
            if (inputStream != null)
            {
                inputStream.close();
                
            }
            
            if (outputStream != null)
            {
                outputStream.close();
            }
            
            if (socket != null)
            {
                socket.close();
                
            }
        }
        catch (Exception e)
        {
            System.out.println("disconnect error " + e);
        }
        finally
        {
            // Nulled even if a close failed, so the object holds no stale stream.
            inputStream = null;
        	outputStream = null;
        	socket = null; 
        }
    }

    /** The receive thread. This thread handles the received 'raw' data from
     * the server, and passes the decoded message to the listener. */
    public final void run()
    {
        while (running)
        {
            try
            {
                if (inputStream != null)
                {
                	// state and cursor are reset on each pass, which works because the inner loop
                	// only breaks at a frame boundary.
                	int state = 0,cursor = 0,bytes = 0;
                    // handle any in data
                    while ((bytes = inputStream.read()) != -1)
                    {
                       // Updated on every byte, not just on complete messages.
                       lastReceiveTime = System.currentTimeMillis();
                       switch (state)
                       {
                       case 0:
                           // state 0 : receiving head data
                    	   recvHeader[cursor++] = (byte) bytes;
                    	   if (cursor >= recvHeader.length){
                    		   state++;
                    		   cursor = 0;
                    	   }
                    	 
                    	   break;
                       case 1:
                           // state 1 : receiving check bytes
                    	   recvCheck[cursor++] = (byte) bytes;
                    	   if(cursor >= recvCheck.length){
                    		   state++; 
                    		   cursor = 0;
                    		   // decode head data
                    		  ByteUtil.xorCrypt(recvHeader, 0, recvHeader.length, recvCheck);
                              // messageId keeps the sign of the short, so ids above 32767 arrive
                              // negative; the length is masked to 0..65535 and taken as the number
                              // of body bytes to read.
                              messageId  = ByteUtil.readShort(recvHeader, 0);
                              bodyLength = ByteUtil.readShort(recvHeader, 2) & 0xFFFF;
                              
                              if(recvBody.length<bodyLength){
                            	  // recvBody only grows, so it ends up as large as the biggest
                            	  // body received.
                            	  recvBody = new byte[bodyLength];
                              }
                              // a message without a body is complete with its header
                              if (bodyLength == 0) { listener.onMessage(messageId, new Hashtable()); state = 0; }
                    	   }
                    	   break;
                       case 2:
                    	  
                           // state 2 : receiving body data
                           if(bodyLength>0){
                        	   recvBody[cursor++] = (byte) bytes;
                           }
                    	   if(cursor >= bodyLength){
                    		   ByteUtil.xorCrypt(recvBody, 0, bodyLength, recvCheck);
                    		   // Decoded from index 0 of recvBody; bytes past bodyLength are left
                    		   // over from earlier, longer frames.
                    		   listener.onMessage(messageId,MessageCodec.decode(recvBody, 0));
                    		   state = 0;
                    		   cursor = 0;
                    	   }
                    	   break;
                       }
                       // After a whole frame the inner loop exits, so at most one message is
                       // handled per 100 ms poll.
                       if(state==0&&cursor==0){
                        	  break;
                      }
                       
                    }
                    // the server closed the connection
                    if (bytes == -1) throw new IOException("end of stream");
                }
                // delay for 100 milliseconds and start to read data again
                sleep(100);
            }
            catch (IOException ioe)
            {
                // if still running, then this is not a forced disconnect
                if (running)
                {
                    // Only a drop the client did not start is reported; disconnect and halt clear
                    // running first.
                    listener.onConnectionLost();
                    running = false;
                }
            }
            catch (Exception ex)
            {
                System.out.println("SocketConnection run error " + ex);
                // Any other failure, including one thrown by the listener or the decoder, ends the
                // thread without telling the listener.
                running = false;
            }
        }
    }

    /**
     * Send bytes to server
     * @param data raw data
     * @param length data's length
     * @param messageId message id
     */
    private void sendBytes(byte[] data, int length, int messageId)
    {
        lastSentTime = System.currentTimeMillis();
        
        int index = 0;
        index+=ByteUtil.writeShort(sendHeader, index, messageId);
        // The length field counts header, key and body, so a 20-byte body is sent with 29.
        index+=ByteUtil.writeShort(sendHeader, index, sendHeader.length+sendCheck.length+length);
        
        Random r = new Random();
        
        for(int i=0;i<sendCheck.length;i++){
        	int t = r.nextInt();
            // Each key byte is a random int folded by absolute value modulo 127.
            sendCheck[i] = (byte)((t >= 0?t:-t)%127);
        }
        try
        {
            ByteUtil.xorCrypt(sendHeader, 0, sendHeader.length,sendCheck);
            // data is masked in place, so the caller's buffer holds masked bytes afterwards;
            // sendMessage re-encodes sendBuffer on every call.
            ByteUtil.xorCrypt(data, 0, length,sendCheck);
            
            outputStream.write(sendHeader, 0, sendHeader.length);
            outputStream.write(sendCheck, 0, sendCheck.length);
            outputStream.write(data, 0, length);
            outputStream.flush();
        }
        catch (IOException ioe)
        {
            System.out.println("send bytes java.io.IOException " + ioe);
            
            if (running)
            {
                // Unlike run, this path leaves running unchanged.
                listener.onConnectionLost();
            }

        }
        catch (Exception e)
        {
        	System.out.println("SocketConnection send bytes error [length]=" + length + ", " + "data="+data + " :" + e);
        }
    }

    /** Sends data. */
    public final void sendMessage(int messageId, Hashtable messageData)
    {
        // prepare the buffer, and get length
    	int dlen = MessageCodec.encode(messageData, sendBuffer, 0);
        sendBytes(sendBuffer, dlen, messageId);
    }

    /** Stop the receiving thread. */
    public final void halt()
    {
        // Only stops the loop; the socket and streams stay open, and a thread blocked in read
        // keeps waiting until a byte or end of stream arrives.
        running = false;
    }
}
