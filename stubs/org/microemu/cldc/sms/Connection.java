/*
 * Stand-in for the operator's premium-SMS billing, which can't be had here: the emulator's "sms"
 * protocol. It answers unpaid: every send fails with an IOException, unless a test's own call to
 * setPaid(true) has switched it to paid. Then it keeps each message sent for the test to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
    /** The text messages sent while paid. */
    public static final Vector sent = new Vector();

    private static boolean paid = false;

    private String address;

    /** Only a test calls this. */
    public static void setPaid(boolean value)
    {
        paid = value;
    }

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    /**
     * This stub ignores type and always makes a text message, whereas WMA's newMessage throws
     * IllegalArgumentException for a type it does not know.
     */
    public Message newMessage(String type)
    {
        SmsMessage message = new SmsMessage();
        message.address = address;
        return message;
    }

    public void send(Message msg) throws IOException
    {
        if (!paid)
        {
            throw new IOException("Payment refused");
        }
        sent.addElement(msg);
    }

    public void close()
    {
    }

    /** A sent text message: its address and payload text. */
    public static final class SmsMessage implements TextMessage
    {
        public String address;
        public String payloadText;

        public void setPayloadText(String data)
        {
            payloadText = data;
        }
    }
}
