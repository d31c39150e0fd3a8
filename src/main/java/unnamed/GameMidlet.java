/*
 * Creates and starts the canvas only on the phone's first startApp, then forwards the phone's
 * pause and destroy calls to it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The GameMidlet class: the start of the game, which the phone runs.
 */
public final class GameMidlet extends MIDlet {

  /** The game's canvas */
  private GameCanvas canvas;

  /**
   * Shows the game and starts it the first time; after a pause the game stays paused until the
   * user resumes it.
   */
  public final void startApp() {
    if (this.canvas == null) {
      this.canvas = new GameCanvas(this);
      this.canvas.start();
      Display.getDisplay(this).setCurrent(this.canvas);
    }
  }

  /**
   * Pauses the game when the phone pauses the MIDlet.
   */
  public final void pauseApp() {
    this.canvas.pause(true);
  }

  /**
   * Stops the game and releases what it holds.
   * 
   * @param unconditional ignored: the game can always end
   */
  public final void destroyApp(boolean unconditional) {
    // Both the phone and the Exit command call this; stop waits for the game loop to end.
    this.canvas.stop();
  }
}
