/*
 * Adds a single text string to the fields of BaseItem.
 */
package unnamed;

public final class TextItem extends BaseItem
{
    public String text;
}
