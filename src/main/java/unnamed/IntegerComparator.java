/*
 * Compares two Integer objects, returning -1 when the first is larger and 1 when smaller, so
 * larger values come first unless reversed flips both signs.
 */
package unnamed;

public final class IntegerComparator extends BaseComparator
{
    public final int compare(Object first, Object second)
    {
        Integer firstInt = (Integer) first;
        Integer secondInt = (Integer) second;

        if (firstInt.intValue() > secondInt.intValue())
        {
            return (reversed) ? 1 : -1;
        }

        if (firstInt.intValue() < secondInt.intValue())
        {
            return (reversed) ? -1 : 1;
        }

        return 0;
    }
}
