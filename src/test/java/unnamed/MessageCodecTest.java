/*
 * Round-trip and reader tests for MessageCodec and InventoryItem. fields builds a table keyed 0,
 * 1, 2 and so on, and roundTrip encodes it at a given offset and decodes it again. The
 * InventoryItem tests check which fields are read and where reading stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class MessageCodecTest
{
    private static Hashtable fields(Object[] values)
    {
        Hashtable message = new Hashtable();
        for (int i = 0; i < values.length; i++)
        {
            message.put(new Integer(i), values[i]);
        }
        return message;
    }

    private static Hashtable roundTrip(Hashtable message, int offset)
    {
        // 2048 bytes is far more than these messages need, so encode never runs past the end.
        byte[] buffer = new byte[2048];
        int length = MessageCodec.encode(message, buffer, offset);
        // bytes after the message are not read
        buffer[offset + length] = 9;
        return MessageCodec.decode(buffer, offset);
    }

    @Test
    public void everyFieldTypeComesBackEqual()
    {
        Hashtable message = fields(new Object[] { new Byte((byte) -7), new Short((short) -300),
            new Integer(70000), Boolean.TRUE, "Zdravo \u0416", Boolean.FALSE, "" });
        // Hashtable equality needs each value back in its own class: a Byte -7 does not equal a
        // Short -7, so any type mix-up fails here.
        assertEquals(message, roundTrip(message, 0));
        // Offset 13 checks that encode and decode honour a non-zero start.
        assertEquals(message, roundTrip(message, 13));
    }

    private static Object[] itemFields(byte type)
    {
        // Eleven fields in the order InventoryItem reads them; element 1, the type byte, is varied
        // by the tests.
        return new Object[] { new Integer(42), new Byte(type), new Short((short) 5), "Potion", "Heals",
            new Short((short) 20), new Short((short) 3), new Integer(99), new Integer(150), Boolean.TRUE,
            new Short((short) 6) };
    }

    @Test
    public void inventoryItemReadsEveryField()
    {
        InventoryItem item = new InventoryItem(roundTrip(fields(itemFields((byte) 9)), 0));
        assertEquals(42, item.id);
        assertEquals(9, item.type);
        assertEquals(5, item.value);
        assertEquals("Potion", item.name);
        assertEquals("Heals", item.description);
        assertEquals(20, item.level);
        assertEquals(3, item.rarity);
        assertEquals(99, item.maxStack);
        assertEquals(150, item.price);
        assertTrue(item.stackable);
        assertEquals(6, item.flags);
        assertEquals(20, item.stackLimit);

        // Plain tables that were never encoded behave the same; types 9 and 12 give 20, while type
        // 3 gives 1.
        assertEquals(20, new InventoryItem(fields(itemFields((byte) 12))).stackLimit);
        assertEquals(1, new InventoryItem(fields(itemFields((byte) 3))).stackLimit);
    }

    @Test
    public void fieldOfTheWrongTypeStopsTheReading()
    {
        Object[] values = itemFields((byte) 9);
        // An Integer stands where the name String belongs: the fields before it are kept, it and
        // every later field keep their defaults, and stackLimit falls to 1 despite type 9.
        values[3] = new Integer(1);
        InventoryItem item = new InventoryItem(fields(values));
        assertEquals(5, item.value);
        assertNull(item.name);
        assertNull(item.description);
        assertEquals(0, item.level);
        assertEquals(1, item.stackLimit);
    }

    @Test
    public void getFieldAndGetInt() throws DataFormatException
    {
        Hashtable message = fields(new Object[] { new Byte((byte) -2), new Short((short) 300),
            new Integer(-70000), "7" });
        assertEquals(-2, MessageCodec.getInt(message, 0));
        assertEquals(300, MessageCodec.getInt(message, 1));
        assertEquals(-70000, MessageCodec.getInt(message, 2));
        try
        {
            // Position 4 is absent, so getField throws.
            MessageCodec.getField(message, 4);
            fail();
        }
        catch (DataFormatException expected)
        {
        }
        try
        {
            // A String holding digits is still not a number to getInt.
            MessageCodec.getInt(message, 3);
            fail();
        }
        catch (DataFormatException expected)
        {
        }
    }
}
