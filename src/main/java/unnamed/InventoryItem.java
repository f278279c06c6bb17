/*
 * Builds an item record from a decoded message table by reading eleven numbered fields through
 * MessageCodec and casting each to its expected wrapper type. A cast or format failure stops
 * reading at that field and logs the id read so far, which is 0 if field 0 itself failed. The
 * remaining fields then keep their Java or declared defaults, so a partly filled item can result.
 * The icon starts null, and isValidType tests the type against 1 to 8.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class InventoryItem
{
//functions | public
    public InventoryItem(Hashtable item)
    {
        try
        {
            this.id = ((Integer) MessageCodec.getField(item, 0)).intValue();
            this.type = ((Byte) MessageCodec.getField(item, 1)).byteValue();
            this.value = ((Short) MessageCodec.getField(item, 2)).shortValue();
            this.name = (String) MessageCodec.getField(item, 3);
            this.description = (String) MessageCodec.getField(item, 4);
            this.level = ((Short) MessageCodec.getField(item, 5)).shortValue();
            this.rarity = ((Short) MessageCodec.getField(item, 6)).shortValue();
            this.maxStack = ((Integer) MessageCodec.getField(item, 7)).intValue();
            this.price = ((Integer) MessageCodec.getField(item, 8)).intValue();
            this.stackable = ((Boolean) MessageCodec.getField(item, 9)).booleanValue();
            this.flags = MessageCodec.getInt(item, 10);

            // For types 9 and 12 the stack limit takes the level value, e.g. level 20 gives a
            // stack limit of 20; every other type keeps the default of 1.
            if (this.type == 9 || this.type == 12) { this.stackLimit = this.level; }
        }
        catch (DataFormatException e) { System.out.println("InventoryItem = " + id); }
        catch (ClassCastException e) { System.out.println("InventoryItem = " + id); }

        icon = null;
    }

    public final boolean isValidType() //check valid item type (1..8)
    {
        if (type != 1 && type != 2 && type != 3 && type != 4 &&
            type != 5 && type != 6 && type != 7 && type != 8) { return false; }
        return true;
    }
    /**
     * Static form of the same range test, taking the type code as an argument instead of reading a
     * field.
     */
    public static boolean isValidType(int t) //check valid item type (1..8)
    {
        if (t != 1 && t != 2 && t != 3 && t != 4 &&
            t != 5 && t != 6 && t != 7 && t != 8) { return false; }
        return true;
    }
//fields
    public int type; //item type
    public int id; //item ID
    public int value; //value to depending on type
    public String name; //item name
    public String description; //item description
    public short level; //item level
    public short rarity; //item rarity
    public boolean stackable = false; //item is stackable
    /**
     * Stays 1 unless the constructor reads type 9 or 12.
     */
    public int stackLimit = 1; //stack limit
    public int maxStack; //max stack
    public int price; //item price
    public int flags; //binary flags

    public Image icon; //icon

    public int padding;

    public int slotIndex;
    public int tier;
}
