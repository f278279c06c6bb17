/*
 * Decodes a table of frames, each made of SpriteSheet glyphs placed at offsets, into public arrays
 * indexed by frame and then by part. Each frame's width and height are computed from the glyph
 * sizes stored in the sheet. load always uses the one-byte layout; parseFrames also reads a
 * big-endian 16-bit layout. Each parse of non-null data replaces every array.
 */
package unnamed;

public final class SpriteFrames
{
    public int[] widths = null;
    public int[] heights = null;
    public int[] originX = null;
    public int[] originY = null;
    public int[][] glyphIds = null;
    public int[][] offsetsX = null;
    public int[][] offsetsY = null;


    public final void load(byte[] data, SpriteSheet sSheet)
    {
        parseFrames(data, 1, sSheet);
    }


    /**
     * Layout: a frame count, then per frame a part count, originX and originY, then per part a
     * glyph index, offsetX and offsetY. Counts and glyph indices are unsigned. Origins and offsets
     * are signed, taken directly as bytes or through the short cast for 16-bit values. Null data
     * leaves the arrays untouched, a modelType other than 1 or 2 gives empty arrays, and data that
     * ends early throws ArrayIndexOutOfBoundsException.
     */
    private void parseFrames(byte[] data, int modelType, SpriteSheet spriteSheet)
    {
        if (data != null)
        {
            int qty = 0;
            int pos = 0;

            // byte values
            if (modelType == 1)
            {
                qty = 0xFF & data[0];
                pos++;
            }
            // 16-bit values
            else if (modelType == 2)
            {
                qty = 0xFFFF & ((0xFF & data[0]) << 8 | (0xFF & data[1]));
                pos += 2;
            }

            widths = new int[qty];
            heights = new int[qty];

            originX = new int[qty];
            originY = new int[qty];

            glyphIds = new int[qty][];
            offsetsX = new int[qty][];
            offsetsY = new int[qty][];

            int currentQty = 0;


            for (int i = 0; i < qty; i++)
            {
                // byte values
                if (modelType == 1)
                {
                    currentQty = 0xFF & data[pos];
                    pos++;

                    originX[i] = data[pos];
                    pos++;

                    originY[i] = data[pos];
                    pos++;
                }
                else if (modelType == 2)
                {
                    currentQty = 0xFFFF & ((0xFF & data[pos]) << 8 | (0xFF & data[pos+1]));
                    pos += 2;

                    originX[i] = (short) (((0xFF & data[pos]) << 8) | (0xFF & data[pos+1]));
                    pos += 2;

                    originY[i] = (short) (((0xFF & data[pos]) << 8) | (0xFF & data[pos+1]));
                    pos += 2;
                }

                glyphIds[i] = new int[currentQty];
                offsetsX[i] = new int[currentQty];
                offsetsY[i] = new int[currentQty];

                // Sizes start at 0 and grow to the farthest right and bottom edges, so parts at
                // negative offsets never shrink them. Example: an 8x4 glyph at (2,-1) and a 3x2
                // glyph at (5,3) give width 10 and height 5.
                widths[i] = 0;
                heights[i] = 0;

                for (int j = 0; j < currentQty; j++)
                {
                    // byte values
                    if (modelType == 1)
                    {
                        glyphIds[i][j] = 0xFF & data[pos];
                        pos++;

                        offsetsX[i][j] = data[pos];
                        pos++;

                        offsetsY[i][j] = data[pos];
                        pos++;
                    }
                    else if (modelType == 2)
                    {
                        glyphIds[i][j] = 0xFFFF & ((0xFF & data[pos]) << 8 | (0xFF & data[pos+1]));
                        pos += 2;

                        offsetsX[i][j] = (short) (((0xFF & data[pos]) << 8) | (0xFF & data[pos+1]));
                        pos += 2;

                        offsetsY[i][j] = (short) (((0xFF & data[pos]) << 8) | (0xFF & data[pos+1]));
                        pos += 2;
                    }

                    // Each glyph index must be a valid index into the sheet's frameWidth and
                    // frameHeight arrays.
                    if ((offsetsX[i][j] + spriteSheet.frameWidth[glyphIds[i][j]]) > widths[i])
                    {    
                        widths[i] = offsetsX[i][j] + spriteSheet.frameWidth[glyphIds[i][j]];
                    }

                    if ((offsetsY[i][j] + spriteSheet.frameHeight[glyphIds[i][j]]) > heights[i])
                    {
                        heights[i] = offsetsY[i][j] + spriteSheet.frameHeight[glyphIds[i][j]];
                    }

                }
            }
        }
    }
}
