/*
 * Packs and unpacks big-endian integers at given offsets in byte arrays, converts strings to and
 * from the length-prefixed form written by DataOutputStream.writeUTF, and applies a repeating-key
 * XOR in place. The write methods return how many bytes they stored, so callers can advance a
 * cursor by summing results, as in index += writeShort(buf, index, v). None of the index methods
 * check bounds, so a range past the array end throws ArrayIndexOutOfBoundsException. The string
 * helpers swallow exceptions and report failure as null or an empty string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Byte array conversion helpers.
 */
public final class ByteUtil
{
	
	/**
	 * Read a 32-bit int number from a byte array.
	 * 
	 * @param byte[] buffer
	 * @param int startIndex
	 * @return a 32-bit int number
	 */
	public static final int readInt(byte[] buffer, int startIndex)
	{
		// Masking each byte with 0xFF before shifting stops sign extension, since byte 0x80 would
		// otherwise widen to 0xFFFFFF80; bytes 00 00 01 02 give 258.
		return ((0xFF & buffer[startIndex]) << 24) 
				| ((0xFF & buffer[startIndex + 1]) << 16) 
				| ((0xFF & buffer[startIndex + 2]) << 8) 
				| (0xFF & buffer[startIndex + 3]);
	}
	
	/**
	 * Write a 32-bit int number to a byte array.
	 * @param byte[] buffer
	 * @param int startIndex
	 * @param int data
	 * @return the length of a 32-bit int
	 */
	public static final int writeInt(byte[] buffer, int startIndex, int data)
	{
		// Highest byte goes first; the >> on a negative value fills with ones, but the byte cast
		// keeps only the low eight bits, so 258 still becomes 00 00 01 02.
		buffer[startIndex] = (byte)((data & 0xFF000000) >> 24);
		buffer[startIndex+1] = (byte)((data & 0xFF0000) >> 16);
		buffer[startIndex+2] = (byte)((data & 0xFF00) >> 8);
		buffer[startIndex+3] = (byte)((data & 0xFF));	
		return 4;
	}
	
	/**
	 * Convert a 32-bit int number to a byte array.
	 * 
	 * @param int data
	 * @return a byte array with 4 bytes length
	 */
	public static final byte[] intToBytes(int data)
	{
		byte[] buffer = new byte[4];
		buffer[0] = (byte)((data & 0xFF000000) >> 24);
		buffer[1] = (byte)((data & 0xFF0000) >> 16);
		buffer[2] = (byte)((data & 0xFF00) >> 8);
		buffer[3] = (byte)((data & 0xFF));
		return buffer;
	}
	
	
	
	/**
	 * Read a 16-bit short number from a byte array.
	 * 
	 * @param byte[] buffer
	 * @param int startIndex
	 * @return a 16-bit short number
	 */
	public static final short readShort(byte[] buffer, int startIndex)
	{
		// The cast to short keeps the sign, so FF FF reads as -1; callers wanting 0..65535 mask
		// the result with 0xFFFF.
		return (short)(((0xFF & buffer[startIndex]) << 8) | (0xFF & buffer[startIndex + 1]));
	}
	
	/**
	 * Write a 16-bit short to a byte array.
	 * 
	 * @param byte[] buffer
	 * @param int startIndex
	 * @param int data
	 * @return the length of a 16-bit short
	 */
	public static final int writeShort(byte[] buffer, int startIndex, int data)
	{
		// Only the low 16 bits of data are stored, so 65536 is written as 00 00.
		buffer[startIndex] = (byte)((data & 0xFF00) >> 8);
		buffer[startIndex+1] = (byte)((data & 0xFF));	
		return 2;
	}	
	

	
	
	/**
	 * Read a 64-bit long number from a byte array.
	 * 
	 * @param byte[] buffer
	 * @param int startIndex
	 * @return a 64-bit long number
	 */
	public static final long readLong(byte[] buffer, int startIndex)
	{
		// 0xFFL widens each term to long before shifting, so shifts of 32 and more are not reduced
		// modulo 32 as they would be for int; the last term needs no shift and is non-negative
		// after masking.
		return ((0xFFL & buffer[startIndex])  << 56) 
			|  ((0xFFL & buffer[startIndex + 1]) << 48) 
			|  ((0xFFL & buffer[startIndex + 2]) << 40) 
			|  ((0xFFL & buffer[startIndex + 3]) << 32) 
			|  ((0xFFL & buffer[startIndex + 4]) << 24) 
			|  ((0xFFL & buffer[startIndex + 5]) << 16) 			
			|  ((0xFFL & buffer[startIndex + 6]) << 8)
			|  (0xFF & buffer[startIndex + 7]);
	}	
	
	/**
	 * Write a 64-bit long number to a byte array.
	 * 
	 * @param byte[] buffer
	 * @param int startIndex
	 * @param long data
	 * @return the length of a 64-bit long
	 */
	public static final int writeLong(byte[] buffer, int startIndex, long data)
	{
		buffer[startIndex] = (byte)((data & 0xFF00000000000000L) >> 56);
		buffer[startIndex+1] = (byte)((data & 0xFF000000000000L) >> 48);
		buffer[startIndex+2] = (byte)((data & 0xFF0000000000L) >> 40);
		buffer[startIndex+3] = (byte)((data & 0xFF00000000L) >> 32);
		buffer[startIndex+4] = (byte)((data & 0xFF000000L) >> 24);		
		buffer[startIndex+5] = (byte)((data & 0xFF0000L) >> 16);
		buffer[startIndex+6] = (byte)((data & 0xFF00L) >> 8);
		buffer[startIndex+7] = (byte)(data & 0xFFL);
		return 8;		
	}
	
	/**
	 * Convert utf string into byte array.
	 * 
	 * @param String s
	 * @return byte[] a byte array encoded in utf format
	 */
	public static final byte[] toUtfBytes(String s)
	{
		byte[] utfBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		try
		{
			// writeUTF emits a two-byte big-endian length followed by the encoded characters, so
			// "ab" becomes 00 02 61 62; a null string or one encoding to more than 65535 bytes
			// throws, leaving utfBytes null.
			daos.writeUTF(s);
			utfBytes = baos.toByteArray();	
		}
		catch(Exception e){}
		
		return utfBytes;
	}
	
	/**
	 * Write a utf encoded string into a byte array.
	 * @param s
	 * @param data
	 * @param startIndex
	 * @return the number of bytes written
	 */
	public static int copyUtf(String s, byte[] data, int startIndex)
	{
		byte[] temp = toUtfBytes(s);
		// The returned count includes the two-byte length prefix; data must have room from
		// startIndex or arraycopy throws.
		if(temp==null) return 0;
		System.arraycopy(temp, 0, data, startIndex, temp.length);		
		return temp.length;
	}
	
	/**
	 * Convert utf encoded byte array to string.
	 * @param data
	 * @return the decoded string, or an empty string on failure
	 */
	public static String fromUtfBytes(byte[] data)
	{
		// Stays empty if data is truncated or malformed, because readUTF's exception is swallowed.
		String s = "";
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dais = new DataInputStream(bais);
		try
		{
			s = dais.readUTF();
		}
		catch(Exception e){}
		
		return s;
	}
	
	/**
	 * Read a utf encoded string from part of a byte array.
	 * @param data
	 * @param startIndex
	 * @param length
	 * @return the decoded string
	 */
	public static String readUtf(byte[] data, int startIndex, int length)
	{
		// The range is copied out because fromUtfBytes always reads from index 0; length must
		// cover the two-byte prefix and the characters.
		byte[] temp = new byte[length];
		for(int i=0;i<length;i++)
		{
			temp[i] = data[startIndex+i];
		}
		return fromUtfBytes(temp);
	}
	
	/**
	 * Simple xor encrypt and decrypt algorithm
	 * 
	 * @param byte[] data
	 * @param int startIndex
	 * @param int length
	 * @param byte[] key
	 */
	public static void xorCrypt(byte[] data, int startIndex, int length, byte[] key)
	{
		if(key==null)return;
		
		if(key.length == 0) return;
		
		// The key restarts at key[0] on every call whatever startIndex is, so applying the same
		// key twice restores the data; key {1,2} over {5,5,5} gives {4,7,4}.
		int index = 0;
		for(int i=startIndex;i<(startIndex+length);i++)
		{
			if(index==key.length)index = 0;
			data[i] ^= key[index++];
		}
	}
	
	
	
	
	
}
