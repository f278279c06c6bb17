/*
 * Parses small documents from bytes and checks the TreeNode tree that results. The declaration
 * becomes an element named xml, while comments and DOCTYPE leave no node. Entities are decoded
 * once, and text becomes a child node whose name is the trimmed text with each whitespace run
 * collapsed to one space. findNext is checked as a search that starts after a given child. A
 * document without a declaration has its high bytes mapped as Windows-1251.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class XmlParserTest
{
    private static TreeNode parse(byte[] document)
    {
        // parse returns a root node whose children are the document's top-level nodes.
        return new XmlParser(new DataInputStream(new ByteArrayInputStream(document))).parse();
    }

    /**
     * The comment holds a "<b>" that must not become an element, and the msg text has runs of
     * spaces and a newline to collapse.
     */
    private static final String DOCUMENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!-- users <b> of the room -->\n"
        + "<user name=\"Zed\"/>\n"
        + "<chat room=\"a &lt; b &amp; &quot;c&quot;\" open=\"1\">\n"
        + "  <user name=\"Ann\" id=\"3\"/>\n"
        + "  <msg>  hello   there\n     \u0416uk  </msg>\n"
        + "</chat>\n";

    @Test
    public void documentParsesToTheTree() throws Exception
    {
        TreeNode root = parse(DOCUMENT.getBytes("UTF-8"));
        // The three children are the declaration, user and chat; the comment adds none.
        assertEquals(3, root.getChildCount());
        assertEquals("xml", root.getChild(0).name);
        assertEquals("user", root.getChild(1).name);
        assertEquals("Zed", root.getChild(1).getProperty("name").value);

        TreeNode chat = root.getChild(2);
        assertEquals("chat", chat.name);
        assertEquals("a < b & \"c\"", chat.getProperty("room").value);
        assertEquals("1", chat.getProperty("open").value);
        assertEquals(2, chat.getChildCount());

        TreeNode user = chat.getChild(0);
        assertEquals("user", user.name);
        assertEquals(0, user.getChildCount());
        assertEquals("Ann", user.getProperty("name").value);
        assertEquals("3", user.getProperty("id").value);
        assertNull(user.getProperty("room"));

        TreeNode msg = chat.getChild(1);
        assertEquals("msg", msg.name);
        assertEquals(1, msg.getChildCount());
        assertEquals("hello there \u0416uk", msg.getChild(0).name);
        assertSame(chat, msg.parent);
    }

    @Test
    public void documentWithoutDeclarationKeepsTextAttributesAndNesting() throws Exception
    {
        TreeNode root = parse("<!DOCTYPE chat>\n<chat room = \"a b\" open>x &lt; y &amp;lt;</chat><end/>"
            .getBytes("UTF-8"));
        assertEquals(2, root.getChildCount());
        TreeNode chat = root.getChild(0);
        assertEquals("chat", chat.name);
        assertEquals("a b", chat.getProperty("room").value);
        // An attribute without "=" still exists, with a null value.
        assertNull(chat.getProperty("open").value);
        assertEquals(1, chat.getChildCount());
        // "&amp;lt;" is decoded once, to "&lt;", and not on to "<".
        assertEquals("x < y &lt;", chat.getChild(0).name);
        assertEquals("end", root.getChild(1).name);
    }

    @Test
    public void findNextSearchesAfterTheGivenChild() throws Exception
    {
        TreeNode root = parse(DOCUMENT.getBytes("UTF-8"));
        // The parser made on a null stream is used only for findNext, which is expected to need no
        // input.
        XmlParser parser = new XmlParser(null);
        TreeNode zed = parser.findNext(root, null, "user");
        assertSame(root.getChild(1), zed);
        assertSame(root.getChild(2).getChild(0), parser.findNext(root, zed, "user"));
        // the given child's own descendants come first; what stands before it is not searched
        assertSame(root.getChild(2).getChild(0), parser.findNext(root, root.getChild(2), "user"));
        // The declaration stands before chat, so a search after chat cannot find it.
        assertNull(parser.findNext(root, root.getChild(2), "xml"));
        // A null start searches from the first child and reaches msg inside chat.
        assertSame(root.getChild(2).getChild(1), parser.findNext(root, null, "msg"));
    }

    @Test
    public void asciiModeMapsHighBytesAsWindows1251()
    {
        // With no declaration naming UTF-8, 0xC0 and 0xFF are read as single bytes.
        byte[] document = { '<', 'a', ' ', 'v', '=', '"', (byte) 0xC0, (byte) 0xFF, '"', '/', '>' };
        TreeNode a = parse(document).getChild(0);
        assertEquals("a", a.name);
        assertEquals("\u0410\u044F", a.getProperty("v").value);
    }
}
