/*
 * Round-trip tests for ByteUtil: numbers and UTF strings written into a buffer must read back
 * equal, and xorCrypt applied twice must restore its range.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class ByteUtilTest
{
    @Test
    public void numbersComeBackFromTheirBytes()
    {
        byte[] buffer = new byte[12];
        // The writes overlap at offsets 1, 3 and 2, but each value is read back before the next
        // write, so only one value at a time has to survive.
        assertEquals(4, ByteUtil.writeInt(buffer, 1, -123456789));
        assertEquals(-123456789, ByteUtil.readInt(buffer, 1));
        // intToBytes must give the same bytes, in the same order, that writeInt put into the
        // buffer.
        assertArrayEquals(new byte[] { buffer[1], buffer[2], buffer[3], buffer[4] }, ByteUtil.intToBytes(-123456789));
        assertEquals(2, ByteUtil.writeShort(buffer, 3, -2));
        assertEquals(-2, ByteUtil.readShort(buffer, 3));
        assertEquals(8, ByteUtil.writeLong(buffer, 2, Long.MIN_VALUE + 0x80FF01));
        assertEquals(Long.MIN_VALUE + 0x80FF01, ByteUtil.readLong(buffer, 2));
    }

    @Test
    public void utfStringsComeBackFromTheirBytes()
    {
        // The text mixes one-, two- and three-byte UTF-8 characters.
        String text = "chat \u0416\u00e9 \u20ac";
        byte[] buffer = new byte[40];
        int length = ByteUtil.copyUtf(text, buffer, 5);
        assertEquals(ByteUtil.toUtfBytes(text).length, length);
        assertEquals(text, ByteUtil.readUtf(buffer, 5, length));
        assertEquals(text, ByteUtil.fromUtfBytes(ByteUtil.toUtfBytes(text)));
        // bytes that are no UTF string read as an empty one
        assertEquals("", ByteUtil.fromUtfBytes(new byte[] { 0, 9, 65 }));
    }

    @Test
    public void xorCryptTwiceRestoresTheData()
    {
        byte[] data = "a message to hide".getBytes();
        byte[] original = (byte[]) data.clone();
        byte[] key = { 3, 77, 120, 5, 61 };
        ByteUtil.xorCrypt(data, 2, 12, key);
        assertFalse(Arrays.equals(original, data));
        // Only bytes 2 through 13 lie in the range, so bytes 0 and 14 must stay unchanged.
        assertEquals(original[0], data[0]);
        assertEquals(original[14], data[14]);
        ByteUtil.xorCrypt(data, 2, 12, key);
        assertArrayEquals(original, data);
    }
}
