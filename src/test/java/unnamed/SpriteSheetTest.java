/*
 * Builds an 8×3 sheet in which every pixel's colour encodes its own coordinates, so each drawn
 * pixel shows which sheet pixel it came from. The tests load the frame table in two byte formats
 * and compare the frame geometry. They check pixels drawn by direct frame drawing, horizontal
 * repeats under a clip, and RegionTiler tiling cut at the edge. They also check ClipStack's save
 * and restore, and the bounds SpriteFrames computes from offset parts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteSheetTest
{
    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    /** The colour of the sheet's pixel (x, y). */
    private static int color(int x, int y)
    {
        // x goes in bits 8 and up and y in the low byte, and 0x100000 keeps every colour off the
        // white of a fresh mutable image: (7, 2) gives 0x100702.
        return 0x100000 + (x << 8) + y;
    }

    /** Frame 0 is (0, 0, 4, 3) and frame 1 is (4, 0, 4, 3); its record comes first. */
    private static final byte[] FORMAT_1 = { 1, 2, 1, 4, 0, 4, 3, 0, 0, 0, 4, 3 };
    /**
     * Must yield the same frames as FORMAT_1, as the first test checks.
     */
    private static final byte[] FORMAT_2 = { 2, 2, 0, 1, 0, 4, 0, 0, 0, 4, 0, 3, 0, 0, 0, 0, 0, 0, 0, 4, 0, 3 };

    private static SpriteSheet sheet(byte[] data)
    {
        Image image = Image.createImage(8, 3);
        Graphics g = image.getGraphics();
        for (int x = 0; x < 8; x++)
        {
            for (int y = 0; y < 3; y++)
            {
                g.setColor(color(x, y));
                g.fillRect(x, y, 1, 1);
            }
        }
        return new SpriteSheet(image, data);
    }

    private static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, so the alpha byte is masked off to compare with the 24-bit colours
        // that were set.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void bothFormatsLoadTheSameFrames()
    {
        SpriteSheet one = sheet(FORMAT_1);
        SpriteSheet two = sheet(FORMAT_2);
        for (int i = 0; i < 2; i++)
        {
            // Frame i starts at x 4·i, so frame 1 starts at 4.
            assertEquals(i * 4, one.getSrcX(i));
            assertEquals(one.getSrcX(i), two.getSrcX(i));
            assertEquals(one.getSrcY(i), two.getSrcY(i));
            assertEquals(4, two.getFrameWidth(i));
            assertEquals(3, two.getFrameHeight(i));
        }
        // Frame 2 lies past the two loaded frames and is expected to give width 0 rather than
        // throw.
        assertEquals(0, one.getFrameWidth(2));
    }

    @Test
    public void framesAreDrawnWhereExpectedAndTheClipIsRestored()
    {
        SpriteSheet sheet = sheet(FORMAT_1);
        Image image = Image.createImage(50, 20);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 45, 20);

        // Frame 1's sheet pixel (4, 0) lands at (10, 5), and (7, 2) lands at (13, 7).
        sheet.drawFrame(g, 1, 10, 5);
        assertEquals(color(4, 0), pixel(image, 10, 5));
        assertEquals(color(7, 2), pixel(image, 13, 7));

        // Frame 0, 4 wide, is repeated from x 20 over 10 pixels. Copies start at 20, 24 and 28,
        // and the last is cut after two columns, so x 30 stays white.
        sheet.drawRepeatedX(g, 0, 20, 0, 10);
        assertEquals(color(3, 2), pixel(image, 27, 2));
        assertEquals(color(0, 0), pixel(image, 28, 0));
        assertEquals(color(1, 0), pixel(image, 29, 0));
        assertEquals(0xFFFFFF, pixel(image, 30, 0));
        // Cutting the last copy must leave the caller's 45×20 clip as it was.
        assertEquals(45, g.getClipWidth());
        assertEquals(20, g.getClipHeight());

        ClipStack.pushClip(g);
        g.setClip(1, 2, 3, 4);
        ClipStack.popClip(g);
        assertEquals(0, g.getClipX());
        assertEquals(45, g.getClipWidth());
        // a pop with nothing pushed leaves the clip
        g.setClip(1, 2, 3, 4);
        ClipStack.popClip(g);
        assertEquals(3, g.getClipWidth());
    }

    @Test
    public void tilesRunUpToTheEdgeAndTheLastOneIsCut()
    {
        SpriteSheet sheet = sheet(FORMAT_1);
        Image image = Image.createImage(50, 20);
        Graphics g = image.getGraphics();

        // Tiles of frame 0 start at x 0, 4 and 8, and the third is cut after two columns at x 10.
        RegionTiler.drawHorizontalTiles(g, 0, 10, 10, sheet, 0);
        assertEquals(color(3, 0), pixel(image, 7, 10));
        assertEquals(color(1, 0), pixel(image, 9, 10));
        assertEquals(0xFFFFFF, pixel(image, 10, 10));

        // Tiles of frame 1, 3 high, start at y 0, 3 and 6. Row 5 is frame row 2, row 6 is frame
        // row 0, and the run stops at y 7.
        RegionTiler.drawVerticalTiles(g, 40, 0, 7, sheet, 1);
        assertEquals(color(4, 2), pixel(image, 40, 5));
        assertEquals(color(4, 0), pixel(image, 40, 6));
        assertEquals(0xFFFFFF, pixel(image, 40, 7));
    }

    @Test
    public void frameBoundsCoverPartsAtPositiveAndNegativeOffsets()
    {
        SpriteSheet sheet = sheet(FORMAT_1);
        SpriteFrames frames = new SpriteFrames();
        frames.load(new byte[] { 2, 2, -1, 2, 0, -2, 1, 1, 5, -3, 1, 0, 0, 0, -5, -4 }, sheet);
        // Frame 0's bounds start at x -1 and span 9 columns and 4 rows, wide enough for its part
        // at offset (5, -3).
        assertEquals(-1, frames.originX[0]);
        assertEquals(9, frames.widths[0]);
        assertEquals(4, frames.heights[0]);
        assertEquals(5, frames.offsetsX[0][1]);
        assertEquals(-3, frames.offsetsY[0][1]);
        // parts lying wholly at negative offsets do not enlarge the frame
        assertEquals(0, frames.widths[1]);
        assertEquals(0, frames.heights[1]);
    }
}
