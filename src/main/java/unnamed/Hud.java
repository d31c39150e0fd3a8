package unnamed;

import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Hud class
 */
public final class Hud {

  private GameCanvas game;

  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  /** points for the coins */
  public int points;

  /**highpoints */
  private int bestScore;

  /** damage count*/
  private int damage;

  /** Width of the progress bar*/
  private int barWidth;

  /** Shadow image */
  private Image shadowImage;

  /**
   * Constructor
   * @param game GameCanvas instance.
   */
  public Hud(GameCanvas game) {
    this.game = game;
  }

  /**
   * Screen size dependent fields are set here only
   */
  public final void reset() {
    // The life bar's full length is a quarter of the screen width.
    this.barWidth = this.game.screenWidth;
    this.points = 0;
    this.damage = 0;
    loadBestScore();
  }
  
  /**
   * Screen size independent fields are set here.
   */
  public final void restart() {
    this.points = 0;
    this.damage = 0;
    loadBestScore();
  }

  /**
   * Loads the image
   */
  public final void loadImage() {
    try {
      // Three font lines tall, covering the LIFE, BEST and POINTS rows. Call this after reset so
      // that barWidth is set.
      shadowImage = Utils.loadScaledImage("/game/shadow.png",this.barWidth, 3*font.getHeight());
    } catch (Exception e) {
    }
  }

  /**
   * sets image to null
   */
  public final void releaseImage() {
    shadowImage = null;
  }

  /**
   * Loads the best score from persistent storage.
   */
  private void loadBestScore() {

    String result = Utils.readRecord("bestscore").trim();

    if (result != null && !"".equals(result)) {
      this.bestScore = Integer.parseInt(result);
    } else {
      this.bestScore = 0;
    }
  }

  /**
   * Displays HUD
   * 
   * @param g Graphics instance of canvas.
   */
  public final void paint(Graphics g) {

  g.drawImage(shadowImage, this.barWidth/2, 0, Graphics.HCENTER | Graphics.TOP);

    g.setColor(255, 255, 255);
    g.setFont(this.font);
    g.drawString("LIFE : ", 0, 0, 0);

    // The extra spaces leave a gap between the label and the bar.
    int xPos = this.font.stringWidth("Life :   ");

    g.setColor(255, 0, 0);
    // The bar shrinks by one pixel per point of damage.
    g.fillRoundRect(xPos , 0, this.barWidth / 4 - this.damage,this.font.getHeight(),10,10);
    g.setColor(0,0,0);
    g.drawRoundRect(xPos , 0, this.barWidth / 4 - this.damage,this.font.getHeight(),10,10);

    g.setColor(255, 255, 255);
    g.setFont(this.font);
    g.drawString("BEST   : " + this.bestScore, 0, this.font.getHeight(),
        0);

    g.drawString("POINTS : " + this.points, 0, 2*this.font.getHeight(), 0);
  }

  /**
   * Add to the points achieved.
   */
  public final void addPoint(int p) {
    // Each call adds exactly one point, whatever p is.
    points++;

    // Every 100 points the scroll speed rises by one. This also speeds up the player, coins and
    // enemies.
    if (points % 100 == 0) {
      game.scrollSpeed = game.scrollSpeed + 1;
    }

    if (points > this.bestScore) {
      this.bestScore = points;
      // The record is rewritten on every point beyond the old best.
      Utils.writeRecord("bestscore", "" + this.bestScore);

    }
  }

  /**
   * Applies damage, ending the game once the life bar is used up.
   */
  public final void takeDamage(int d) {

    // The limit is tested before adding, so damage can pass barWidth/4 once. The game ends on the
    // hit after that.
    if(this.damage >= this.barWidth / 4) {
      game.endGame();
    } else {
      this.damage = this.damage + d;
    }
  }
}
