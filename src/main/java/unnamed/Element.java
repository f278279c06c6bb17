/*
 * Layout node holding text parts, line breaks, children and display values; copyFrom takes over
 * another Element's values and clear drops its content references.
 */
package unnamed;

import java.util.Vector;

public final class Element extends Node
{
    public int color;
    public int[] lineBreaks = null;
    public Vector children = null;

    public String prefix = null;
    public String body = null;
    public boolean tagged = false;

    public int senderId = 0;
    public int type = 0;


    public final void copyFrom(Node sibling)
    {
        // The cast throws ClassCastException for any other Node type. lineBreaks and children are
        // shared by reference, so later changes to that array or Vector show in both elements.
        Element brother = (Element) sibling;

        this.width = brother.width;
        this.height = brother.height;

        this.color = brother.color;

        this.lineBreaks = brother.lineBreaks;

        this.prefix = brother.prefix;
        this.body = brother.body;
        this.tagged = brother.tagged;

        this.senderId = brother.senderId;
        this.type = brother.type;

        this.children = brother.children;
    }


    /**
     * color, tagged, senderId and type keep their values.
     */
    public final void clear()
    {
        lineBreaks = null;
        children = null;
        prefix = null;
        body = null;
    }
}
