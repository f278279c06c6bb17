package unnamed;

import java.util.Vector;

public final class Element extends Node
{
    public int align;
    public int[] lineBreaks = null;
    public Vector children = null;

    public String text = null;
    public String url = null;
    public boolean underlined = false;

    public int padX = 0;
    public int padY = 0;


    /**
     * Copies the sibling's fields. lineBreaks and children are assigned by reference, so both
     * elements share one array and one Vector. The sibling must be an Element.
     */
    public final void connect(Node sibling)
    {
        Element brother = (Element) sibling;

        this.weight = brother.weight;
        this.cost = brother.cost;

        this.align = brother.align;

        this.lineBreaks = brother.lineBreaks;

        this.text = brother.text;
        this.url = brother.url;
        this.underlined = brother.underlined;

        this.padX = brother.padX;
        this.padY = brother.padY;

        this.children = brother.children;
    }


    /**
     * align, underlined and the padding keep their values.
     */
    public final void clear()
    {
        lineBreaks = null;
        children = null;
        text = null;
        url = null;
    }
}
