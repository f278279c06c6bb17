/*
 * Builds a tree of named nodes, each with an ordered list of children and a list of Property
 * objects looked up by name. addChild creates the child with its parent set to this node, so
 * children made through it point back to the node that holds them.
 */
package unnamed;

import java.util.Vector;

public final class TreeNode
{
    private Vector properties = new Vector();
    private Vector children = new Vector();
    public String name;
    public TreeNode parent;

    public TreeNode(String name, int type, TreeNode parent)
    {
        this.name = name;
        this.parent = parent;
    }

    public final void addProperty(Property property)
    {
        properties.addElement(property);
    }

    public final TreeNode addChild(String name, int type)
    {
        TreeNode child = new TreeNode(name, type, this);
        children.addElement(child);
        return child;
    }

    public final int getChildCount()
    {
        return children.size();
    }

    public final TreeNode getChild(int index)
    {
        // An index out of range gives null rather than an exception.
        if (index >= 0 && index < children.size())
            return (TreeNode) children.elementAt(index);
        return null;
    }

    public final Property getProperty(String searchName)
    {
        Property property;
        for (int i = 0; i < properties.size(); i++)
        {
            property = (Property) properties.elementAt(i);
            // Linear scan; with duplicate names the first one added wins, and no match gives null.
            if (property.name.equals(searchName))
                return property;
        }
        return null;
    }
}
