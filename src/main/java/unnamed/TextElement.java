package unnamed;

// indivisible text element of the layout

public final class TextElement extends Node
{
    public String text = null;

    public TextElement(String content, int desiredWidth, int fieldPadding)
    {
        text = content;

        // weight holds the desired width and cost holds the field padding.
        weight = desiredWidth;
        cost = fieldPadding;
    }


    /**
     * Nothing is copied; text keeps its value.
     */
    public final void connect(Node sibling)
    {
    }

}
