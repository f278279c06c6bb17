/*
 * Tracks a fixed array of Node items handed out one at a time, plus the measured height of those
 * handed out and a vertical scroll offset within a viewport. nextIndex counts handed-out items,
 * and getItem and measureHeight see only those. A list built with complete set to true therefore
 * counts all items as handed out and measures them at once. scrollOffset is zero or negative,
 * reaching down to viewportHeight minus totalHeight. It depends on measureHeight and setViewport
 * having set both heights.
 */
package unnamed;

public class ScrollList
{
//functions | public
    public ScrollList(Node[] list)
    {
        items = list;

        if (items != null) { itemCount = items.length; }
    }
    public ScrollList(Node[] list, boolean complete)
    {
        items = list;

        if (items != null)
        {
            itemCount = items.length;
            if (complete) { nextIndex = itemCount; measureHeight(); }
        }
    }

    /**
     * wrapWidth follows the viewport width on each call.
     */
    public final void setViewport(int width, int height)   {   viewportWidth = width; viewportHeight = height; wrapWidth = width;  }

    public final boolean isFinished()           { if (nextIndex >= itemCount) { return true; } return false;  }
    /**
     * Hands out items in order. Once they are exhausted, every further call has each item copy the
     * next one and returns the last item.
     */
    public final Node nextItem()
    {
        Node n = null;

        if (items != null && items.length > 0)
        {
            if (nextIndex >= itemCount)
            {
                // With contents A, B, C the nodes hold B, C, C afterwards, and the third node is
                // returned.
                for (int i = 0; i < itemCount - 1; ++i)
                { items[i].copyFrom(items[i + 1]); }

                n = items[itemCount - 1];
            }
            else { n = items[nextIndex]; ++nextIndex;  }
        }
        return n;
    }
    public final Node getItem(int i)
    {
        Node n = null;
        // Items not yet handed out give null even though they exist in the array.
        if (i >= 0 && i < nextIndex)
        {
            if (items != null && itemCount > 0 && i < itemCount) { n = items[i]; }
        }
        return n;
    }

    public final int measureHeight()
    {
        // Counts handed-out items plus one gap between each pair: three items of height 10 with gap
        // 2 give 34. If nothing has been handed out, the previous total is kept.
        if (items != null && items.length > 0 && nextIndex > 0)
        {
            totalHeight = 0;
            for (int i = 0; i < nextIndex; ++i)
            {
                if (i > 0) { totalHeight += itemGap; }
                totalHeight += items[i].height;
            }
        }
        return totalHeight;
    }
    /**
     * True when the content fits, or when the list is already scrolled to its bottom limit.
     */
    public final boolean fitsViewport()         {  if (totalHeight <= viewportHeight) { return true; } else if (scrollOffset == viewportHeight - totalHeight) { return true; } return false; }

    /**
     * Only the sign of value matters. A positive value jumps to the bottom limit, or to 0 when the
     * content fits; a negative value jumps back to the top.
     */
    public final void scrollBy(int value)
    {
        if (value > 0)
        {
            if (viewportHeight - totalHeight < 0) { scrollOffset = viewportHeight - totalHeight; }
            else { scrollOffset = 0; }
        }
        else if (value < 0) { scrollOffset = 0; }
    }
    public final void scrollBack(int value)
    {
        if (nextIndex > 0)
        {
            if (totalHeight > viewportHeight)
            {
                // With viewport 100, total 180 and offset -70, scrollBack(20) gives -90, which is
                // clamped to -80.
                scrollOffset -= value;
                if (scrollOffset > 0) { scrollOffset = 0; }
                if (totalHeight + scrollOffset < viewportHeight) { scrollOffset = viewportHeight - totalHeight; }
            }
            else if (scrollOffset != 0) { scrollOffset = 0; }
        }
    }
//fields
    public Node[] items = null;
    public int itemCount = 0;
    public int itemGap = 0;

    public int nextIndex = 0;
    public int totalHeight = 0;

    //display
    public int wrapWidth = 0;
    /**
     * Zero or negative. A more negative value shows content further down.
     */
    public int scrollOffset = 0;
    public int viewportWidth = 0;
    public int viewportHeight = 0;
    public int reserved = 0;
    public int reserved2 = 0;
    public int reserved3 = 0;
}
