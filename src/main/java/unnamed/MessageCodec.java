/*
 * Serialises a message table to bytes and back. encode writes the field count, then for each entry
 * its position, a type tag and the value at a fixed width per type. decode walks the same layout
 * and rebuilds a Hashtable, so the two methods must agree on tags and widths. getField and getInt
 * are the checked readers that handlers call on a decoded table, turning absent or non-numeric
 * fields into DataFormatException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encodes and decodes messages. A message is a Hashtable keyed by field position (Integer 0, 1,
 * 2, ...) whose values are Byte, Short, Integer, Boolean or String. The encoding is the field
 * count (short), then per field its position (short), a type byte and the value.
 */
public final class MessageCodec
{
    private static final byte TYPE_BYTE = 1;
    private static final byte TYPE_SHORT = 2;
    private static final byte TYPE_INT = 3;
    private static final byte TYPE_BOOLEAN = 4;
    private static final byte TYPE_STRING = 5;

    /**
     * Writes the message into buffer at offset and returns the number of bytes written.
     */
    public static int encode(Hashtable message, byte[] buffer, int offset)
    {
        // index moves past every write, and its distance from offset is the returned length.
        // Example: {0: Integer 70000} takes 2 bytes for the count plus 2 + 1 + 4 for the field, 9
        // bytes in all.
        int index = offset;
        index += ByteUtil.writeShort(buffer, index, message.size());

        // Hashtable enumeration order is not fixed, so field order in the bytes can vary; decode
        // does not depend on it because each field carries its position.
        for (Enumeration keys = message.keys(); keys.hasMoreElements();)
        {
            Integer position = (Integer) keys.nextElement();
            Object value = message.get(position);
            index += ByteUtil.writeShort(buffer, index, position.intValue());

            if (value instanceof Byte)
            {
                buffer[index++] = TYPE_BYTE;
                buffer[index++] = ((Byte) value).byteValue();
            }
            else if (value instanceof Short)
            {
                buffer[index++] = TYPE_SHORT;
                index += ByteUtil.writeShort(buffer, index, ((Short) value).shortValue());
            }
            else if (value instanceof Integer)
            {
                buffer[index++] = TYPE_INT;
                index += ByteUtil.writeInt(buffer, index, ((Integer) value).intValue());
            }
            else if (value instanceof Boolean)
            {
                buffer[index++] = TYPE_BOOLEAN;
                buffer[index++] = (byte) (((Boolean) value).booleanValue() ? 1 : 0);
            }
            else
            {
                // Any value that is not a Byte, Short, Integer or Boolean is cast to String here,
                // so only those five types may appear in a message.
                buffer[index++] = TYPE_STRING;
                index += ByteUtil.copyUtf((String) value, buffer, index);
            }
        }
        return index - offset;
    }

    /**
     * Reads one message from buffer at offset; the bytes after it are not read.
     */
    public static Hashtable decode(byte[] buffer, int offset)
    {
        Hashtable message = new Hashtable();
        int index = offset;
        // The count is read unsigned, allowing up to 65535 fields.
        int count = ByteUtil.readShort(buffer, index) & 0xFFFF;
        index += 2;

        for (int i = 0; i < count; i++)
        {
            Integer position = new Integer(ByteUtil.readShort(buffer, index));
            index += 2;
            Object value;

            // Tags 1 to 4 pick a fixed width; every other tag byte is read as a string.
            switch (buffer[index++])
            {
                case TYPE_BYTE:
                    value = new Byte(buffer[index++]);
                    break;
                case TYPE_SHORT:
                    value = new Short(ByteUtil.readShort(buffer, index));
                    index += 2;
                    break;
                case TYPE_INT:
                    value = new Integer(ByteUtil.readInt(buffer, index));
                    index += 4;
                    break;
                case TYPE_BOOLEAN:
                    value = (buffer[index++] != 0) ? Boolean.TRUE : Boolean.FALSE;
                    break;
                default:
                    // a UTF string: its two-byte length, then its bytes
                    int length = 2 + (ByteUtil.readShort(buffer, index) & 0xFFFF);
                    // readUtf is given the prefix too, so index moves past both: a 5-byte body
                    // gives a length of 7.
                    value = ByteUtil.readUtf(buffer, index, length);
                    index += length;
                    break;
            }
            message.put(position, value);
        }
        return message;
    }

    public static Object getField(Hashtable message, int position) throws DataFormatException
    {
        Object value = message.get(new Integer(position));
        // Only absence is checked; the caller casts the value, which GameScreen guards with a
        // ClassCastException catch.
        if (value == null) { throw new DataFormatException("missing field " + position); }
        return value;
    }

    /**
     * The int value of a Byte, Short or Integer field.
     */
    public static int getInt(Hashtable message, int position) throws DataFormatException
    {
        Object value = getField(message, position);
        // A Byte is widened with its sign, so -2 stays -2; Boolean and String fields throw.
        if (value instanceof Byte) { return ((Byte) value).byteValue(); }
        if (value instanceof Short) { return ((Short) value).shortValue(); }
        if (value instanceof Integer) { return ((Integer) value).intValue(); }
        throw new DataFormatException("field " + position + " is not a number");
    }
}
