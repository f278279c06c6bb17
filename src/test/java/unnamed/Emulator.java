/*
 * Shared fixture. start launches a relay server, writes a temporary JAD whose Server-Host and
 * Server-Port point at it, then boots GameMidlet headless and keeps the instance. Later calls
 * return the same MIDlet, and synchronized keeps concurrent test classes from starting it twice.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Game.GameMidlet;
import gameserver.RelayServer;

/**
 * Starts the emulator once per test run, with GameMidlet connected to the relay on a free port.
 */
final class Emulator
{
    static RelayServer relay;
    static GameMidlet midlet;

    static synchronized GameMidlet start() throws Exception
    {
        if (midlet == null)
        {
            relay = new RelayServer(0);
            // The relay runs on its own thread; getPort supplies the port written into the JAD.
            new Thread(relay).start();
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            FileWriter writer = new FileWriter(jad);
            writer.write("Server-Host: 127.0.0.1\nServer-Port: " + relay.getPort() + "\n");
            writer.close();
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", jad.getPath(), "Game.GameMidlet" });
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** Waits up to five seconds for condition to hold. */
    static boolean waitFor(Condition condition) throws InterruptedException
    {
        // 100 checks 50 ms apart give the five seconds; the final check after the loop catches a
        // condition met during the last sleep.
        for (int i = 0; i < 100 && !condition.holds(); i++)
        {
            Thread.sleep(50);
        }
        return condition.holds();
    }

    interface Condition
    {
        boolean holds();
    }
}
