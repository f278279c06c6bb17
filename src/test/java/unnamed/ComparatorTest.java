/*
 * Checks the orderings of IntegerComparator, SortComparator and RecordStoreNameComparator, and how
 * reversed or enabled change their results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ComparatorTest
{
    @Test
    public void integerComparatorPutsLargerFirst()
    {
        IntegerComparator comparator = new IntegerComparator();
        // Larger first: 5 against 3 gives -1, and reversed turns that into 1.
        assertEquals(-1, comparator.compare(new Integer(5), new Integer(3)));
        assertEquals(1, comparator.compare(new Integer(3), new Integer(5)));
        assertEquals(0, comparator.compare(new Integer(4), new Integer(4)));
        comparator.reversed = true;
        assertEquals(1, comparator.compare(new Integer(5), new Integer(3)));
        assertEquals(-1, comparator.compare(new Integer(3), new Integer(5)));
    }

    private static SortEntry entry(String primary, int rank, String secondary, int index)
    {
        SortEntry entry = new SortEntry();
        entry.primary = primary;
        entry.rank = rank;
        entry.secondary = secondary;
        entry.index = index;
        return entry;
    }

    @Test
    public void sortComparatorOrdersByPrimaryRankSecondaryThenIndex()
    {
        SortComparator comparator = new SortComparator();
        // Primary decides first: a sorts before b even though its rank and secondary are both
        // larger.
        assertTrue(comparator.compare(entry("a", 9, "z", 9), entry("b", 0, "a", 0)) < 0);
        // With equal primaries, the larger rank sorts later regardless of secondary and index.
        assertTrue(comparator.compare(entry("a", 2, "a", 0), entry("a", 1, "z", 9)) > 0);
        assertTrue(comparator.compare(entry("a", 1, "b", 0), entry("a", 1, "c", 0)) < 0);
        // With everything else equal, the result is the index difference itself, 2 minus 5.
        assertEquals(-3, comparator.compare(entry("a", 1, "b", 2), entry("a", 1, "b", 5)));
        // an empty secondary is skipped, so the index does not count either
        assertEquals(0, comparator.compare(entry("a", 1, "", 2), entry("a", 1, "b", 5)));
        comparator.enabled = false;
        // With enabled off, every pair compares equal, even with different primaries.
        assertEquals(0, comparator.compare(entry("a", 0, "", 0), entry("b", 0, "", 0)));
    }

    @Test
    public void recordStoreNameComparatorOrdersByName() throws Exception
    {
        // Record stores need the emulator, which runs with in-memory RMS, so these stores leave no
        // files.
        Emulator.start();
        RecordStore alpha = RecordStore.openRecordStore("alpha", true);
        RecordStore beta = RecordStore.openRecordStore("beta", true);
        RecordStoreNameComparator comparator = new RecordStoreNameComparator();
        assertTrue(comparator.compare(alpha, beta) < 0);
        assertTrue(comparator.compare(beta, alpha) > 0);
        assertEquals(0, comparator.compare(alpha, alpha));
        comparator.reversed = true;
        assertTrue(comparator.compare(alpha, beta) > 0);
        alpha.closeRecordStore();
        beta.closeRecordStore();
    }
}
