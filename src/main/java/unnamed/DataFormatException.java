/*
 * Checked exception thrown by MessageCodec.getField and getInt, whose message names the field
 * position.
 */
package unnamed;

/**
 * A message field is missing or has the wrong type.
 */
public final class DataFormatException extends Exception
{
    public DataFormatException(String message)
    {
        super(message);
    }
}
