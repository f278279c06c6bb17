/*
 * Plain data: an item id and whether that item can be selected.
 */
package unnamed;

/**
 * Item of a SelectableList.
 */
public final class SelectItem
{
    public int id;
    public boolean selectable;
}
