package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class GameMidlet extends MIDlet {
  public Display display = null;
  public GameScreen canvas = null;
  
  public GameMidlet() {
    display = Display.getDisplay(this);
    canvas = new GameScreen(this);
    display.setCurrent(canvas);
    canvas.init();
  }  

  /**
   * Called to signal the MIDlet to enter the Active state.
   */
  public void startApp() {
  }
    
  /**
   * Called to signal the MIDlet to enter the Paused state.
   */
  public void pauseApp() {
  }
  
  /**
   * Called to signal the MIDlet to terminate.
   * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has
to be released.
   */
  public void destroyApp(boolean unconditional) {
    canvas.shutdown();
  }
 /**
   * Quits the game.
   */
  public void quit() {
    // The canvas is shut down first, because after notifyDestroyed() the MIDlet counts as
    // destroyed and destroyApp() is not called for it.
    canvas.shutdown();
    this.notifyDestroyed();
  }
}
