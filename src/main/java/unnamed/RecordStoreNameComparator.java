/*
 * Orders RecordStore objects by name with String.compareTo, negated when reversed; if getName
 * throws, as on a closed store, the pair compares as equal.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreNameComparator extends BaseComparator
{
    public final int compare(Object first, Object second)
    {
        RecordStore firstRS = (RecordStore) first;
        RecordStore secondRS = (RecordStore) second;

        try
        {
            int result = firstRS.getName().compareTo(secondRS.getName());
            return (reversed) ? -result : result;
        }
        catch(Exception e)
        {
        }

        return 0;
    }
}
