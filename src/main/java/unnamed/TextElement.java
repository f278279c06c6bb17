package unnamed;

// indivisible text element of the layout

public final class TextElement extends Node
{
    public String text = null;

    public TextElement(String content, int desiredWidth, int fieldPadding)
    {
        text = content;

        // width holds the desired width and height the field padding.
        width = desiredWidth;
        height = fieldPadding;
    }


    /**
     * Nothing is copied; text keeps its value.
     */
    public final void copyFrom(Node sibling)
    {
    }

}
