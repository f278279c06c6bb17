/*
 * Abstract supertype holding only the reversed flag, off by default, and the compare method that
 * subclasses must supply.
 */
package unnamed;

/**
 * Base of the comparators; reversed flips the order that compare gives.
 */
public abstract class BaseComparator
{
    public boolean reversed = false;

    public abstract int compare(Object first, Object second);
}
