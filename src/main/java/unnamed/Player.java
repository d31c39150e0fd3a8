package unnamed;

import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Player class
 */
public final class Player {

  /** Frame sequence for animation */
  private int[] frameOrder = {3, 2, 1, 0};

  /** Sprites for animation */
  public Sprite[] sprites = new Sprite[1];

  /** Y Position of the player based on last update */
  public int spriteY;

  /** X Position of the player based on last update */
  public int spriteX;

  /** Game canvas */
  private GameCanvas canvas;

  /** width of the canvas based on last update*/
  private int canvasWidth;

  /** height of the canvas based on last update*/
  private int canvasHeight;

  /** State */
  private int state;

  /** State */
  private int jumpUpState = 2;

  /** State */
  private int fallState = 3;

  /** State */
  private int idleState = 4;

  /** ground-y */
  private int groundY;

  /** sky-y */
  private int topLimit;

  /** current Frame index*/
  public int frameIndex = 0;

  /**
   * indicates whether player is facing upside down.
   */
  private boolean flipped;

  /** Constructor
   * @param gameCanvas - canvas*/
  public Player(GameCanvas gameCanvas) {
    this.canvas = gameCanvas;
  }

  /**
   * initialize values
   */
  public final void initLayout() {

    this.state = this.idleState;
    this.frameIndex = 0;
    this.canvasWidth = this.canvas.getWidth();
    this.canvasHeight = this.canvas.getHeight();
    this.flipped = false;
  }

  /**
   * Resets sprite image to default position.
   */
  public final void placeOnGround() {

    this.frameIndex = 0;
    // Half the sprite width, so the player sits half a sprite in from the left edge.
    this.spriteX = sprites[0].getWidth() / 2;

    // The top stop is a twentieth of the canvas width below the stage top, e.g. width 240 gives 12
    // px. Coin and Enemy use the same offset for their top lane.
    this.topLimit = Stage.stageTop + this.canvasWidth / 20;
    // This puts the sprite's bottom edge on the stage bottom.
    this.groundY = Stage.stageBottom - sprites[0].getHeight();

    this.spriteY = groundY;
    this.flipped = false;
  }

  /**
   * Loads sprites for animation
   */
  public final void loadSprites() {
    try {
      Image[] playerImg = new Image[sprites.length];

      for (int ic = 0; ic < sprites.length; ic++) {

        // Scaled to a strip of four frames, each a quarter of the canvas width square. Width 240
        // gives a 240x60 strip of 60 px frames.
        playerImg[ic] =
            Utils.loadScaledImage("/game/player" + (ic + 1) + ".png", this.frameOrder.length * (this.canvasWidth / 4),
                this.canvasWidth / 4);

        sprites[ic] =
            new Sprite(playerImg[ic], playerImg[ic].getWidth() / this.frameOrder.length,
                playerImg[ic].getHeight());
        playerImg[ic] = null;
      }
      // This reads sprites[0] for its size, so it must run after the sprites are built. initLayout
      // must run first so that canvasWidth is not 0.
      placeOnGround();
    } catch (Exception e) {
    }
  }

  /**
   * Flips the player and starts moving towards the top or back to the ground.
   */
  public final void toggleFacing() {

    this.flipped = !this.flipped;

    // Each flip starts a move: to the top when flipped, back to the ground otherwise. Mirror plus
    // 180° rotation draws the sprite upside down.
    if (this.flipped) {
      this.state = this.jumpUpState;
      sprites[0].setTransform(Sprite.TRANS_MIRROR_ROT180);
    } else {
      this.state = this.fallState;
      sprites[0].setTransform(Sprite.TRANS_NONE);
    }
  }

  /**
   * Sets idle state.
   */
  public final void resetState() {
    this.state = this.idleState;
  }

  /**
   * Sets idle state.
   */
  public final void stopMoving() {
    this.state = this.idleState;
  }

  /**
   * Updates the current player.
   */
  public final void update() {

    // The animation advances on every update, even while idle.
    this.sprites[0].nextFrame();

    if (this.state == this.jumpUpState) {
      // The limit is tested before moving, so the last step of 7 + scrollSpeed can pass topLimit.
      // The next update then stops it.
      if (spriteY <= topLimit) {
        this.state = this.idleState;
      } else {
        this.spriteY = this.spriteY - 7 - canvas.scrollSpeed;
      }

    } else if (this.state == this.fallState) {
      if (spriteY >= this.groundY) {
        this.state = this.idleState;
      } else {
        this.spriteY = this.spriteY + 7 + canvas.scrollSpeed;
      }
    }
  }

  /**
   * Checks dynamic objects in the game for collision with player 
   * @param obj Object to be checked with this class
   * @param checktype Type of object, enemy/coin/trap
   * @return true if collided otherwise false.
   */
  public final boolean checkCollision(Sprite obj, int checktype) {

    // The collision test is pixel-level on the current frame. Type 2 hurts, types 1 and 3 score,
    // and any other type returns false even on overlap.
    if (this.sprites[this.frameIndex].collidesWith(obj, true) && checktype == 2) {
      this.canvas.soundPlayer.playSound(3);
      // If screenWidth equals the canvas width of 240, each hit adds 12 against a 60 px bar. Five
      // hits empty the bar and the sixth ends the game.
      canvas.hud.takeDamage(this.canvasWidth / 20);
      return true;
    } else if (this.sprites[this.frameIndex].collidesWith(obj, true) && checktype == 1) {
      canvas.hud.addPoint(1);
      this.canvas.soundPlayer.playSound(2);
      return true;
    } else if (this.sprites[this.frameIndex].collidesWith(obj, true) && checktype == 3) {
      canvas.hud.addPoint(1);
      this.canvas.soundPlayer.playSound(4);
      return true;
    }
    return false;
  }

}
