/*
 * Tests ListMenu against a theme of nine solid-coloured frames built in code. Painting must show
 * every frame colour plus black text, and selection must wrap while updateItem recomputes an
 * item's width. colors collects the distinct RGB values of an image, so the tests can check what
 * was drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListMenuTest
{
    static final int FRAME_WIDTH = 4;
    static final int FRAME_HEIGHT = 12;

    /** The colour of frame i in the theme. */
    static int frameColor(int i)
    {
        // Each frame gets a distinct colour below 0xFFFFFF; the last, for i = 8, is 0x9121B0.
        return 0x102030 * (i + 1);
    }

    /** Nine frames side by side, FRAME_WIDTH wide, each a plain colour. */
    static SpriteSheet theme()
    {
        Image image = Image.createImage(9 * FRAME_WIDTH, FRAME_HEIGHT);
        Graphics g = image.getGraphics();
        // Two header bytes, then five bytes per frame: record i holds i, the frame's left x, a
        // zero byte, its width and its height.
        byte[] data = new byte[2 + 9 * 5];
        data[0] = 1;
        data[1] = 9;
        for (int i = 0; i < 9; i++)
        {
            g.setColor(frameColor(i));
            g.fillRect(i * FRAME_WIDTH, 0, FRAME_WIDTH, FRAME_HEIGHT);
            data[2 + i * 5] = (byte) i;
            data[3 + i * 5] = (byte) (i * FRAME_WIDTH);
            data[5 + i * 5] = FRAME_WIDTH;
            data[6 + i * 5] = FRAME_HEIGHT;
        }
        return new SpriteSheet(image, data);
    }

    static Hashtable colors(Image image)
    {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        Hashtable colors = new Hashtable();
        for (int i = 0; i < pixels.length; i++)
        {
            // Alpha is masked off so that keys compare plain RGB.
            colors.put(new Integer(pixels[i] & 0xFFFFFF), Boolean.TRUE);
        }
        return colors;
    }

    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    static ListMenu menu()
    {
        ListMenu menu = new ListMenu(theme(), 0);
        menu.addItem(1, "One");
        menu.addItem(2, "Two");
        menu.addItem(3, "Three");
        return menu;
    }

    @Test
    public void paintsFramesAndText()
    {
        ListMenu menu = menu();
        menu.selectNext();

        Image image = Image.createImage(200, FRAME_HEIGHT);
        Graphics g = image.getGraphics();
        // A new mutable image starts white, so a black pixel can only come from the text drawn in
        // colour 0.
        g.setColor(0);
        TextRenderer.graphics = g;
        menu.paint(g, 0, 0, 200);

        Hashtable colors = colors(image);
        for (int i = 0; i < 9; i++)
        {
            assertTrue("frame " + i, colors.containsKey(new Integer(frameColor(i))));
        }
        assertTrue("text", colors.containsKey(new Integer(0)));
    }

    @Test
    public void selectionWrapsAndUpdateChangesTheWidth()
    {
        ListMenu menu = menu();

        // From index 0, previous wraps to the last of three items, and next from 2 wraps back to
        // 0.
        assertEquals(2, menu.selectPrevious());
        assertEquals(0, menu.selectNext());
        assertEquals(1, menu.selectNext());
        assertEquals(2, menu.getSelectedId());
        // Reading the change flag does not move the selection; id 2 is still selected afterwards.
        assertTrue(menu.hasSelectionChanged());
        assertEquals(2, menu.getSelectedId());

        int width = ((Integer) menu.itemWidths.elementAt(1)).intValue();
        menu.updateItem(2, "Twenty two");
        assertTrue(((Integer) menu.itemWidths.elementAt(1)).intValue() > width);
        // An item's width is its text width plus one frame width on each side.
        assertEquals(TextRenderer.measure("Twenty two") + 2 * FRAME_WIDTH,
            ((Integer) menu.itemWidths.elementAt(1)).intValue());
    }
}
