package unnamed;

import com.bigmonsterapps.primary.Utils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Enemy class
 */
public final class Enemy {

  /** X Position of the Enemy avatar based on last update */
  private int x;

  /** Y Position of the Enemy avatar based on last update */
  private int y;

  /** width of the canvas based on last update*/
  public int canvasWidth;

  /** sky-y */
  private int topY;

  /** ground-y */
  private int groundY;

  /** frame index*/
  private int[] frames = {0};

  /** The sprite for displaying the animation */
  private Sprite sprite;

  /** The counter for active state */
  private int counter;

  /** GameCanvas instance for accessing options and functions of the canvas */
  GameCanvas game;

  /** horizontal speed */
  private int speed;

  /**
   * Constructor
   * @param canvas
   * @param trckRad
   */
  public Enemy(GameCanvas canvas, int trckRad) {

    this.game = canvas;

  }

  /**
   * Builds a list of distinct random values and resets the counter.
   */
  public final void shuffleValues() {

    int valueCount = 10;
    Vector randints = new Vector(valueCount * 10);

    for (int k = 0; k < valueCount;) {

      int newInt = Enemy.randomBetween(0, valueCount);
      if (!randints.contains(new Integer(newInt))) {
        randints.addElement(new Integer(newInt));
        k++; // only counts values not seen before
      }
    }

    for (int w = 0; w < 7; w++) {
      int lane = Integer.parseInt(randints.elementAt(w).toString());

      this.counter = 0;
    }
  }

  /**
   * Loads image for the creature.
   */
  public final void load(int i) {
    try {
      // A single frame, a sixth of the canvas width wide and an eighth tall; width 240 gives
      // 40x30.
      Image creatureImage =
          Utils.loadScaledImage("/game/enemy.png", frames.length * (this.canvasWidth / 6), this.canvasWidth / 8);
      sprite =
          new Sprite(creatureImage, creatureImage.getWidth() / frames.length,
              creatureImage.getHeight());
      sprite.setFrameSequence(frames);
    } catch (Exception e) {
    }
    this.shuffleValues();
    placeEnemy();
  }

  /**
  * Places the creature at any one of the lanes.
  */
  private void placeEnemy() {

    int lane;
    int speedModerator;
    // Up to three canvas widths out, so enemies can spawn farther off than coins, which reach at
    // most two.
    x = Enemy.randomBetween(this.canvasWidth + sprite.getWidth(), 3 * this.canvasWidth);
    lane = Enemy.randomBetween(0, 6);
    // speedModerator is 6..11; 6 and 9 give speed 7, the other four give 10.
    speedModerator = Enemy.randomBetween(6, 12);

    this.topY = Stage.stageTop + this.canvasWidth / 20;
    this.groundY = Stage.stageBottom - sprite.getHeight();

    if (speedModerator % 3 == 0)
      speed = 7;
    else
      speed = 10;

    if (lane % 2 == 0) {
      y = this.groundY;
      sprite.setTransform(Sprite.TRANS_NONE);
    } else {
      y = this.topY;
      sprite.setTransform(Sprite.TRANS_NONE);
      sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
    }
    System.out.println("reset Position" + x);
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
    int delta = randNumGen.nextInt() % (end - start);

    if (delta < 0) {
      delta = -delta;
    }
    return (start + delta);
  }

  /**
   * Renders the creature.
   * 
   * @param g Graphics instance of canvas.
   */
  protected final void paint(Graphics g) {
    sprite.setPosition(x, y);
    sprite.paint(g);
  }

  /**
   * Updates the creature position with scrolling.
   */
  public final void update() {

    if (this.game.paused == 0) {
      if (x > -sprite.getWidth()) {
        // Each enemy's own speed is added to the shared scroll speed.
        x = x - speed - game.scrollSpeed;
      } else {
        placeEnemy();
      }
      sprite.nextFrame();
    }
    boolean collided = game.player.checkCollision(sprite, 2);

    // Respawning on a hit makes one overlap cost a single hit instead of one per frame.
    if (collided) {
      placeEnemy();
    }

  }

  /**
   * Sets sprite to null
   */
  public final void release() {
    sprite = null;
  }

}
