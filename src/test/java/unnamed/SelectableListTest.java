/*
 * Checks how SelectableList picks and steps its selection. A helper builds the list from parallel
 * id and selectable arrays. Each test then activates the list and reads the selected id, which is
 * expected to be -1 when nothing can be selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SelectableListTest
{
    /**
     * ids and selectable must have the same length, because selectable is indexed by the positions
     * in ids.
     */
    private static SelectableList list(int[] ids, boolean[] selectable)
    {
        SelectableList list = new SelectableList(ids.length);
        for (int i = 0; i < ids.length; i++)
        {
            SelectItem item = new SelectItem();
            item.id = ids[i];
            item.selectable = selectable[i];
            list.addItem(item);
        }
        return list;
    }

    @Test
    public void selectionSkipsIdZeroAndUnselectableItemsAndWraps()
    {
        // Id 0 is passed over even though it is selectable, and 6 and 8 are not selectable, so
        // only 5 and 7 qualify. Stepping either way alternates between them, wrapping at both
        // ends.
        SelectableList list = list(new int[] { 0, 5, 6, 7, 8 }, new boolean[] { true, true, false, true, false });
        list.setActive(true);
        assertTrue(list.active);
        assertEquals(5, list.getSelectedId());
        list.selectNext();
        assertEquals(7, list.getSelectedId());
        list.selectNext();
        assertEquals(5, list.getSelectedId());
        list.selectPrevious();
        assertEquals(7, list.getSelectedId());
        list.selectPrevious();
        assertEquals(5, list.getSelectedId());
    }

    @Test
    public void listWithoutEligibleItemsStaysInactive()
    {
        // Id 0 is passed over and 4 is not selectable, so no item qualifies; setActive(true) must
        // leave the list inactive, and selectNext must not pick anything.
        SelectableList list = list(new int[] { 0, 4 }, new boolean[] { true, false });
        list.setActive(true);
        assertFalse(list.active);
        assertEquals(-1, list.getSelectedId());
        list.selectNext();
        assertEquals(-1, list.getSelectedId());

        SelectableList empty = list(new int[0], new boolean[0]);
        empty.setActive(true);
        assertFalse(empty.active);
    }
}
