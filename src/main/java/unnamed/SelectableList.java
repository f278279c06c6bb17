/*
 * Keeps a Vector of SelectItem entries and a cursor, selectedIndex, that moves only onto entries
 * that are selectable and have a nonzero id. selectNext and selectPrevious search outward from the
 * cursor and wrap to the other end. setActive puts the cursor on the first eligible entry and
 * leaves the list inactive when there is none. A selectedIndex of -1 means nothing is selected.
 */
package unnamed;

import java.util.Vector;

// abstraction of list of items

public final class SelectableList
{
    public Vector items = null; // for list
    public int selectedIndex;
    public boolean active;

    /**
     * Counts items added with selectable set, including those with id 0, which the moves never
     * land on; clear resets it.
     */
    public int selectableCount;


    public SelectableList(int qty)
    {
        selectedIndex = -1;
        active = false;
        selectableCount = 0;

        items = new Vector(qty);
    }


    public final void addItem(SelectItem item)
    {
        items.addElement(item);
        if (item.selectable) selectableCount++;
    }


    public final int getSelectedId()
    {
        if (items == null || selectedIndex < 0 || selectedIndex >= items.size()) return -1;

        return ((SelectItem) items.elementAt(selectedIndex)).id;
    }


    public final int getItemCount()
    {
        if (items == null) return 0;

        return items.size();
    }


    /**
     * selectedIndex and active are left as they are, so the cursor can point past the emptied
     * list; getSelectedId then returns -1.
     */
    public final void clear()
    {
        selectableCount = 0;

        if (items != null) items.removeAllElements();
    }


    /**
     * Tests each later index in turn and stops at the first eligible one; the index equal to size
     * is out of range and fails, which ends the loop. If nothing later qualifies, it scans from 0
     * up to, but not including, the cursor. Example: eligible items at 0 and 2 with the cursor on
     * 2 give 0. With no other eligible item the cursor stays put; from -1 the forward scan starts
     * at 0.
     */
    public final void selectNext()
    {
        if (items == null || items.size() <= 0) return;

        int initialIndex = selectedIndex;

        int dist = 0;

        while (selectedIndex + dist < items.size())
        {
            dist++;

            if (!isDisabled(selectedIndex + dist) && isSelectable(selectedIndex + dist))
            {
                selectedIndex += dist;
                break;
            }
        }

        if (selectedIndex == initialIndex)
        {
            dist = 0;

            while (dist < items.size())
            {
                // if not below current index, leave
                if (dist >= selectedIndex) break;

                if (!isDisabled(dist) && isSelectable(dist))
                {
                    selectedIndex = dist;
                    break;
                }

                dist++;
            }
        }
    }


    /**
     * Mirrors selectNext: it scans down toward 0, then wraps from the last index down to just
     * above the cursor. From -1 the first scan is skipped, so the last eligible item is chosen.
     */
    public final void selectPrevious()
    {
        if (items == null || items.size() <= 0) return;

        int initialIndex = selectedIndex;
        int dist = 0;

        while (selectedIndex - dist >= 0)
        {
            dist++;

            if (!isDisabled(selectedIndex - dist) && isSelectable(selectedIndex - dist))
            {
                selectedIndex -= dist;
                break;
            }
        }

        if (selectedIndex == initialIndex)
        {
            dist = items.size()-1;

            while (dist >= 0)
            {
                // if not above current index, leave
                if (dist <= selectedIndex) break;

                if (!isDisabled(dist) && isSelectable(dist))
                {
                    selectedIndex = dist;
                    break;
                }

                dist--;
            }
        }
    }


    // items with id 0 can't be selected
    private boolean isDisabled(int index)
    {
        if (items == null || items.size() <= 0) return true;

        if (index < 0 || index >= items.size()) return true;

        SelectItem item = (SelectItem) items.elementAt(index);

        if (item.id == 0) return true;


        return false;
    }


    private boolean isSelectable(int index)
    {
        if (items == null || items.size() <= 0) return false;

        if (index < 0 || index >= items.size()) return false;

        SelectItem item = (SelectItem) items.elementAt(index);

        return item.selectable;
    }


    /**
     * Out-of-range values are ignored, and the index is taken without the eligibility test that
     * the other moves apply.
     */
    public final void setSelectedIndex(int index)
    {
        if (items != null && items.size() > 0)
        {
            if (index >= 0 && index < items.size())
            {
                selectedIndex = index;
            }
        }
    }


    /**
     * Activating an empty list changes nothing; deactivating keeps selectedIndex.
     */
    public final void setActive(boolean active)
    {
        // don't activate when empty
        if (active)
        {
            if (items != null && items.size() > 0)
            {
                this.active = active;

                if (this.active)
                {
                    selectedIndex = -1;

                    // select next best index
                    for (int i = 0; i < items.size(); i++)
                    {
                        if (!isDisabled(i) && isSelectable(i))
                        {
                            selectedIndex = i;
                            break;
                        }
                    }

                    if (selectedIndex < 0) this.active = false;
                }
            }
        }
        else
        {
            this.active = active;
        }
    }

}
