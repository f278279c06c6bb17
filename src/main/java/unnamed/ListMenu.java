/*
 * Lays out a horizontal strip of framed items drawn with a SpriteSheet theme and measured with
 * TextRenderer. addItem and updateItem cache each item's measured width in itemWidths, parallel to
 * items, and move scrollOffset by the width change. paint then clamps scrollOffset so the selected
 * item is visible, draws every item right to left with neighbours overlapping by itemOverlap, and
 * redraws the previous and the selected item on top. Theme frames come in groups: 0 for the
 * previous item, 3 for ordinary items and 6 for the selected one, each group using its index,
 * index+1 and index+2 for the left piece, right piece and repeated fill.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** ListMenu class */
public final class ListMenu
{
	/** Private inner class representing a list item. */
	private static final class ListItem
	{
		/** Creates a text item. */
		ListItem(int _id, String _text)
		{
			id = _id;
			text = _text;
			isText = true;
		}

		/** The text. */
		public String text = null;

		/** The image. */
		public Image image = null;

		/** The boolean indicating if it's text of image. */
		public boolean isText = true; // if false, then this is an image item

		/** The id of item. */
		public int id = 0;
	}

	// TODO: don't assume items are text. put a base "ListItem" 
	// class in here, and derive text and icon classes from it.
	// at present, everything's gotta be text and that'd suck!

	/** The vector of items. */
	public Vector items = new Vector();

	/** The vector of items' widths. */
	public Vector itemWidths = new Vector();

	/** The spacing. */
	public int spacing = 0; // spacing between items

	/** The index of previous items. */
	public int prevIndex = 0; // index that was previously selected

	/** The index of current selected item. */
	public int selectedIndex = 0; // index that's currently selected

	/** The width by which adjacent items overlap. */
	public int itemOverlap = 5;

	/** The offset for scrolling. */
	public int scrollOffset = itemOverlap; // offset for scroll support

	/** The theme. */
	public SpriteSheet theme = null;

	/**
	 * Constructor.
	 * @param theme The theme
	 * @param spacing The item spacing
	 */
	public ListMenu(SpriteSheet theme, int spacing)
	{
		// theme is used by every measure and paint call, addItem included, so it must be set
		// before items are added; only getItemHeight handles null.
		this.theme = theme;
		this.spacing = spacing;
	}

	/** Adds an item to the list. */
	public final void addItem(int id, String text)
	{
		items.addElement(new ListItem(id, text));

		// Width is measured with the ordinary frame group 3 and already includes spacing.
		int w = measureText(text, false, false);
		itemWidths.addElement(new Integer(w));
		// scrollOffset is the right edge of the last item relative to x; starting at itemOverlap,
		// items of width 40 and 30 with overlap 5 give 5 + 35 + 25 = 65, which puts the first
		// item's left edge exactly at x.
		scrollOffset = scrollOffset + w - itemOverlap; // increment scroll offset
	}

	/** Update an item in the list. */
	public final void updateItem(int id, String text)
	{
		if (items.size() > 0)
		{
			// Only the first item with a matching id is changed, and growing scrollOffset by the
			// width difference keeps the first item's left edge in place.
			for (int i = 0; i < items.size(); i++)
			{
				ListItem item = (ListItem) items.elementAt(i);
				if (item.id == id)
				{
					int old = measureText(item.text, false, false); // width of old text
					item.text = text; // change text
					int w = measureText(text, false, false); // width of new text
					itemWidths.setElementAt(new Integer(w), i); // set new width
					scrollOffset = scrollOffset + w - old;
					break;
				}
			}
		}
	}

	/** Empties list. */
	public final void clear()
	{
		items.removeAllElements();
		itemWidths.removeAllElements();

		prevIndex = 0;
		selectedIndex = 0;
		// Back to the starting value of an empty list, so later addItem calls rebuild the offset
		// from scratch.
		scrollOffset = itemOverlap;
	}

	/** Moves selection to previous item in list. */
	public final int selectPrevious()
	{
		if (items.size() > 0)
		{
			// move selection to prev item
			selectedIndex--;
			// Wraps from the first item to the last; an empty list leaves the index unchanged.
			if (selectedIndex < 0)
			{
				selectedIndex = items.size() - 1;
			}
		}
		return selectedIndex;
	}

	/** Moves selection to next item in list. */
	public final int selectNext()
	{
		if (items.size() > 0)
		{
			selectedIndex++;
			if (selectedIndex >= items.size())
			{
				selectedIndex = 0;
			}
		}
		return selectedIndex;
	}

	/** Determines if a selection has changed. */
	public final boolean hasSelectionChanged()
	{
		// Reports each change only once, because copying selectedIndex into prevIndex makes the
		// next call return false; it also changes which item paint draws in the previous-item
		// frame.
		if (selectedIndex != prevIndex)
		{
			prevIndex = selectedIndex;
			return true;
		}
		else
		{
			return false;
		}
	}

	/** Sets the current selection. */
	public final boolean selectItem(int id)
	{
		if (items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				ListItem item = (ListItem) items.elementAt(i);
				if (item.id == id)
				{
					// Setting prevIndex too means hasSelectionChanged will not report this change;
					// an unknown id leaves both indexes as they were.
					selectedIndex = i;
					prevIndex = i;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/** Gets ID of currently selected item. */
	public final int getSelectedId()
	{
		// On an empty list elementAt throws, since selectedIndex is still 0.
		ListItem item = (ListItem) items.elementAt(selectedIndex);
		return item.id;
	}

	/** Paints list. */
	public final void paint(Graphics g, int x, int y, int width)
	{
		if (items == null)
			return;
		if (items.size() == 0)
			return;

		int tmpWidth = 0; // temporary variable to store the width of an element
		int offsetCorrection = 0;

		// Sums width minus overlap for items 0 through selectedIndex, so scrollOffset -
		// offsetCorrection + iStartOfCurrElement is the selected item's right edge relative to x;
		// with widths 40 and 30, overlap 5 and scrollOffset 65, selecting item 0 gives 65 - 60 +
		// 35 = 40.
		int iStartOfCurrElement = 0; // the counted number of pixels until beginning of current element--ignoring width of elements!

		int currElementWidth = ((Integer) itemWidths.elementAt(selectedIndex)).intValue();

		// calculates the correction for offset caused by changes in element width
		for (int i = 0; i < items.size(); i++)
		{
			offsetCorrection += (((Integer) itemWidths.elementAt(i)).intValue() - itemOverlap);
			if (i <= selectedIndex)
			{
				iStartOfCurrElement += (((Integer) itemWidths.elementAt(i)).intValue() - itemOverlap);
			}
		}

		// keep the current selection within the visible width
		if (scrollOffset - offsetCorrection + iStartOfCurrElement - currElementWidth < 0)
		{
			// The selected item's left edge lies left of x, so the offset is set to put that edge
			// at x; the next branch instead puts a right edge past width exactly at width. The new
			// value is stored, so the strip stays scrolled until the selection forces another
			// move.
			scrollOffset = offsetCorrection - iStartOfCurrElement + currElementWidth;
		}
		else if (scrollOffset - offsetCorrection + iStartOfCurrElement > width)
		{
			scrollOffset = offsetCorrection - iStartOfCurrElement + width;
		}

		// tempX starts at the right edge of the last item and steps left by width minus overlap
		// per item.
		int tempX = scrollOffset + x;
		int prevX = x; // to store location of prev element
		int selX = x; // to store location of current element

		// render from last to first

		for (int i = items.size() - 1; i >= 0; i--)
		{
			ListItem item = (ListItem) items.elementAt(i);

			// store x positions of prev and current element to render them on top

			if (i == prevIndex)
			{
				// Recorded before tempX moves, so prevX and selX are right edges.
				prevX = tempX;
			}
			if (i == selectedIndex)
			{
				selX = tempX;
			}

			if (item.isText)
			{
				tmpWidth = measureText(item.text, false, false);

				// render only if within bounds
				if (tempX > x && tempX - tmpWidth < x + width)
				{
					// Items only partly inside x..x + width are still drawn; paintFrame limits
					// just the fill to those bounds.
					paintTextItem(g, item.text, tempX - tmpWidth, y, x, x + width, false, false);
				}
			}
			else
			{
				tmpWidth = measureImage(item.image, false, false);

				// render only if within bounds
				if (tempX > x && tempX - tmpWidth < x + width)
				{
					paintImageItem(g, item.image, tempX - tmpWidth, y, x, x + width, false, false);
				}
			}
			tempX -= (tmpWidth - itemOverlap); // adjacent items overlap by itemOverlap
		}

		// render previous selection on top
		if (prevIndex >= 0 && prevIndex < items.size())
		{
			// Drawn with isPrev set, so frame group 0; when prevIndex equals selectedIndex the
			// next block is skipped and the selected item keeps this frame until the selection
			// moves.
			ListItem item = (ListItem) items.elementAt(prevIndex);
			if (item.isText)
			{
				// Width is measured again with frame group 0, so the box stays anchored at the
				// same right edge even if that frame differs in size.
				tmpWidth = measureText(item.text, true, false);
			
				if (prevX > x && prevX - tmpWidth < x + width)
				{
					paintTextItem(g, item.text, prevX - tmpWidth, y, x, x + width, true, false);
				}
			}
			else
			{
				tmpWidth = measureImage(item.image, true, false);
				if (prevX > x && prevX - tmpWidth < x + width)
				{
					paintImageItem(g, item.image, prevX - tmpWidth, y, x, x + width, true, false);
				}
			}
		}

		
		// render current selection on top
		if(selectedIndex >= 0 && selectedIndex < items.size() && selectedIndex != prevIndex)
		{
			ListItem item = (ListItem) items.elementAt(selectedIndex);
			if (item.isText)
			{
				tmpWidth = measureText(item.text, false, true);

				// render only if within bounds
				if (selX > x && selX - tmpWidth < x + width)
				{
					paintTextItem(g, item.text, selX - tmpWidth, y, x, x + width, false, true);
				}
			}
			else
			{
				tmpWidth = measureImage(item.image, false, true);

				// render only if within bounds
				if (selX > x && selX - tmpWidth < x + width)
				{
					paintImageItem(g, item.image, selX - tmpWidth, y, x, x + width, false, true);
				}
			}
		}
		
	}

	/** Paints icon on list. */
	private int paintImageItem(Graphics g, Image image, int x, int y, int bx, int bx2, boolean isPrev, boolean isSelected)
	{
		int frameWidth = 0;
		int frameHeight = 0;
		if (isSelected)
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(6);
			frameHeight = isPrev ? theme.getFrameHeight(0) : theme.getFrameHeight(6);
		}
		else
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(3);
			frameHeight = isPrev ? theme.getFrameHeight(0) : theme.getFrameHeight(3);
		}
		int imageWidth = image.getWidth();
		int w = imageWidth + 2 * frameWidth / 3;

		paintFrame(g, x, y, w, bx, bx2, isPrev, isSelected);

		// The image is centred at half the frame height below y, with its left edge one frame
		// width in from x.
		g.drawImage(image, x + frameWidth, y + frameHeight / 2, Graphics.LEFT | Graphics.VCENTER);

		w += spacing;

		return w;
	}

	/** Paints text on list. */
	private int paintTextItem(Graphics g, String text, int x, int y, int bx, int bx2, boolean isPrev, boolean isSelected)
	{
		int frameWidth = 0;
		int frameHeight = 0;
		if (isSelected)
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(6);
			frameHeight = isPrev ? theme.getFrameHeight(0) : theme.getFrameHeight(6);
		}
		else
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(3);
			frameHeight = isPrev ? theme.getFrameHeight(0) : theme.getFrameHeight(3);
		}

		// Spacing is not part of the drawn box; it is added to the returned width afterwards,
		// matching measureText's total.
		int w = TextRenderer.measure(text) + 2 * frameWidth;

		paintFrame(g, x, y, w, bx, bx2, isPrev, isSelected);

		TextRenderer.draw(text, x + frameWidth, y + frameHeight / 2, Graphics.LEFT | Graphics.VCENTER);

		w += spacing;

		return w;
	}

	/** Private method to paint box around current item. */
	private void paintFrame(Graphics g, int x, int y, int w, int bx, int bx2, boolean isPrev, boolean isSelected)
	{
		int frameWidth = 0;
		int frameIndex = 0;
		if (isSelected)
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(6);
			frameIndex = isPrev ? 0 : 6;
		}
		else
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(3);
			frameIndex = isPrev ? 0 : 3;
		}

		// The left piece is drawn at x, the right piece is anchored by its right edge at x + w,
		// and the fill covers what lies between.
		theme.drawFrame(g, frameIndex, x, y);
		// bkgnd part

		int tmpStartPos = x + frameWidth;
		int tmpEndPos = x + w - frameWidth;
		// Only the fill is limited to bx..bx2, the list's visible span; the two end pieces are
		// drawn wherever x and w put them.
		if (bx > tmpStartPos)
			tmpStartPos = bx;

		if (tmpEndPos > bx2)
			tmpEndPos = bx2;

		int fillWidth = tmpEndPos - tmpStartPos;
		// fillWidth is zero or less when the item lies wholly outside the span or w is under twice
		// frameWidth.
		if (fillWidth > 0)
			theme.drawRepeatedX(g, frameIndex + 2, tmpStartPos, y, fillWidth);

		theme.drawFrameAnchored(g, frameIndex + 1, x + w, y, Graphics.RIGHT | Graphics.TOP);
	}

	/** Private method to determine size of item with text. */
	private int measureText(String text, boolean isPrev, boolean isSelected)
	{
		int frameWidth = 0;
		if (isSelected)
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(6);
		}
		else
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(3);
		}

		// Includes spacing, so the sum over items of width minus itemOverlap is the strip length
		// that paint works with.
		int w = TextRenderer.measure(text) + 2 * frameWidth + spacing;
		return w;
	}

	/** Private method to determine size of item with icon. */
	private int measureImage(Image image, boolean isPrev, boolean isSelected)
	{
		int frameWidth = 0;
		if (isSelected)
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(6);
		}
		else
		{
			frameWidth = isPrev ? theme.getFrameWidth(0) : theme.getFrameWidth(3);
		}

		int w = image.getWidth() + 2 * frameWidth + spacing;
		return w;
	}

	/** Gets height of item. */
	public final int getItemHeight()
	{
		if (theme != null)
		{
			// The height of frame 0 stands for every item; without a theme the height is 0.
			return theme.getFrameHeight(0);
		}
		else
		{
			return 0;
		}
	}
}
