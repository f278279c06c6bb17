/*
 * Plain data holder; ComparatorTest shows that an empty secondary ends the comparison before index
 * is consulted.
 */
package unnamed;

/**
 * Entry ordered by SortComparator: primary, then rank, then secondary, then index.
 */
public final class SortEntry
{
    public String primary;
    public int rank;
    public String secondary;
    public int index;
}
