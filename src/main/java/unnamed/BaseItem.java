/*
 * Plain data holder; ChatLogTest shows name and count forming a prefix such as "Sys [9]: ".
 */
package unnamed;

/**
 * Named item with a count and a style, as ChatLog.addLine shows it.
 */
public class BaseItem
{
    public String name;
    public int count;
    public byte style;
}
