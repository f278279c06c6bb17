/*
 * Static helpers for the default font. measure gives a string's pixel width, and draw paints on
 * the shared graphics field, which must be set first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text with the default font on the Graphics that the painting code sets.
 */
public final class TextRenderer
{
    /** The Graphics that draw paints on; set it before ListMenu.paint. */
    public static Graphics graphics = null;

    public static int measure(String text)
    {
        return Font.getDefaultFont().stringWidth(text);
    }

    /**
     * drawString takes no VCENTER, so a VCENTER anchor centres the text's height on y here.
     */
    public static void draw(String text, int x, int y, int anchor)
    {
        Font font = Font.getDefaultFont();
        if ((anchor & Graphics.VCENTER) != 0)
        {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            // Example: with a 12-pixel-high font and y of 30, the text is drawn TOP-anchored at y
            // 24.
            y -= font.getHeight() / 2;
        }
        graphics.setFont(font);
        graphics.drawString(text, x, y, anchor);
    }
}
