package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite sheet: an image together with the source rectangles of its frames.
 */
public class SpriteSheet {
    /**
     * The array of frame offsets in pixels from the left image edge
     */
    public int[] srcX = null;
    /**
     * The array of frame offsets in pixels from the top image edge
     */
    public int[] srcY = null;
    /**
     * Image the frames are cut from.
     */
    public Image image = null;
    
    /**
     * The array of individual Frame's width dimensions
     */
    public int[] frameWidth = null;
    /**
     * The array of individual Frame's height dimensions
     */
    public int[] frameHeight = null;
    
    
    /**
     * Get Frame's source x, or 0 for an unknown index
     */
    public final int getSrcX(int i) {
      if ((srcX == null) || (i < 0) || (i >= srcX.length)) {
        return 0;
      }
      return srcX[i];
    }
    
    /**
     * Get Frame's source y, or 0 for an unknown index
     */
    public final int getSrcY(int i) {
      if ((srcY == null) || (i < 0) || (i >= srcY.length)) {
        return 0;
      }
      return srcY[i];
    }
    
    /**
     * Get Frame's width, or 0 for an unknown index
     */
    public final int getFrameWidth(int i) {
      if ((frameWidth == null) || (i < 0) || (i >= frameWidth.length)) {
        return 0;
      }
      return frameWidth[i];
    }
    
    /**
     * Get Frame's height, or 0 for an unknown index
     */
    public final int getFrameHeight(int i) {
      if ((frameHeight == null) || (i < 0) || (i >= frameHeight.length)) {
        return 0;
      }
      return frameHeight[i];
    }
    
    /**
     * Constructs and loads the whole Sprite with the frames
     * @param data frame data
     */
    public SpriteSheet(Image image, byte[] data) {
        this.image = image;
    
        load(data);
    }
    
    /**
     * Loads the frame rectangles; format 1 stores one byte per value,
     * format 2 two bytes (big-endian)
     * @param data array with data to process
     */
    public final void load(byte[] data) {
        if (data != null)  {
            // Byte 0 is the format, byte 1 the frame count (0..255), and records start at byte 2.
            // Each record begins with its frame index, so records may come in any order, but an
            // index at or above the count throws.
            byte format = data[0];
    
            int frameCount = 0xFF & data[1];
            // The arrays are allocated before the format check, so an unknown format leaves every
            // frame zeroed. Null data keeps the previous arrays.
            srcX = new int[frameCount];
            srcY = new int[frameCount];
            frameWidth = new int[frameCount];
            frameHeight = new int[frameCount];
            switch (format) {
                case 1 : {
                    // Format 1 uses five bytes per frame: index, x, y, width, height.
                    int len = frameCount * 5;
                    for (int j = 0; j < len; j += 5) {
                        int index = 0xFF & data[j + 2];
                        srcX[index] = 0xFF & data[j + 1 + 2];
                        srcY[index] = 0xFF & data[j + 2 + 2];
                        frameWidth[index] = 0xFF & data[j + 3 + 2];
                        frameHeight[index] = 0xFF & data[j + 4 + 2];
                    }
                    break;
                }
                case 2 : {
                    int len = frameCount * 10;
                    for (int j = 0; j < len; j += 10) {
                        // Format 2 uses ten bytes per frame, and each value is big-endian. E.g.
                        // bytes 0x01 0x2C give 300.
                        int index = 0xFFFF & ((0xFF & data[j + 2]) << 8 | 0xFF & data[j + 1 + 2]);
                        srcX[index] = 0xFFFF & ((0xFF & data[j + 2 + 2]) << 8 | 0xFF & data[j + 3 + 2]);
                        srcY[index] = 0xFFFF & ((0xFF & data[j + 4 + 2]) << 8 | 0xFF & data[j + 5 + 2]);
                        frameWidth[index] = 0xFFFF & ((0xFF & data[j + 6 + 2]) << 8 | 0xFF & data[j + 7 + 2]);
                        frameHeight[index] = 0xFFFF & ((0xFF & data[j + 8 + 2]) << 8 | 0xFF & data[j + 9 + 2]);
                    }
                    break;
                }
                default :
                    break;
            }
        }
    }
    
    /***
     * Draws the Frame repeated horizontally, aligned left top and clipped to the given width
     */
    public final void drawRepeatedX(Graphics graphics, int index, int x, int y, int width) {
        // Tiles step by the frame width, capped at width, and the clip cuts off the last tile.
        // E.g. a 16-pixel frame over 40 gives tiles at 0, 16 and 32.
        int pixelInterval = frameWidth[index];
        if (pixelInterval > width) {
          pixelInterval = width;
        }
        
        if (width > 0) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
    
            // The clip is replaced, not intersected, and restored afterwards. A zero-width frame
            // draws nothing.
            graphics.setClip(x, y, width, frameHeight[index]);
            int ofs = 0;
            while (pixelInterval > 0) {
                drawFrame(graphics, index, x + ofs, y);
                ofs += pixelInterval;
                if (ofs >= width) {
                    break;
                }
            }
            
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }    
    
    public final void drawFrame(Graphics graphics, int index, int x, int y) {
        // These draw methods index the arrays directly, unlike the getters, which return 0 for
        // an unknown index.
        graphics.drawRegion(image, srcX[index], srcY[index], frameWidth[index], frameHeight[index], Sprite.TRANS_NONE,  x, y, Graphics.TOP|Graphics.LEFT);
    }    
    
    public final void drawFrameAnchored(Graphics graphics, int index, int x, int y, int anchor) {
        graphics.drawRegion(image, srcX[index], srcY[index], frameWidth[index], frameHeight[index], Sprite.TRANS_NONE,  x, y, anchor);
    }    
    
    public final void drawFrameTransformed(Graphics graphics, int index, int x, int y, int anchor, int transformation) {
        graphics.drawRegion(image, srcX[index], srcY[index], frameWidth[index], frameHeight[index], transformation,  x, y, anchor);
    }    
}
