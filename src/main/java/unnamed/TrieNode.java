package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TrieNode
{
//functions | public
    public final void insert(String key, final int i, final Image value) //Adds a key (and value) to this Trie node's subtrie.
    {
        // Inserts key from character i onward, one character per level, found by linear search. i
        // must be below key.length(), so an empty key throws. A duplicate key overwrites the
        // value.
        char c = key.charAt(i);
        if (this.children == null){ this.children = new Vector(1); }

        TrieNode child = null;
        for(int j = 0; j < this.children.size(); j++)
        {
            TrieNode t = (TrieNode) this.children.elementAt(j);
            if(t.key == c) { child = t; break; }
        }

        if (child == null)
        {
            child = new TrieNode();
            child.key = c;
            this.children.addElement(child);
        }

        // The value sits on the node for the last character. For "ab", index is 1.
        if(i + 1 >= key.length())  { child.value = value; child.index = i; }
        else { child.insert(key, i + 1, value); }
    }

    public final TrieNode getChild(final char c)
    {
        if (children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                TrieNode t = (TrieNode) children.elementAt(i);
                if(t.key == c) { return t; }
            }
        }

        return null;
    }
//fields
    public char key; //the character that this node represents.
    public Image value = null; //image stored at the end of a key
    public Vector children = null; //sub-tries
    public int index; //position of the last key character
}
