/*
 * Builds a TreeNode tree from an XML-like character stream and searches it by element name. parse
 * makes a root node and runs parseElements, which reads characters through readChar and hands tag
 * work to readName, readAttribute and readTagEnd. These four share one pushed-back character in
 * pushedChar and hasPushedChar, so each must take that character before reading a new one.
 * Elements become kind-1 children, text kind 3 and declarations kind 5, with attributes stored as
 * Property objects. readChar decodes single bytes in ASCII mode and two-byte sequences in UTF-8
 * mode, and the mode can change during a parse.
 */
package unnamed;

import java.io.DataInputStream;

public final class XmlParser
{
    /**
     * Mode codes that readChar compares against; parseElements keeps the active one in a local
     * variable that can change partway through a parse.
     */
    public static int ENCODING_ASCII = 0;
    public static int ENCODING_UTF8 = 1;


    /**
     * Read one byte per call, by readChar only; a read that throws is reported as -1, the same as
     * end of stream.
     */
    private DataInputStream input;
    /**
     * Root of the tree built by the last parse; parseElements starts its node cursor here.
     */
    private TreeNode currentNode;
    /**
     * One-character pushback: a reader that stops on a character it does not own stores it here
     * and sets hasPushedChar, and the next reader takes it instead of calling readChar. readChar,
     * skipUntil and the main loop of parseElements never look at it.
     */
    public char pushedChar;
    public boolean hasPushedChar;

    /**
     * Six characters hold the longest recognised entity, "&quot;" or "&apos;", while it is being
     * matched.
     */
    private char[] entityBuffer = new char[6];
    /**
     * Entity spellings used by the attribute decoder through bufferMatches and by unescape for
     * text; they decode to & < > " and ' respectively.
     */
    public static String ENTITY_AMP = "&amp;";
    public static String ENTITY_LT = "&lt;";
    public static String ENTITY_GT = "&gt;";
    public static String ENTITY_QUOT = "&quot;";
    public static String ENTITY_APOS = "&apos;";



    public XmlParser(DataInputStream inStream)
    {
        input = inStream;
    }


    /**
     * Each call replaces currentNode with a fresh root named root, of kind 2 with no parent, and
     * fills it from the rest of the stream with encoding detection enabled.
     */
    public final TreeNode parse()
    {
        currentNode = new TreeNode("root", 2, null);

        parseElements(ENCODING_ASCII, true);


        return currentNode;
    }


    /**
     * Drops only the tree reference; the stream and the pushback flags stay as they are.
     */
    public final void reset()
    {
        currentNode = null;
    }


    /**
     * Only space, CR, LF and tab count as whitespace; any other character, such as a form feed, is
     * treated as content.
     */
    private static boolean isNotWhitespace(char ch)
    {
        if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') return false;

        return true;
    }


    // character is allowed in a tag name
    private static boolean isNameChar(char ch)
    {
        // Only ASCII letters, digits and underscore qualify, so '-', '.' and ':' end a name:
        // <my-tag> reads as my, with '-' pushed back.
        if (ch == '_' || (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return true;

        return false;
    }


    /**
     * Reads a tag name that must start with the first character taken, from the pushback or the
     * stream; '!' or '?' is allowed only there. Whitespace after the name is consumed and ends it,
     * and any other non-name character is pushed back and ends it. After a leading '!' dashes are
     * kept up to the second, so <!-- yields !-- and <!DOCTYPE x> yields !DOCTYPE.
     */
    private String readName(int encoding)
    {
        int ch = ' ';
        StringBuffer nameBuf = new StringBuffer();
        boolean found = false;
        boolean begin = true;

        boolean isSpecial = false;
        int dashQty = 0;

        // The hasPushedChar test short-circuits the read, so a pending character is used without
        // consuming a new one; every reader loop in this class follows the same pattern.
        while (hasPushedChar || (ch = readChar(encoding)) != -1)
        {
            if (hasPushedChar)
            {
                ch = pushedChar;
                hasPushedChar = false;
            }

            if (isNotWhitespace((char) ch))
            {
                // found can only become true on the first character, because begin is cleared at
                // the end of each pass.
                if (begin && !found) found = true;

                if (found)
                {
                    if (isNameChar((char) ch) || (begin && ((ch == '!') || (ch == '?'))))
                    {
                        if (begin && (ch == '!')) isSpecial = true;
                    
                        nameBuf.append((char) ch);
                    }
                    else if (isSpecial && (ch == '-'))
                    {
                        nameBuf.append((char) ch);
                        dashQty++;

                        // Stopping at the second dash with nothing pushed back leaves the stream
                        // just after <!--, where skipUntil takes over.
                        if (dashQty == 2) break;
                    }
                    else
                    {
                        hasPushedChar = true;
                        pushedChar = (char) ch;
                        break;
                    }
                }
            }
            else
            {
                if (found) break;
            }

            if (begin) begin = false;
        }

        return nameBuf.toString();
    }


    /**
     * Consumes characters through the first occurrence of s, or to the end of the stream. s must
     * not be empty, and all its characters but the last must be the same, as in "-->".
     */
    private void skipUntil(String s, int encoding)
    {
        int ch;
        int index = 0;

        // Reads straight from readChar, so a pending pushed-back character is neither matched nor
        // consumed.
        while ((ch = readChar(encoding)) != -1)
        {
            // On a mismatch the characters matched so far may still end a shorter start of s, as
            // "---" ends with "--".
            while (index > 0 && ch != s.charAt(index)) index--;

            // For "-->" the input --x--> moves index to 1, 2, back to 0 on x, then 1, 2, 3, and
            // stops after the '>'.
            if (ch == s.charAt(index))
            {
                index++;
                if (index >= s.length()) break;
            }
            else
            {
                index = 0;
            }
        }
    }


    /**
     * True only when the first qty buffered characters equal s exactly, so a prefix such as "&lt"
     * never matches.
     */
    private final boolean bufferMatches(String s, int qty)
    {
        if (qty != s.length()) return false;

        for (int i = 0; i < qty; i++)
        {
            if (s.charAt(i) != entityBuffer[i]) return false;
        }

        return true;
    }


    /**
     * Reads one attribute, either name="value" or a bare name, and returns it, or returns null
     * when a terminator ('/' or '>' in elements, '?' in declarations) comes before any name
     * character or no value is completed. It works in three stages: the name up to '=', whitespace
     * or a terminator; optional whitespace before '='; then the double-quoted value, with entities
     * decoded through entityBuffer. Terminators are pushed back for readTagEnd.
     */
    private Property readAttribute(int encoding, boolean isDeclaration)
    {
        int ch = ' ';
        Property prop = null;
        StringBuffer nameBuf = new StringBuffer();
        StringBuffer valueBuf = new StringBuffer();

        // read attribute's name
        boolean found = false;
        // Set when whitespace ends the name, which sends control to the stage that looks further
        // on for '='.
        boolean lastWhitespace = false;

        while (hasPushedChar || (ch = readChar(encoding)) != -1)
        {
            if (hasPushedChar)
            {
                ch = pushedChar;
                hasPushedChar = false;
            }

            if (isNotWhitespace((char) ch))
            {
                if (ch == '=')
                {
                    break;
                }
                else if ((!isDeclaration && (ch == '/' || ch == '>'))
                        || (isDeclaration && ch == '?'))
                {
                    hasPushedChar = true;
                    pushedChar = (char) ch;

                    // An empty name means the tag end was reached; the null return ends the
                    // attribute loop in parseElements.
                    if (nameBuf.length() <= 0) return null;

                    // A name ended directly by a terminator becomes a bare attribute with a null
                    // value, as in <input checked>.
                    prop = new Property(nameBuf.toString(), null);

                    break;
                }

                if (!found) found = true;

                nameBuf.append((char) ch);
            }
            else
            {
                // Whitespace before the name is skipped.
                if (!found) continue;

                lastWhitespace = true;

                break;
            }
        }

        // after whitespace, whitespace is skipped up to an '=' or the next name
        if (lastWhitespace)
        {
            while (true)
            {
                if (hasPushedChar || (ch = readChar(encoding)) != -1)
                {
                    if (hasPushedChar)
                    {
                        ch = pushedChar;
                        hasPushedChar = false;
                    }

                    // A character other than '=' after the gap starts the next attribute: it is
                    // pushed back and the current name becomes a bare attribute, as with a in <x a
                    // b="1">.
                    if (isNotWhitespace((char) ch) && ch != '=')
                    {
                        hasPushedChar = true;
                        pushedChar = (char) ch;
                        prop = new Property(nameBuf.toString(), null);
                        break;
                    }
                    else if (ch == '=')
                    {
                        break;
                    }
                }
                else
                {
                    // At end of stream prop stays null, and the value loop below ends at once, so
                    // null is returned.
                    break;
                }
            }
        }


        // From here lastWhitespace has another meaning: it turns true once any non-whitespace
        // character of the value has been seen, so whitespace between '=' and the opening quote is
        // skipped.
        lastWhitespace = false;
        // atribute name assumed to be successfully read so far

        // read value
        if (prop == null)
        {
            // quotesQty counts double quotes: the value lies between the first and the second, and
            // a third stops reading with no property. Only double quotes delimit; a single quote
            // is an ordinary character.
            int quotesQty = 0;
            // Number of characters held in entityBuffer for a possible entity; 0 means none is
            // pending.
            int currentPos = 0;

            while (hasPushedChar || (ch = readChar(encoding)) != -1)
            {
                if (hasPushedChar)
                {
                    ch = pushedChar;
                    hasPushedChar = false;
                }

                if ((!isNotWhitespace((char) ch)) 
                    || (isDeclaration && (ch == '?'))
                    || (!isDeclaration && (ch == '/' || ch == '>')))
                {
                    // Whitespace or a terminator before any value character is skipped; after one,
                    // it either ends the attribute or, inside the quotes, becomes part of the
                    // value.
                    if (lastWhitespace)
                    {
                        // clean up the "long range buffer"
                        if (currentPos != 0)
                        {
                            // A partial entity such as &x is written out as it stands.
                            for (int i = 0; i < currentPos; i++)
                            {
                                valueBuf.append(entityBuffer[i]);
                            }
                            currentPos = 0;
                        }

                        // After the closing quote the attribute is complete: a terminator is
                        // pushed back for readTagEnd, while whitespace is consumed. Example: a="x
                        // y"> gives value x y with '>' pushed back.
                        if (quotesQty > 1)
                        {
                            prop = new Property(nameBuf.toString(), valueBuf.toString());

                            if ((isDeclaration && (ch == '?'))
                                || (!isDeclaration && (ch == '/' || ch == '>')))
                            {
                                hasPushedChar = true;
                                pushedChar = (char) ch;
                            }

                            break;
                        }
                        else
                        {
                            // Inside the quotes, spaces and even '/' or '>' are kept, so
                            // href="a/b" keeps its slash.
                            valueBuf.append((char) ch);
                        }
                    }
                }
                else 
                {
                    if (!lastWhitespace) lastWhitespace = true;


                    // store characters in temporary buffer
                    if (ch == '"')
                    {
                        // A quote ends any partial entity, which is copied literally before the
                        // quote is counted.
                        if (currentPos != 0)
                        {
                            for (int i = 0; i < currentPos; i++)
                            {
                                valueBuf.append(entityBuffer[i]);
                            }
                            currentPos = 0;
                        }

                        quotesQty++;

                        if (quotesQty > 2) break;
                    }
                    else if (ch == '&')
                    {
                        // A new '&' while another entity is pending copies the pending characters
                        // out literally and restarts the buffer, so &&lt; gives &<.
                        if (currentPos == 0)
                        {
                            entityBuffer[currentPos++] = '&';
                        }
                        else
                        {
                            for (int i = 0; i < currentPos; i++)
                            {
                                valueBuf.append(entityBuffer[i]);
                            }
                            currentPos = 0;
                            entityBuffer[currentPos++] = '&';
                        }
                    }
                    else // any other character
                    {
                        // Outside an entity, a character after the closing quote belongs to what
                        // follows and is pushed back; any other character joins the value.
                        if (currentPos == 0) // no special character currently being taken into account
                        {
                            if (quotesQty > 1)
                            {
                                hasPushedChar = true;
                                pushedChar = (char) ch;
                                break;
                            }
                            else // treat as regular character
                            {
                                valueBuf.append((char) ch);
                            }
                        }
                        else 
                        {
                            // add character to temporary buffer
                            entityBuffer[currentPos++] = (char) ch;

                            // any character can be included in an entity
                            if (bufferMatches(ENTITY_LT, currentPos))
                            {
                                // reset buffer & append character
                                currentPos = 0;
                                // Example: a value written as a &lt; b is stored as a < b.
                                valueBuf.append('<');
                                continue;
                            }
                            else if (bufferMatches(ENTITY_GT, currentPos))
                            {
                                // reset buffer & append character
                                currentPos = 0;
                                valueBuf.append('>');
                                continue;
                            }
                            else if (bufferMatches(ENTITY_AMP, currentPos))
                            {
                                // reset buffer & append character
                                currentPos = 0;
                                valueBuf.append('&');
                                continue;
                            }
                            else if (bufferMatches(ENTITY_APOS, currentPos))
                            {
                                // reset buffer & append character
                                currentPos = 0;
                                valueBuf.append('\'');
                                continue;
                            }
                            else if (bufferMatches(ENTITY_QUOT, currentPos))
                            {
                                // reset buffer & append character
                                currentPos = 0;
                                valueBuf.append('"');
                                continue;
                            }
                            else if (currentPos >= 6)
                            {
                                // clean up long range buffer
                                for (int i = 0; i < currentPos; i++)
                                {
                                    // Six characters without a match cannot become any of the five
                                    // entities, so they are copied literally: &nbsp; stays as
                                    // written.
                                    valueBuf.append(entityBuffer[i]);
                                }
                                currentPos = 0;
                            }
                        }
                    }
                }
            }
        }

        // prop is null unless an attribute was completed; the caller stops reading attributes on
        // null.
        return prop;
    }


    /**
     * Tries to consume a tag end and reports 1 for '>' (an element that takes children), 2 for
     * '/>' or '?>' (nothing follows inside), and 0 otherwise, including at end of stream. A wrong
     * pushed-back character stays pending for the next readAttribute call; a wrong character read
     * from the stream is pushed back only in the first phase.
     */
    private int readTagEnd(int encoding, boolean isDeclaration)
    {
        int ch;

        boolean found = false;

        if (isDeclaration)
        {
            // phase counts the characters of the end matched so far: 0 before '?', 1 after it.
            int phase = 0;
            
            if (hasPushedChar)
            {
                if (pushedChar != '?')
                {
                    // XML tags' ends have both characters (question mark and closing angle bracket)
                    // otherwise an error has occurred
                    return 0;
                }
                else
                {
                    phase++;
                    hasPushedChar = false;

                    found = true;
                }
            }

            while ((ch = readChar(encoding)) != -1)
            {
                // While found is false, whitespace is skipped in both phases, so "?  >" is
                // accepted when both characters come from the stream.
                if (!found && !isNotWhitespace((char) ch)) continue;

                if (phase == 0)
                {
                    if (ch == '?')
                    {
                        phase++;
                    }
                    // cannot be recognised as XML tag
                    else
                    {
                        pushedChar = (char) ch;
                        hasPushedChar = true;

                        return 0;
                    }
                }
                else
                {
                    // XML tags' ends have both characters (question mark and closing angle bracket)
                    if (ch == '>')
                    {
                        // XML tag without children
                        return 2;
                    }
                    else
                    {
                        // cannot be recognised as XML tag
                        return 0;
                    }
                }
            }
        }
        else
        {
            // phase 1 means a '/' was seen and only '>' may follow, with no whitespace between
            // them.
            int phase = 0;

            if (hasPushedChar)
            {
                if (pushedChar != '/' && pushedChar != '>')
                {
                    // XML tags' ends are one of two characters (forward slash or closing angle bracket)
                    // otherwise an error has occurred
                    return 0;
                }
                else if (pushedChar == '>')
                {
                    hasPushedChar = false;

                    // XML tag with children
                    return 1;
                }
                else
                {
                    phase++;
                    hasPushedChar = false;
                }
            }

            while ((ch = readChar(encoding)) != -1)
            {
                if (phase == 0)
                {
                        if (ch != '/' && ch != '>')
                        {
                            pushedChar = (char) ch;
                            hasPushedChar = true;

                            // not XML tag
                            return 0;
                        }
                        else if (ch == '>')
                        {
                            hasPushedChar = false;
                            // XML tag with children
                            return 1;
                        }
                        else
                        {
                            phase++;
                        }
                }
                else
                {
                    // character must be a '>'
                    if (ch == '>')
                    {
                        // XML tag without children
                        return 2;
                    }
                    else
                    {
                        // cannot be recognised as XML tag
                        return 0;
                    }
                }
            }
        }

        // Reached only when the stream ends before a result is decided.
        return 0;
    }



    // builds the node tree below the current node from the stream
    private void parseElements(int encoding, boolean testEncoding)
    {
        // Reads to end of stream with a node cursor that descends into each opening element and
        // climbs back on a matching closing tag or a self-closing end. Text between tags is
        // collected with whitespace runs collapsed and is added to the current node as a kind-3
        // child when the next '<' arrives. The first three characters are checked for a byte order
        // mark, and an encoding attribute in a declaration can also switch the mode.
        int ch = 0;
        // True from a '<' until its tag end is recognised; while it stays true, a later '<' is
        // dropped instead of opening a tag.
        boolean inTag = false;
        StringBuffer textBuf = new StringBuffer();
        TreeNode node = currentNode;

        // to know if there are spaces
        boolean lastBlank = true;
        // storeBlank records a pending space: whitespace after text sets it, and it becomes one
        // space only when more text follows, so "  hello   world  " between tags is stored as
        // "hello world".
        boolean storeBlank = false;

        // to test if encoding is UTF-8
        int[] startBuffer = new int[3];
        int sPos = 0;
        // Becomes true at the first '<', which ends the byte order mark check and lets text be
        // stored from then on.
        boolean encodingLocked = false;
        // Set by a detected byte order mark so that an encoding attribute can no longer switch the
        // mode.
        boolean utf8Detected = false;

        while ((ch = readChar(encoding)) != -1)
        {
            if (!isNotWhitespace((char) ch))
            {
                if (!lastBlank)
                {
                    storeBlank = true;
                }
            }
            else
            {
                if (ch == '<')
                {
                    if (inTag == false)
                    {
                        boolean closing = false;
                        int phase = 0; // can be 0 (none),  1 (children) or 2 (no children)
                        inTag = true;

                        if (textBuf.length() > 0)
                        {
                            // Text read before the first tag, such as a byte order mark, is
                            // discarded.
                            if (encodingLocked)
                            {
                                node.addChild(unescape(textBuf.toString()), 3);
                            }

                            textBuf.delete(0, textBuf.length());
                        }
                        encodingLocked = true;

                        // End of stream right after '<' ends parsing, and any pending text is not
                        // added.
                        if ((ch = readChar(encoding)) == -1) return;

                        // The character after '<' is pushed back for readName unless it is '/',
                        // which marks a closing tag.
                        if (ch != '/')
                        {
                            hasPushedChar = true;
                            pushedChar = (char) ch;
                        }
                        else
                        {
                            closing = true;
                        }

                        String name = readName(encoding);

                        if (name.startsWith("!--"))
                        {
                            // comment, skip to '-->'
                            skipUntil("-->", encoding);
                            inTag = false;
                        }
                        else if (name.startsWith("!"))
                        {
                            // a document type declaration, skip to its '>'
                            if (!hasPushedChar || pushedChar != '>') skipUntil(">", encoding);
                            // When readName stopped on the '>', as in <!X>, that pushed '>'
                            // already ends the declaration and is dropped here instead of being
                            // searched for.
                            hasPushedChar = false;
                            inTag = false;
                        }
                        else if (name.startsWith("?"))
                        {
                            if (!encodingLocked) encodingLocked = true;

                            // substring(1) drops the leading '?', so <?xml adds a kind-5 child
                            // named xml.
                            node.addChild(name.substring(1, name.length()), 5);

                            if (!closing)
                            {
                                Property prop;

                                // read attributes until the end of the tag is found
                                do
                                {
                                    // readAttribute returns null at the tag end or at end of
                                    // stream, which leaves the loop with phase still 0.
                                    if ((prop = readAttribute(encoding, true)) == null) break;

                                    node.addProperty(prop);

                                    // the declared encoding is used unless a UTF-8 start was detected
                                    if (!utf8Detected && testEncoding
                                        && prop.name.equals("encoding")
                                        && prop.value != null)
                                    {
                                        // Only utf-8 and ascii, in any letter case, switch the
                                        // mode; any other value leaves it. The new mode governs
                                        // every later readChar call of this parse.
                                        String test = prop.value.toLowerCase();

                                        if (test.equals("utf-8"))
                                        {
                                            encoding = ENCODING_UTF8;
                                        }
                                        else if (test.equals("ascii"))
                                        {
                                            encoding = ENCODING_ASCII;
                                        }
                                    }
                                }
                                while ((phase = readTagEnd(encoding, true)) == 0);

                                if (phase != 0) inTag = false;
                            }

                            // When the attribute loop ended on null, the tag end is still pending,
                            // usually as the pushed-back character, and is consumed here.
                            if (phase == 0 && readTagEnd(encoding, true) != 0) inTag = false;
                        }
                        else
                        {
                            if (!closing)
                            {
                                // The new child becomes the cursor, so its attributes and later
                                // content go to it.
                                node = node.addChild(name, 1);
                            
                                // read arguments/attributes until the end of the tag is found
                                Property prop;

                                do
                                {
                                    if ((prop = readAttribute(encoding, false)) == null) break;

                                    node.addProperty(prop);
                                }
                                // detect if XML has children, isn't compliant with XML standard
                                while ((phase = readTagEnd(encoding, false)) == 0);

                                if (phase != 0) inTag = false;
                            }
                            else
                            {
                                // A closing tag that does not match the current element is skipped.
                                closing = name.equals(node.name) && node.parent != null;
                            }

                            // Reached for closing tags and for opening tags whose attribute loop
                            // stopped on null; the tag end they leave behind is consumed here.
                            if (phase == 0)
                            {
                                phase = readTagEnd(encoding, false);

                                if (phase != 0) inTag = false;

                                // A closing tag ends with a plain '>', which reads as 1. It is
                                // turned into 2 so the current node steps back to its parent,
                                // unless the tag did not match.
                                if (closing && phase == 1) phase = 2;
                            }

                            // if no children, set to parent
                            if (phase == 2)
                            {
                                // The parent test in the closing-tag check keeps the cursor from
                                // moving above the root, whose parent is null.
                                node = node.parent;
                            }
                        }

                        // After any tag, leading whitespace of the next text is dropped and a
                        // pending space from before the tag is forgotten.
                        if (lastBlank == false)
                        {
                            lastBlank = true;
                            storeBlank = false;
                        }
                    }
                }
                else
                {
                    if (lastBlank) lastBlank = false;

                    if (storeBlank)
                    {
                        textBuf.append(' ');
                        storeBlank = false;
                    }

                    textBuf.append((char) ch);
                }
            }

            
            // The first three characters read before any '<' are kept, whatever they are, for the
            // byte order mark test.
            if (!encodingLocked && sPos < startBuffer.length)
            {
                startBuffer[sPos++] = ch;

                if (sPos == startBuffer.length)
                {
                    // UTF-8 byte order mark as it reads in ASCII mode
                    if (encoding == ENCODING_ASCII
                        && startBuffer[0] == 1087 && startBuffer[1] == 1035 && startBuffer[2] == 1039)
                    {
                        // decodeByte turns the bytes EF BB BF into 1087, 1035 and 1039 (each
                        // unsigned value plus 848), which is what the test compares; from here the
                        // rest of the stream is decoded as UTF-8.
                        encoding = ENCODING_UTF8;
                        utf8Detected = true;
                    }
                }
            }
        }
    }


    /**
     * Replaces the entities that attribute values also recognise by their characters.
     */
    private static String unescape(String text)
    {
        // This order must line up, position by position, with the replacement string used below,
        // since index e picks from both.
        String[] entities = { ENTITY_AMP, ENTITY_LT, ENTITY_GT, ENTITY_QUOT, ENTITY_APOS };
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length();)
        {
            // At each position the entities are tried from last to first; a match skips the whole
            // entity, so &amp;lt; becomes &lt; rather than <. Anything else, unknown entities
            // included, is copied one character at a time.
            int e = entities.length - 1;
            while (e >= 0 && !text.startsWith(entities[e], i)) e--;

            if (e >= 0)
            {
                result.append("&<>\"'".charAt(e));
                i += entities[e].length();
            }
            else
            {
                result.append(text.charAt(i++));
            }
        }

        return result.toString();
    }


    /**
     * Depth-first preorder search below parent, which is not tested itself, returning the first
     * node whose name equals name, or null; null children are skipped, and recursion goes as deep
     * as the tree.
     */
    private TreeNode findDescendant(TreeNode parent, String name)
    {
        TreeNode current = null;

        if (parent.getChildCount() > 0)
        {
            for (int i = 0, qty = parent.getChildCount(); i < qty; i++)
            {
                current =  parent.getChild(i);

                if (current != null)
                {
                    if (current.name.equals(name)) return current;
                    else
                    {
                        current = findDescendant(current, name);

                        if (current != null) return current;
                    }
                }
            }
        }

        return null;
    }


    /**
     * currentElement must be null or a direct child of root. With null, the whole tree under root
     * is searched. Otherwise currentElement's descendants come first, then each later sibling and
     * its descendants. Any other currentElement finds nothing.
     */
    public final TreeNode findNext(TreeNode root, TreeNode currentElement, String name)
    {
        return searchFrom(root, currentElement, false, name);
    }


    /**
     * Scans parent's children from currentElement onward. With childrenChecked true,
     * currentElement's subtree is not searched again, and when nothing matches the search moves up
     * to parent's parent with parent as the new starting element.
     */
    private TreeNode searchFrom(TreeNode parent, TreeNode currentElement, boolean childrenChecked, String name)
    {
        TreeNode child = null;

        if (parent.getChildCount() > 0)
        {
            int qty = parent.getChildCount();
            int childId = 0;

            if (currentElement != null)
            {
                // childId stops at the index of currentElement, stays 0 when it is null, and
                // reaches qty when it is not a child, which skips the scan.
                while (childId < qty)
                {
                    if (currentElement == parent.getChild(childId)) break;

                    childId++;
                }
            }

    
            for (int i = childId; i < qty; i++)
            {
                child = parent.getChild(i);

                if (child != null)
                {
                    // the current element itself doesn't match, only its descendants are searched
                    if (currentElement != null && i == childId)
                    {
                        if (!childrenChecked)
                        {
                            TreeNode found = findDescendant(child, name);

                            if (found != null) return found;
                        }
                    }
                    else
                    {
                        if (child.name.equals(name))
                        {
                            return child;
                        }

                        TreeNode found = findDescendant(child, name);

                        if (found != null) return found;
                    }
                }
            }
        }

        child = null;

        // has parent and parent requested other item
        if (parent.parent != null && childrenChecked)
        {
            child = searchFrom(parent.parent, parent, true, name);
        }

        return child;
    }



    // bytes above 0x7F are mapped into the Cyrillic block
    private static char decodeByte(byte value)
    {
        // Bytes 0 to 127 pass through unchanged. For the rest the char cast wraps, and the default
        // case yields the unsigned byte value plus 848, so 0xEF (-17) becomes 1087; three byte
        // values, -88, -72 and -71, get their own offsets.
        if (value >= 0) return (char) value;

        switch(value)
        {
            case -88: return (char) (value + 9 - 64432);
            case -72: return (char) (value + 73 - 64432);
            case -71: return (char) (value + 7437 - 64432);

            default:
                return (char) (value - 64432);
        }
    }


    /*
        U-00000080 - U-000007FF:  110xxxxx 10xxxxxx
        U-00000800 - U-0000FFFF:  1110xxxx 10xxxxxx 10xxxxxx
        U-00010000 - U-001FFFFF:  11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
        U-00200000 - U-03FFFFFF:  111110xx 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx
        U-04000000 - U-7FFFFFFF:  1111110x 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx
    */

    private int readChar(int encoding)
    {
        // Returns the next character, or -1 at end of stream, on a read error, for an unknown
        // mode, or in UTF-8 mode for a sequence it does not accept; every caller treats -1 as the
        // end.
        int result = -1;

        if (encoding == ENCODING_ASCII)
        {
            try
            {
                result = input.read();

                if (result >= 0)
                {
                    result = decodeByte((byte) result);
                }
            }
            catch(Exception ne)
            {
                result = -1;
            }
        }
        else if (encoding == ENCODING_UTF8)
        {
            try
            {
                result = input.read();
            }
            catch(Exception ne)
            {
                result = -1;
            }

            // Bytes below 0x80 are returned as they are. The loop tests only bits 0x40 and 0x20: a
            // lead byte 110xxxxx starts a two-byte sequence, and a lead with both bits set returns
            // -1. Example: C3 A9 gives (0x03 << 6) + 0x29 = 233.
            if (result >= 0 && (result & 0x80) != 0)
            {
                int temp;
                int leadingOnes = 0;

                // count leading bits
                for (int i = 1; i < 3; i++)
                {
                    if ((result & (0x80 >> i)) != 0) leadingOnes++;
                    else break;
                }


                if (leadingOnes > 1)
                {
                    result = -1;
                }
                else
                {
                    temp = ((result & 0x1F) << 6);

                    try
                    {
                        result = input.read();
                    }
                    catch(Exception ne)
                    {
                        result = -1;
                    }

                    // The second byte must be a continuation byte, 10xxxxxx; anything else, end of
                    // stream included, gives -1.
                    if ((result & 0x80) != 0 && (result & 0x40) == 0)
                    {
                        result = temp + (result & 0x3F);
                    }
                    else
                    {
                        result = -1;
                    }            
                }
            }
        }

        return result;
    }


}
