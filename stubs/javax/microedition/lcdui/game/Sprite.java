/*
 * Draws one frame of a strip image at the layer's top-left, flipped upside down on request, and
 * tests overlap pixel by pixel against a copy of the pixels taken once.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for MIDP's Sprite, with only the members that the game calls. MicroEmulator 2.0.4's own
 * Sprite throws from collidesWith(Sprite, true) whenever either sprite shows a frame other than
 * its first, which kills the game thread at the first touch. This class sits before the emulator's
 * jars on the classpath. The position is always the top-left corner of the drawn frame.
 */
public class Sprite extends Layer {

  /** No transform */
  public static final int TRANS_NONE = 0;

  /** Mirrored and turned by 180 degrees, that is upside down */
  public static final int TRANS_MIRROR_ROT180 = 1;

  /** The image holding the frames side by side, row by row */
  private Image image;

  /** The image's pixels as ARGB */
  private int[] pixels;

  /** Frames in one row of the image */
  private int columns;

  /** The frame sequence */
  private int[] sequence;

  /** Index in the frame sequence */
  private int index;

  /** The transform */
  private int transform;

  /**
   * Constructor
   * @param image Image holding the frames
   * @param frameWidth Width of a frame
   * @param frameHeight Height of a frame
   */
  public Sprite(Image image, int frameWidth, int frameHeight) {
    super(0, 0, frameWidth, frameHeight, true);
    this.image = image;
    this.pixels = new int[image.getWidth() * image.getHeight()];
    image.getRGB(this.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    // MIDP's Sprite throws when the image is not a whole number of frames; here the leftover is
    // dropped.
    this.columns = image.getWidth() / frameWidth;
    this.sequence = new int[this.columns * (image.getHeight() / frameHeight)];
    for (int i = 0; i < this.sequence.length; i++) {
      this.sequence[i] = i;
    }
  }

  /**
   * Sets the frame sequence and shows its first entry.
   * @param sequence Frame indexes
   */
  public void setFrameSequence(int[] sequence) {
    // The sequence is stored as given, while MIDP's Sprite takes null as a return to the default
    // sequence.
    this.sequence = sequence;
    this.index = 0;
  }

  /** Shows the next frame of the sequence, after the last the first. */
  public void nextFrame() {
    this.index = (this.index + 1) % this.sequence.length;
  }

  /**
   * Sets the transform.
   * @param transform TRANS_NONE or TRANS_MIRROR_ROT180
   */
  public void setTransform(int transform) {
    this.transform = transform;
  }

  /**
   * Draws the current frame with the transform.
   * @param g Graphics to draw on
   */
  public final void paint(Graphics g) {
    int frame = this.sequence[this.index];
    g.drawRegion(this.image, frame % this.columns * getWidth(), frame / this.columns * getHeight(),
        getWidth(), getHeight(), this.transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Tells whether this sprite overlaps another.
   * @param other The other sprite
   * @param pixelLevel true to count only pixels that are opaque in both
   * @return true if they overlap
   */
  public final boolean collidesWith(Sprite other, boolean pixelLevel) {
    int right = Math.min(getX() + getWidth(), other.getX() + other.getWidth());
    int bottom = Math.min(getY() + getHeight(), other.getY() + other.getHeight());
    for (int y = Math.max(getY(), other.getY()); y < bottom; y++) {
      for (int x = Math.max(getX(), other.getX()); x < right; x++) {
        if (!pixelLevel || (this.isOpaque(x, y) && other.isOpaque(x, y))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Tells whether the drawn sprite is opaque at a point on the screen inside it.
   * @param x x on the screen
   * @param y y on the screen
   * @return true if the pixel there is not fully transparent
   */
  private boolean isOpaque(int x, int y) {
    int frame = this.sequence[this.index];
    int frameY = y - getY();
    if (this.transform == TRANS_MIRROR_ROT180) {
      frameY = getHeight() - 1 - frameY;
    }
    int imageX = frame % this.columns * getWidth() + x - getX();
    int imageY = frame / this.columns * getHeight() + frameY;
    return this.pixels[imageY * this.image.getWidth() + imageX] >>> 24 != 0;
  }
}
