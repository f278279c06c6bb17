/*
 * Pairs an id and a name with an image that starts as null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Icon
{
    public int id;
    public String name;
    public Image image;

    public Icon(int id, String name)
    {
        this.id = id;
        this.name = name;
        image = null;
    }
}
