/*
 * Fills a horizontal or vertical strip by repeating one frame of a SpriteSheet. Whole frames are
 * drawn until the next one would reach the end coordinate, then a clipped last piece fills the
 * rest. The public methods look up the frame's source rectangle by index and pass it to the
 * private helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RegionTiler
{
    public final static void drawHorizontalTiles(Graphics g, int x, int y, int w, SpriteSheet sp, int index)
    {  drawHorizontalTilesAligned(g, x, y, w, sp.image, sp.getSrcX(index), sp.getSrcY(index), sp.getFrameWidth(index), sp.getFrameHeight(index), false); }

    public final static void drawVerticalTiles(Graphics g, int x, int y, int h, SpriteSheet sp, int index)
    {  drawVerticalTiles(g, x, y, h, sp.image, sp.getSrcX(index), sp.getSrcY(index), sp.getFrameWidth(index), sp.getFrameHeight(index)); }

    private final static void drawHorizontalTilesAligned(Graphics g, int x, int y, int w, Image sprite, int sx, int sy, int fw, int fh, boolean aligned)
    {
        if (!aligned)
        {
            // w is the right edge, not a width: with x 10, fw 16 and w 50, frames go at 10 and 26.
            // Then an 8-pixel piece starting at 42 keeps the frame's left columns.
            while(x + fw < w)
            {  g.drawRegion(sprite, sx, sy, fw, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT); x += fw; }

            int remain = w - x;
            if (remain > 0) { g.drawRegion(sprite, sx, sy, remain, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT); }
        }
        else
        {
            int spriteW = sprite.getWidth();

            int sourceX = x - (x / spriteW) * spriteW;
            while(x + fw < w)
            {
                g.drawRegion(sprite, sx + sourceX, sy, fw - sourceX, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                x = x + (fw - sourceX); sourceX = 0;
            }

            int remain = w - x;
            if (remain > 0)
            { g.drawRegion(sprite, sx + sourceX, sy, remain - sourceX, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT); }
        }
    }
    private final static void drawVerticalTiles(Graphics g, int x, int y, int h, Image sprite, int sx, int sy, int fw, int fh)
    {  while(y + fh < h) { g.drawRegion(sprite, sx, sy, fw, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT); y += fh; }

       // Same rule vertically. h is the bottom edge, and the last piece keeps the top rows of the
       // frame.
       int remain = h - y;
       if (remain > 0) { g.drawRegion(sprite, sx, sy, fw, remain, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT); }
    }
}
