/*
 * Orders SortEntry objects by primary text, then by ascending rank, then, only when both secondary
 * strings are non-null and non-empty, by secondary and finally by index; with enabled false every
 * pair compares equal.
 */
package unnamed;

/** Sort comparator */
public final class SortComparator extends BaseComparator
{
    public boolean enabled = true;

    public final int compare(Object o1, Object o2)
    {
        // force the types
        SortEntry item1 = (SortEntry) o1;
        SortEntry item2 = (SortEntry) o2;

        if(enabled)
        {
            int r;
            // compare first object description
            r = item1.primary.compareTo(item2.primary);
            if (r != 0)
                return r;

            // compare first object rank to second one
            r = item1.rank - item2.rank;
            if (r != 0)
                return r;

            // secondary, may be empty
            if (item1.secondary != null && item2.secondary != null &&
                !item1.secondary.equals("") && !item2.secondary.equals(""))
            {
                // compare it
                r = item1.secondary.compareTo(item2.secondary);
                // If either secondary is missing, the method falls through to return r, which is 0
                // at that point, so such entries tie regardless of index.
                if (r != 0)
                    return r;

                // if secondary are equal, return difference of indexes
                return item1.index - item2.index;
            }

            // the ranks are equal here, so this is their difference
            return r;
        }
        else
            return 0;
    }
}
