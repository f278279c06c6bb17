/*
 * Runs SmsSender through the emulator's sms Connection, which refuses payment until setPaid(true)
 * and then keeps every message in Connection.sent. sendStatus starts at -1. The tests expect 1
 * after a refused send and 0 after a paid one, and read the paid message's address and text back
 * from Connection.sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsSenderTest
{
    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    private static void sendAndWait(final SmsSender sender) throws InterruptedException
    {
        // The status must still be unset before the send. It is then polled until it leaves -1,
        // because send may return before the result is known.
        assertEquals(-1, sender.sendStatus);
        sender.send();
        assertTrue(Emulator.waitFor(new Emulator.Condition()
        {
            public boolean holds()
            {
                return sender.sendStatus != -1;
            }
        }));
    }

    @Test
    public void unpaidPurchaseFails() throws Exception
    {
        SmsSender sender = new SmsSender(4, 2, "Gold", "7781", "GAME", "4 2");
        sendAndWait(sender);
        assertEquals(1, sender.sendStatus);
    }

    @Test
    public void paidPurchaseSendsKeywordAndBody() throws Exception
    {
        Connection.setPaid(true);
        try
        {
            SmsSender sender = new SmsSender(4, 2, "Gold", "7781", "GAME", "4 2");
            sendAndWait(sender);
            assertEquals(0, sender.sendStatus);
            Connection.SmsMessage sent = (Connection.SmsMessage) Connection.sent.lastElement();
            assertEquals("sms://7781", sent.address);
            // The text is the keyword, a space, then the body: "GAME" and "4 2" give "GAME 4 2".
            assertEquals("GAME 4 2", sent.payloadText);
        }
        finally
        {
            // The paid flag is static and shared, so it is reset in finally; otherwise a failed
            // assertion would leave later sends paid.
            Connection.setPaid(false);
        }
    }
}
