/*
 * Canvas that owns a ChatLog and a SocketClient. init builds the log sized to the screen, then
 * connects using the MIDlet's Server-Host and Server-Port properties. Server messages arrive
 * through onMessage, which adds or refreshes the sender's entry and appends a chat line, while
 * status text goes through addText. Every change to the log, and every paint, holds the log's own
 * lock, because messages come from the client's thread while painting runs separately. init must
 * run before chatLog is used.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import Game.GameMidlet;

/**
 * The game's chat screen: shows the chat log and adds each message from the server as a line.
 */
public final class GameScreen extends Canvas implements ConnectionListener, CommandListener
{
    public GameMidlet midlet;
    public ChatLog chatLog = null;
    public SocketClient client = null;

    public GameScreen(GameMidlet midlet)
    {
        this.midlet = midlet;
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
    }

    /**
     * Creates the chat log and connects to Server-Host and Server-Port from the MIDlet's settings.
     */
    public final void init()
    {
        // The log is assigned before the client is made, since a failed connect writes its notice
        // into chatLog through addText.
        ChatLog log = new ChatLog();
        log.nameFont = Font.getDefaultFont();
        log.textFont = Font.getDefaultFont();
        log.setViewport(getWidth(), getHeight());
        chatLog = log;

        client = new SocketClient(this);
        // Server-Port must hold a decimal number; otherwise Integer.parseInt throws before any
        // connection is tried.
        int port = Integer.parseInt(midlet.getAppProperty("Server-Port"));
        // connect returns 0 on success; any other value only adds a status line, and the screen
        // stays up.
        if (client.connect(midlet.getAppProperty("Server-Host"), port) != 0)
        {
            addText("Connection failed");
        }
    }

    /**
     * Fields: 0 the sender's id, 1 the sender's name, 2 the sender's count, 3 the text. A message
     * without one of them is left out.
     */
    public final void onMessage(int messageId, Hashtable message)
    {
        try
        {
            int senderId = MessageCodec.getInt(message, 0);
            String name = (String) MessageCodec.getField(message, 1);
            int count = MessageCodec.getInt(message, 2);
            String text = (String) MessageCodec.getField(message, 3);

            // addEntry runs first so that findEntry(senderId) returns the entry, new or existing,
            // that the line links to.
            synchronized (chatLog)
            {
                // A repeated sender id adds no second entry; ChatLogTest shows one bob after two
                // adds.
                chatLog.addEntry(senderId, name, count, 0, 0);
                chatLog.addLine(senderId, messageId, 0, text, chatLog.findEntry(senderId), null, null, null);
            }
        }
        catch (DataFormatException e) { System.out.println("GameScreen message " + messageId + ": " + e); }
        catch (ClassCastException e) { System.out.println("GameScreen message " + messageId + ": " + e); }
        repaint();
    }

    public final void onConnectionLost()
    {
        addText("Connection lost");
    }

    private void addText(String text)
    {
        synchronized (chatLog)
        {
            // Sender 0 and no entry give the line an empty prefix, as GameProgramTest checks for
            // "Connection lost".
            chatLog.addLine(0, 0, 0, text, null, null, null, null);
        }
        repaint();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The screen is shown before init() has made the log.
        if (chatLog != null)
        {
            synchronized (chatLog)
            {
                chatLog.paint(g, 0, 0, Font.getDefaultFont(), Font.getDefaultFont());
            }
        }
    }

    protected final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        // Each key press scrolls by one default-font line height; UP passes a negative amount.
        if (action == UP) { chatLog.scrollBack(-Font.getDefaultFont().getHeight()); }
        else if (action == DOWN) { chatLog.scrollBack(Font.getDefaultFont().getHeight()); }
        repaint();
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c.getCommandType() == Command.EXIT) { midlet.quit(); }
    }

    public final void shutdown()
    {
        client.disconnect();
    }
}
