package unnamed;

import com.bigmonsterapps.primary.Utils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Coin class
 */
public final class Coin {

  /** X Position of the coin based on last update */
  private int x;

  /** Y Position of the coin based on last update */
  private int y;

  /** width of the canvas based on last update*/
  public int canvasWidth;

  /** sky-y */
  private int topY;

  /** ground-y */
  private int groundY;

  /** frame index*/
  private int[] frames = {0, 1, 2, 3, 4, 5, 6};

  /** The sprite for displaying the animation */
  private Sprite sprite;

  /** The counter for active state */
  private int counter;

  /** GameCanvas instance for accessing options and functions of the canvas */
  GameCanvas game;

  /**
   * Constructor
   * @param canvas
   * @param speed
   */
  public Coin(GameCanvas canvas, int speed) {

    this.game = canvas;

  }

  /**
   * Builds a list of distinct random values and resets the counter.
   */
  public final void shuffleValues() {

    int valueCount = 10;
    Vector randints = new Vector(valueCount * 10);

    for (int k = 0; k < valueCount;) {

      // The range is 0..9, so the loop keeps retrying duplicates until all ten values are drawn.
      int newInt = Coin.randomBetween(0, valueCount);
      if (!randints.contains(new Integer(newInt))) {
        randints.addElement(new Integer(newInt));
        k++;
      }
    }

    // Only the first seven of the ten shuffled values are read.
    for (int w = 0; w < 7; w++) {
      int lane = Integer.parseInt(randints.elementAt(w).toString());

      this.counter = 0;
    }
  }

  /**
   * Loads coin image.
   */
  public final void load(int i) {
    try {
      Image coinImage =
          Utils.loadScaledImage("/game/coin.png", frames.length * (this.canvasWidth / 10), this.canvasWidth / 10);
      sprite = new Sprite(coinImage, coinImage.getWidth() / frames.length, coinImage.getHeight());
      sprite.setFrameSequence(frames);
    } catch (Exception e) {
    }

    // placeCoin reads the sprite size, so it needs the sprite loaded. canvasWidth must be set
    // before load.
    this.shuffleValues();
    placeCoin();
  }

  /**
  * Places the coin at any one of the lanes.
  */
  private void placeCoin() {

    int lane;
    // Starts off-screen to the right, between canvasWidth plus sprite width and twice canvasWidth,
    // so the coin scrolls in.
    x = Coin.randomBetween(this.canvasWidth + sprite.getWidth(), 2 * this.canvasWidth);
    // Lane is 0..5; even lanes go to the ground and odd lanes to the top, three each.
    lane = Coin.randomBetween(0, 6);

    this.topY = Stage.stageTop + this.canvasWidth / 20;
    this.groundY = Stage.stageBottom - sprite.getHeight();

    if (lane % 2 == 0) {
      y = this.groundY;
      sprite.setTransform(Sprite.TRANS_NONE);
    } else {
      y = this.topY;
      sprite.setTransform(Sprite.TRANS_NONE);
      sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
    }
  }

  /**
   * returns random numbers between range.
   * 
   * @param start Starting range
   * @param end Ending range
   * @return integer
   */
  private static int randomBetween(int start, int end) {

    Random randNumGen = new Random();
    // nextInt() % span keeps the sign of nextInt(), so delta is -(span-1)..span-1 before the sign
    // flip. The result is start..end-1, and end must exceed start or the modulo throws.
    int delta = randNumGen.nextInt() % (end - start);

    if (delta < 0) {
      delta = -delta;
    }
    return (start + delta);
  }

  /**
   * Renders the Coin.
   * 
   * @param g Graphics instance of canvas.
   */
  protected final void paint(Graphics g) {
    sprite.setPosition(x, y);
    sprite.paint(g);
  }

  /**
   * Updates the coin position with scrolling.
   */
  public final void update() {

    // Movement stops while paused, but the collision check below still runs.
    if (this.game.paused == 0) {
      if (x > -sprite.getWidth()) {
        x = x - 6 - game.scrollSpeed;
      } else {
        placeCoin();
      }
      sprite.nextFrame();
    }
    // A picked-up coin goes back off-screen, so it scores only once.
    boolean collided = game.player.checkCollision(sprite, 1);
    if (collided) {
      placeCoin();
    }
  }

  /**
   * Sets sprite to null
   */
  public final void release() {
    sprite = null;
  }

}
