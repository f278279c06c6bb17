/*
 * Exercises ChatLog with the emulator's default font and a 170 by 200 viewport: entry order and
 * selection, line prefixes and colours, emoticon splitting, the fifty-line limit with scrolling,
 * and painting. The helpers read entries and items directly, so the tests depend on those public
 * fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatLogTest
{
    @BeforeClass
    public static void startEmulator() throws Exception
    {
        // Font and Image need the emulator running, so it starts once before any test in the
        // class.
        Emulator.start();
    }

    private static ChatLog chatLog()
    {
        ChatLog log = new ChatLog();
        log.nameFont = Font.getDefaultFont();
        log.textFont = Font.getDefaultFont();
        log.setViewport(170, 200);
        return log;
    }

    private static String names(ChatLog log)
    {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < log.entryCount(); i++)
        {
            // Only the first entryCount() elements are listed, in their stored order.
            names.append(((ChatLog.ChatEntry) log.entries.elementAt(i)).name).append(' ');
        }
        return names.toString().trim();
    }

    private static Element line(ChatLog log, int i)
    {
        return (Element) log.items[i];
    }

    @Test
    public void entriesStaySortedAndTheSelectionFollowsItsEntry()
    {
        ChatLog log = chatLog();
        log.addEntry(1, "bob", 1, 0, 0);
        log.updateSelectedEntry();
        ChatLog.ChatEntry bob = log.selectedEntry;
        log.addEntry(2, "Ann", 1, 0, 0);
        log.addEntry(3, "cid", 1, 0, 0);
        log.addEntry(4, "Bea", 1, 0, 0);
        log.addEntry(1, "bob", 1, 0, 0);
        // Names sort without regard to case, and the second add of id 1 still leaves a single bob.
        assertEquals("Ann Bea bob cid", names(log));
        log.updateSelectedEntry();
        // Inserting Ann ahead of bob shifts indices, yet the selection still resolves to the same
        // bob object.
        assertSame(bob, log.selectedEntry);

        log.removeEntry(2);
        log.removeEntry(3);
        assertEquals("Bea bob", names(log));
        log.updateSelectedEntry();
        assertSame(bob, log.selectedEntry);
        log.removeEntry(4);
        log.removeEntry(1);
        // With every entry removed, the selected index returns to 0.
        assertEquals(0, log.selectedIndex);
    }

    @Test
    public void linesTakeTheirPrefixesAndColours()
    {
        ChatLog log = chatLog();
        log.currentId = 7;
        log.addEntry(3, "Ann", 3, 0, 0);
        log.addEntry(5, "Bob", 2, 0, 0);
        log.addEntry(7, "Me", 1, 0, 0);
        log.setEntryStyle(5, 1);
        ChatLog.ChatEntry ann = log.findEntry(3);
        log.addLine(3, 0, 0, "hi", ann, null, null, null);
        log.addLine(5, 0, 1, "psst", log.findEntry(5), null, null, null);
        log.addLine(7, 0, 1, "hey", log.findEntry(7), null, log.findEntry(5), null);
        log.addLine(7, 0, 0, "all", log.findEntry(7), null, null, null);
        BaseItem system = new BaseItem();
        system.name = "Sys";
        system.count = 9;
        system.style = 2;
        log.addLine(0, 0, 0, "news", null, system, null, null);

        // A plain line from another sender is white; sender 5's type-1 line shows "<- Bob"; the
        // current id's type-1 line aimed at Bob shows "-> Bob"; the current id's plain line has
        // its own colour; and the style-2 BaseItem supplies prefix and colour without any entry.
        assertEquals("Ann [3]: ", line(log, 0).prefix);
        assertEquals(0xFFFFFF, line(log, 0).color);
        assertEquals("<- Bob [2]: ", line(log, 1).prefix);
        assertEquals(0x00FF00, line(log, 1).color);
        assertEquals("-> Bob [2]: ", line(log, 2).prefix);
        assertEquals(0x0000FF, line(log, 2).color);
        assertEquals("Me [1]: ", line(log, 3).prefix);
        assertEquals(0x98ADF9, line(log, 3).color);
        assertEquals("Sys [9]: ", line(log, 4).prefix);
        assertEquals(0xF99898, line(log, 4).color);

        // Changing Ann's style afterwards recolours her existing line as well as the entry, to the
        // same colour the style-2 item used.
        log.setEntryStyle(3, 2);
        assertEquals(0xF99898, line(log, 0).color);
        assertEquals(2, ann.style);
    }

    @Test
    public void emoticonsInsideWordsBecomeImages()
    {
        ChatLog log = chatLog();
        Image smile = Image.createImage(6, 6);
        log.tokens.insert(":)", 0, smile);
        // The double space leaves no empty piece, and the emoticon splits the word a:)b into three
        // pieces.
        log.addLine(3, 0, 0, "hi  a:)b", null, null, null, null);
        log.addLine(0, 0, 0, "a:)", null, null, null, null);

        Element line = line(log, 0);
        assertEquals(4, line.children.size());
        String[] names = { "hi", "a", ":)", "b" };
        for (int i = 0; i < names.length; i++)
        {
            Icon icon = (Icon) line.children.elementAt(i);
            assertEquals(names[i], icon.name);
            // Word pieces carry id 1 and the image piece carries id 3.
            assertEquals(i == 2 ? 3 : 1, icon.id);
        }
        assertSame(smile, ((Icon) line.children.elementAt(2)).image);
        // no images for sender ids of 0 or below
        assertEquals(1, line(log, 1).children.size());
    }

    @Test
    public void pastFiftyLinesTheOldestGoes()
    {
        ChatLog log = chatLog();
        for (int i = 0; i < 51; i++)
        {
            log.addLine(0, 0, 0, "line " + i, null, null, null, null);
        }
        assertEquals(50, log.nextIndex);
        assertEquals("line 1", line(log, 0).body);
        assertEquals("line 25", line(log, 24).body);
        assertEquals("line 50", line(log, 49).body);
        assertTrue(log.totalHeight > log.viewportHeight);
        // the view follows the newest line
        assertEquals(log.viewportHeight - log.totalHeight, log.scrollOffset);
        // A negative scrollBack raises scrollOffset by that amount, here 10 above the bottom
        // position.
        log.scrollBack(-10);
        assertEquals(log.viewportHeight - log.totalHeight + 10, log.scrollOffset);
    }

    @Test
    public void paintDrawsTheLinesIntoAnImage()
    {
        ChatLog log = chatLog();
        Image smile = Image.createImage(6, 6);
        Graphics sg = smile.getGraphics();
        // The image is filled with a colour used nowhere else, so finding it in the output proves
        // the emoticon was drawn.
        sg.setColor(0x00FF00FF);
        sg.fillRect(0, 0, 6, 6);
        log.tokens.insert(":)", 0, smile);
        log.addEntry(3, "Ann", 3, 0, 0);
        log.setEntryStyle(3, 2);
        log.addLine(3, 0, 0, "hello :) there", log.findEntry(3), null, null, null);

        Image image = Image.createImage(170, 200);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 170, 200);
        log.paint(g, 0, 0, Font.getDefaultFont(), Font.getDefaultFont());

        // colors masks alpha, so these are plain RGB checks: the style-2 colour for Ann's text and
        // the emoticon's fill.
        assertNotNull(ListMenuTest.colors(image).get(new Integer(0xF99898)));
        assertNotNull(ListMenuTest.colors(image).get(new Integer(0xFF00FF)));
    }
}
