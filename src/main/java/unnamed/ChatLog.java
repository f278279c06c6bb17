/*
 * Keeps a chat log made of two parts: a list of participants ordered by name without regard to
 * case, and up to 50 rendered message lines held in the superclass's items array. addEntry,
 * removeEntry and setEntryStyle maintain the participants and the 1-based selectedIndex. addLine
 * takes a slot from nextItem(), builds its name prefix, splits its text into words and image
 * tokens through the tokens trie, measures its wrapped height and picks its colour. paint redraws
 * the filled slots in order and uses each slot's stored height to skip off-screen lines, so
 * measureRows and paint must wrap identically.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatLog extends ScrollList {
  /** Chat log entries. Sorted alphabetically by name. */
  public Vector entries = new Vector();

  public int offset = 0;
  /**
   * 1-based position of the selected participant in entries, with 0 meaning none. addEntry and
   * removeEntry shift it so that it keeps pointing at the same participant.
   */
  public int selectedIndex = 0;
  /** Entries cache. */
  public Vector cache = new Vector();
  /** Selected entry. */
  public ChatEntry selectedEntry = null;
  /** Current entry ID. */
  public int currentId = -1;

  /**
   * addLine measures the prefix with nameFont and the words with textFont, without null checks.
   * These should be the fonts later passed to paint, or the stored heights will not match what is
   * drawn.
   */
  public Font nameFont = null;
  public Font textFont = null;

  /* Contains pre-parsed tokens */
  public TrieNode tokens = new TrieNode();
  /**
   * When false, image tokens are measured and drawn as their text.
   */
  public boolean imagesEnabled = true;

  /** Chat log entry. */
  public static final class ChatEntry {
    /**
     * Sort key for entries, compared upper-cased. Together with count it forms prefixes such as
     * "Ann [3]".
     */
    public String name;
    public int id;
    public int count;
    /**
     * Read by colorFor as 0, 1 or 2; any other value falls back to white.
     */
    public byte style = 0;
    public int priority = 0;
    public int group = 0;

    ChatEntry(int id, String name, int count, int priority, int group) {
      this.id = id;
      this.name = name;
      this.count = count;
      this.priority = priority;
      this.group = group;
    }
  }

  /**
   * Fills every one of the 50 slots with an Element before addLine fills them through nextItem().
   */
  public ChatLog() {
    super(new Element[50]);
    for (int i = 0; i < items.length; i++) {
      items[i] = new Element();
    }
  }

  /**
   * entries and cache are always cleared, but the rendered lines and nextIndex only when clearLines
   * is true. selectedIndex and selectedEntry are left as they are.
   */
  public final void reset(boolean clearLines) {
    cache.removeAllElements();
    entries.removeAllElements();
    if (clearLines) {
      // With nextIndex at 0, paint draws no lines and setEntryStyle recolours none.
      nextIndex = 0;
      for (int i = 0; i < items.length; i++) {
        Element item = null;
        if ((item = (Element)items[i]) != null) {
          item.clear();
        }
      }
    }
  }

  public final void addEntry(final int entryId, final String entryName, final int entryCount, final int entryPriority, final int entryGroup) {
    ChatEntry entry = null;

    // A known ID is ignored, so each ID appears at most once in entries.
    if (findEntry(entryId) != null) {
      return;
    }
    if (entries.size() > 0) {
      /* Procházíme všechna existující položky seznamu */
      for (int i = 0; i < entries.size(); i++) {
        entry = (ChatEntry)entries.elementAt(i);
        /* Položka s tímto ID už existuje */
        if (entry.id == entryId) {
          return;
        }
        /* Přidáváme do seznamu, který je seřazen v abecedním pořadí */
        else
        if (entry.name.toUpperCase().compareTo(entryName.toUpperCase()) < 0) {
          if (i >= entries.size()-1) {
            entries.addElement(new ChatEntry(entryId, entryName, entryCount, entryPriority, entryGroup));
            return;
          }
        }
        else {
          entries.insertElementAt(new ChatEntry(entryId, entryName, entryCount, entryPriority, entryGroup), i);
          // selectedIndex is 1-based, so this holds when the selected entry sits at or after the
          // insertion point. Example: with Cid selected as 2, inserting Bob at 1 gives 3, which is
          // still Cid.
          if ((selectedIndex-1) >= i) {
            selectedIndex++;
          }
          return;
        }
      }
    }
    else {
      // The first entry becomes the selection.
      selectedIndex = 1;
    }

    // Reached only for an empty list, because with any entries the loop returns on its last pass
    // at the latest.
    entries.addElement(new ChatEntry(entryId, entryName, entryCount, entryPriority, entryGroup));
  }

  /**
   * Example: in [A, B, C] with C selected as 3, removing B (i=1) gives 2, still C. Removing the
   * selected A (3 > 0 is false for index 1 at i=0? no: 1 > 0) drops it to 0 and the clamp below
   * moves it to B. An unknown id changes nothing.
   */
  public final void removeEntry(int id) {
    int i = 0;

    while (i < entries.size()) {
      ChatEntry entry = (ChatEntry) entries.elementAt(i);
      if (entry.id == id) {
        if (selectedIndex > i) {
          selectedIndex--;
        }

        // Keeps a selection while entries remain; it is cleared to 0 below only when the list
        // becomes empty.
        if (selectedIndex < 1) {
          selectedIndex = 1;
        }
        entries.removeElementAt(i);
        if (entries.size() == 0) {
          selectedIndex = 0;
        }
        break;
      }
      i++;
    }
  }

  /**
   * The stored style is cast to a byte. Logged lines from this sender are recoloured even when the
   * ID is not in entries.
   */
  public final void setEntryStyle(int entryId, int style) {
    ChatEntry entry = null;
    if ((entry = findEntry(entryId)) != null) {
      entry.style = (byte) style;
    }
    // Lines already logged are recoloured too.
    for (int i = 0; i < nextIndex; i++) {
      Element e = (Element)items[i];
      if (e.senderId == entryId) {
        // toStyle 0 gives the same colour addLine picks for recipient styles 0 to 2, because every
        // tagged line of the current ID is blue for those.
        e.color = colorFor(e.tagged, e.senderId == currentId, (byte) style, (byte) 0);
      }
    }
  }

  /**
   * Finds chat entry in chat log according to its ID
   *
   * Returns instance of ChatEntry object, or null if there is none
   */
  public final ChatEntry findEntry(int entryId) {
    // Linear scan, so the cost grows with the number of participants.
    ChatEntry entry = null;
    for (int i = 0; i < entries.size(); i++) {
      ChatEntry chatEntry = (ChatEntry)entries.elementAt(i);
      if (chatEntry.id == entryId) {
        entry = chatEntry;
        break;
      }
    }
    return entry;
  }

  /**
   * Colours are 0x00RRGGBB. Tagged lines from others use yellow, green or red for style 0 to 2.
   * Tagged lines of the current ID use blue for toStyle 0 to 2. Untagged lines use fixed tints,
   * and style 0 distinguishes the current ID from others. Any other style leaves white.
   */
  private static int colorFor(boolean tagged, boolean isCurrentId, byte style, byte toStyle) {
    int color = 0x00FFFFFF;
	if (tagged) {
      if (!isCurrentId) {
        switch (style) {
          case 0:
            color = 0x00FFFF00; //Yellow
            break;
          case 1:
            color = 0x0000FF00; //Green
            break;
          case 2:
            color = 0x00FF0000; //Red
            break;
        }
      } else {
        switch (toStyle) {
          case 0:
            color = 0x000000FF; //Blue
            break;
          case 1:
            color = 0x000000FF;
            break;
          case 2:
            color = 0x000000FF;
            break;
        }
      }
    } else {
      switch (style) {
        case 0:
          if (!isCurrentId) {
			color = 0x00FFFFFF;
			break;
		  } else {
			color = 0x0098ADF9;
			break;
		  }
        case 1:
          color = 0x00ADF998;
          break;
        case 2:
          color = 0x00F99898;
          break;
      }
    }
    return color;
  }

  public final void addLine(final int entryId, final int entryType, final int entryTag, final String entryText,
                            final ChatEntry chatEntry, final BaseItem baseItem,
                            final ChatEntry toChatEntry, final BaseItem toBaseItem)
  {
    String entryName = "";
    String toEntryName = "";

    int entryCount = 1;
    int toEntryCount = 1;
    byte entryStyle = 0;
    byte toEntryStyle = 0;

    try {
      int shift = 0;

      // Checked before the new line is added, because the scrolling at the end depends on the
      // state before this line.
      boolean fitted = fitsViewport();

      // When the log overflows and isFinished() holds, shift is the height of the first slot plus
      // itemGap, and it is passed negated to scrollBack below.
      if (!fitted && isFinished()) {
        /* Odečte padding */
        shift = getItem(0).height + itemGap;
      }

      // The slot may hold an older line, so its prefix is cleared before text is appended.
      Element nextItem = (Element) nextItem();
      nextItem.prefix = "";

      // A ChatEntry takes precedence over a BaseItem. If neither is given, the name stays empty
      // and the line gets no prefix.
      if (chatEntry != null) {
        entryName = chatEntry.name;
        entryCount = chatEntry.count;
        entryStyle = chatEntry.style;
      } else if (baseItem != null) {
        entryName = baseItem.name;
        entryCount = baseItem.count;
        entryStyle = baseItem.style;
      }

      if (toChatEntry != null) {
        toEntryName = toChatEntry.name;
        toEntryCount = toChatEntry.count;
        toEntryStyle = toChatEntry.style;
      } else if (toBaseItem != null) {
        toEntryName = toBaseItem.name;
        toEntryCount = toBaseItem.count;
        toEntryStyle = toBaseItem.style;
      }

      // Examples: an untagged line gives "Ann [3]: ". Tag 1 from another sender gives "<- Ann [3]:
      // ". A tag 1 line of the current ID to Bob gives "-> Bob [2]: ". A tagged line of the
      // current ID with no recipient gets an empty prefix.
      if (!entryName.equals("")) {
        if (entryTag == 1) {
          if (entryId != currentId) {
			nextItem.prefix = "<- ";
		  }
        }

        if (entryTag != 0) {
          if (entryId != currentId) {
			nextItem.prefix += entryName + " [" + entryCount + "]";
		  }
        } else {
          nextItem.prefix += entryName + " [" + entryCount + "]";
        }

        if (!(entryId == currentId && entryTag != 0)) {
          nextItem.prefix += ": ";
        }

        if (entryId == currentId) {
          if (entryTag == 1) {
            if (!toEntryName.equals("")) {
              nextItem.prefix += "-> " + toEntryName + " [" + toEntryCount+ "]" + ": ";
            }
          }
        }
      }
      
      nextItem.body = entryText;
      nextItem.tagged = (entryTag != 0);
      nextItem.senderId = entryId;
      nextItem.type = entryType;
      // Image tokens are looked up only for positive sender IDs; other lines are split into plain
      // words only.
      nextItem.children = tokenize(nextItem.body, nextItem.senderId > 0);
      // width records the wrap width this line was laid out with.
      nextItem.width = wrapWidth;
      // height covers the wrapped rows without the trailing itemGap, which paint() adds.
      nextItem.height = measureRows(nameFont, textFont, nextItem);
      // Runs after height is set, so it sees this line's height.
      measureHeight();
      nextItem.color = colorFor(nextItem.tagged, nextItem.senderId == currentId, entryStyle, toEntryStyle);

      // Uses fitted as measured before this line was added.
      if (!fitted) {
        scrollBack(-shift);
      } else {
        scrollBy(1);
      }
    } catch (Exception ex) {
      // Any exception is printed and dropped, and the slot already taken by nextItem() may be left
      // partly filled.
      System.out.println("ex = " + ex);
    }
  }

  /* Icon types: 1 = text, 3 = image */
  private Vector tokenize(String line, boolean enabled) {
    // Splits on spaces and tabs into text icons. marker holds the index of the last character
    // already consumed.
    Vector children = new Vector();
    int marker = -1;
    int length = line.length();
    TrieNode current = null;

    for (int i = 0; i < length; i++) {
      char c = line.charAt(i);
      if (c == ' ' || c == '\t') {
        // Consecutive separators produce no empty text icons.
        if (marker < i - 1) {
          children.addElement(new Icon(1, line.substring(marker + 1, i)));
        }
        marker = i;
        current = null;
      } else if (enabled) {
        if (current == null) {
          // A match can start at any character outside a word already matched. A failed partial
          // match leaves its characters in the surrounding text.
          TrieNode next = tokens.getChild(c);
          if (next == null) {
            current = null;
          }
          else if (next.value != null) {
            // index counts the characters before the last one of the token. Example: with a token
            // ":)", "hi:)" reaches its value at i=3 with len=1, and emits "hi" followed by an
            // image icon for ":)".
            int len = next.index;
            if (i - len > marker + 1) {
              children.addElement(new Icon(1, line.substring(marker + 1, i - len)));
            }
            Icon child = new Icon(3, line.substring(i - len, i + 1));
            child.image = next.value;
            children.addElement(child);
            marker = i;
            current = null;
          }
          else {
            current = next;
          }
        }
        else {
          TrieNode next = current.getChild(c);
          if (next == null) {
            current = null;
          }
          else if (next.value != null) {
            int len = next.index;
            if (i - len > marker + 1) {
              children.addElement(new Icon(1, line.substring(marker + 1, i - len)));
            }
            Icon child = new Icon(3, line.substring(i - len, i + 1));
            child.image = next.value;
            children.addElement(child);
            marker = i;
            current = null;
          }
          else {
            current = next;
          }
        }
      }
      // Flushes the text after the last separator or token.
      if (i == length - 1 && marker < i) {
        children.addElement(new Icon(1, line.substring(marker + 1, i + 1)));
      }
    }
    return children;
  }      
  
  
  /**                                               
   * @return total height of the item's rows
   */                                                                  
  private int measureRows(Font mainFont, Font childFont, Element item) {
    // Must take the same wrapping steps as paint(), because paint() skips off-screen lines using
    // the height measured here. The prefix width starts the first row.
    int y = 0;
    // The first row starts after the prefix, so the first word shares a row with the name.
    int x = mainFont.stringWidth(item.prefix);
    boolean newLine = false;
    int maxChildHeight = 0;
    int offset = 0;
    
    if (item.children != null) {
      if (item.children.size() > 0) {
        /* Vypočítí šířku a výšku řádku */
        for (int j = 0; j < item.children.size(); j++) {
          Icon child = (Icon)item.children.elementAt(j);
          String name = child.name;
          Image image = child.image;
          int len = name.length() - offset;
          int width = 0;

          // Text width covers only the part from offset on, which is the remainder of a word
          // already split.
          if ((child.id == 1) || !imagesEnabled || (image == null)) {
            width = childFont.substringWidth(name, offset, len);
          } else {
            width = image.getWidth();
          }
          
          // Je řádek moc široký? Nevejdeš se tam
          if (x + width > wrapWidth) {
            // The first overflow only closes the row and retries the same child on a fresh row. A
            // second overflow means the child cannot fit even there.
            if (newLine) {
              if ((child.id == 1) || !imagesEnabled || (image == null)) {
                // Shortens the piece to the longest prefix no wider than wrapWidth, with at least
                // one character, so the loop always advances.
                if (--len > 0) {
                  while (childFont.substringWidth(name, offset, len) > wrapWidth) {
                    if (--len <= 0) {
                      break;
                    }
                  }
                }
                if (len <= 0) {
                  len = 1;
                }
                
                // The rest of the word is retried as the same child with offset moved forward.
                if (offset + len < name.length()) {
                  offset += len;
                  j--;
                } else {
                  offset = 0;
                }
              } else {
                // Přivyšuje se výška a mezera
                int h = image.getHeight();
                // An image too wide for any row still counts its height and overflows the row.
                if (h > maxChildHeight) {
                  maxChildHeight = h;
                }
              }
            } else {
              // Starts a new row; the j-- makes the loop measure this child again.
              newLine = true;
              maxChildHeight = 0;
              j--;
            }
            
            // Padding přidán na konec položky
            if (maxChildHeight < childFont.getHeight()) {
              // Each closed row adds its height, which is the larger of the font height and the
              // tallest image, plus itemGap.
              y += childFont.getHeight() + itemGap;
            } else {
              y += maxChildHeight + itemGap;
            }
            x = 0;
          } else {
            // Vejdeš se tam
            newLine = false;
            int space = childFont.charWidth(' ');
            // A space width follows every child, including the last one on a row.
            x += width + space;
            if (imagesEnabled && (image != null) && (image.getHeight() > maxChildHeight)) {
              maxChildHeight = image.getHeight();
            }
            // The final row adds no itemGap. paint adds it when it steps past the line.
            if (j == item.children.size() - 1) {
              if (maxChildHeight < childFont.getHeight()) {
                y += childFont.getHeight();
              } else {
                y += maxChildHeight;
              }
            }
            offset = 0;
          }
        }
      }
    }
    // Example: with wrapWidth 100, a prefix of width 40 and words of width 30 and 40 (space 4),
    // the second word overflows at 114. The result is two font heights plus one itemGap.
    return y;
  }
  
  /**
   * Draws lines below nextIndex starting at y + scrollOffset. Lines wholly outside the viewport
   * are skipped by adding height + itemGap.
   */
  public final void paint(Graphics graphics, int x, int y, Font mainFont, Font childFont) {
    // The clip is left set to the viewport after paint returns.
    graphics.setClip(x, y, viewportWidth, viewportHeight);
    graphics.setFont(mainFont);
    int fontHeight = mainFont.getHeight();
    // scrollOffset moves the whole log, so lines above the viewport get negative positions.
    int nextY = y + scrollOffset;

    int initialX = x;
    for (int i = 0; i < nextIndex; i++) {
      x = initialX;

      Element element = (Element) items[i];
      graphics.setColor(element.color);
      graphics.setFont(mainFont);
      // Skipped lines advance by height + itemGap, which must equal the advance taken when the
      // same line is drawn.
      if (nextY > y + viewportHeight || nextY + element.height < y) {
        nextY += element.height + itemGap;
      } else {
        // The prefix is drawn in mainFont, and the children in childFont.
        graphics.drawString(element.prefix, x, nextY, Graphics.TOP | Graphics.LEFT);
        x += mainFont.stringWidth(element.prefix);

        graphics.setFont(childFont);

        boolean newLine = false;

        int maxChildHeight = 0;
        int offset = 0;

        if (element.children != null) {
          if (element.children.size() > 0) {
            /* Vypočítí šířku a výšku řádku */
            for (int j = 0; j < element.children.size(); j++) {
              Icon child = (Icon) element.children.elementAt(j);
              String name = child.name;
              Image image = child.image;
              int len = name.length() - offset;
              int width = 0;

              if ((child.id == 1) || (!imagesEnabled) || (image == null)) {
                width = childFont.substringWidth(name, offset, len);
              } else {
                width = image.getWidth();
              }
              // Je řádek moc široký? Nevejdeš se tam
              if ((x + width) - initialX > wrapWidth) {
                if (newLine) {
                  if ((child.id == 1) || (!imagesEnabled) || (image == null)) {
                    if (--len > 0) {
                      while (childFont.substringWidth(name, offset, len) > wrapWidth) {
                        if (--len <= 0) {
                          break;
                        }
                      }
                    }
                    if (len <= 0) {
                      len = 1;
                    }
                    // The piece is drawn at the current x, and the rest is drawn on following rows
                    // through j--.
                    graphics.drawSubstring(name, offset, len, x, nextY, Graphics.TOP | Graphics.LEFT);
                    if (offset + len < name.length()) {
                      offset += len;
                      j--;
                    } else {
                      offset = 0;
                    }
                  } else {
                    // Převyšuje se výška a mezera
                    if ((nextY <= y + viewportHeight) && (nextY + image.getHeight() >= y)) {
                      // Images are drawn only when they overlap the viewport vertically, even
                      // inside a visible line.
                      graphics.drawImage(image, x, nextY, Graphics.TOP | Graphics.LEFT);
                    }
                    int h = image.getHeight();
                    if (h > maxChildHeight) {
                      maxChildHeight = h;
                    }
                  }
                } else {
                  // Only moves to a new row; nothing is drawn for this child on this pass.
                  newLine = true;
                  maxChildHeight = 0;
                  j--;
                }

                // Padding přidán na konec položky
                if (maxChildHeight < childFont.getHeight()) {
                  nextY += childFont.getHeight() + itemGap;
                } else {
                  nextY += maxChildHeight + itemGap;
                }
                x = initialX;
              } else {
                // Vejdeš se tam
                if ((child.id == 1) || (!imagesEnabled) || (image == null)) {
                  // Text is drawn whole; Graphics clips any part outside the viewport.
                  graphics.drawSubstring(name, offset, len, x, nextY, Graphics.TOP | Graphics.LEFT);
                } else {
                  if (((nextY <= y + viewportHeight) && (nextY + image.getHeight() >= y))) {
                    graphics.drawImage(image, x, nextY, Graphics.TOP | Graphics.LEFT);
                  }
                }
                newLine = false;
                int space = childFont.charWidth(' ');
                x += width + space;
                if ((child.id != 1) && imagesEnabled && (image != null)) {
                  if (image.getHeight() > maxChildHeight) {
                    maxChildHeight = image.getHeight();
                  }
                }
                // The last row adds itemGap here, which matches the height + itemGap step used for
                // skipped lines.
                if (j == element.children.size() - 1) {
                  if (maxChildHeight < childFont.getHeight()) {
                    nextY += childFont.getHeight() + itemGap;
                  } else {
                    nextY += maxChildHeight + itemGap;
                  }
                }
                offset = 0;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Maps the 1-based selectedIndex onto entries. When the list is empty or nothing is selected,
   * the previous selectedEntry is kept.
   */
  public final void updateSelectedEntry() {
    if ((entries.size() > 0) && (selectedIndex > 0)) {
      this.selectedEntry = (ChatEntry) entries.elementAt(selectedIndex - 1);
    }
  }


  /**
   * Counts participants, not logged lines.
   */
  public final int entryCount() {
    return entries.size();
  }
}
