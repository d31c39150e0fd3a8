/*
 * Boots the game in a headless MicroEmulator with a chosen record store, waits until the canvas is
 * shown, and reads private fields by reflection to check scoring, damage, speed, pause, sound,
 * game over and exit. Commands go through the emulator's display, as a user's would, and so do
 * keys. Tests that act on objects directly take the canvas's lock first, so no tick of the game
 * loop runs in between; timed tests instead sleep and watch the loop move things. After each test
 * Exit is pressed if the game still runs, and sound is set back off.
 */
package unnamed;

import static org.junit.Assert.*;

import com.bigmonsterapps.primary.Utils;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import silentsound.SilentMixerProvider;

/**
 * Plays the game in MicroEmulator, started as the phone starts it: a test a job of JOBS.md. A test
 * that plays a tick itself holds the canvas, which keeps the game loop out.
 */
public class GameTest {

  private GameCanvas canvas;
  private Coin coin;
  private Enemy enemy;
  private DisplayAccess display;

  @Before
  public void start() throws Exception {
    // The memory record store starts empty, so each test starts with no best score kept.
    start("memory");
  }

  @After
  public void exit() throws Exception {
    if (MIDletBridge.getCurrentMIDlet() instanceof GameMidlet) {
      press("Exit");
    }
    // SoundPlayer.enabled is static, so it would otherwise carry over into the next test.
    SoundPlayer.enabled = false;
  }

  private void start(String rms) throws Exception {
    // The system class loader lets the test and the MIDlet share classes, and with them static
    // state such as SoundPlayer.enabled and Stage's bounds.
    Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "unnamed.GameMidlet"});
    this.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // Waits up to about 5 seconds, 500 tries of 10 ms, for startApp to show the canvas.
    for (int i = 0; !(this.display.getCurrent() instanceof GameCanvas); i++) {
      assertTrue(i < 500);
      Thread.sleep(10);
    }
    this.canvas = (GameCanvas) this.display.getCurrent();
    // The tests use only the first coin and the first enemy.
    this.coin = ((Coin[]) get(this.canvas, "coins"))[0];
    this.enemy = ((Enemy[]) get(this.canvas, "enemies"))[0];
  }

  private Command command(String label) {
    // Only commands the screen shows now are searched, so a removed command gives null; the
    // game-over test waits on that.
    Vector commands = this.display.getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label)) {
        return command;
      }
    }
    return null;
  }

  private void press(String label) {
    this.display.commandAction(command(label), this.canvas);
  }

  private static Object get(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static int number(Object owner, String name) throws Exception {
    return ((Integer) get(owner, name)).intValue();
  }

  /** Puts a coin or an enemy on the player, then plays a tick of it as the game loop does. */
  private void touch(Object thing) throws Exception {
    // Moves the private x and y onto the player's drawn position, so the two sprites overlap
    // fully.
    for (String name : new String[] {"x", "y"}) {
      Field field = thing.getClass().getDeclaredField(name);
      field.setAccessible(true);
      field.setInt(thing, name.equals("x") ? this.canvas.player.spriteX : this.canvas.player.spriteY);
    }
    // Painting into a throwaway 1 by 1 image places the sprite without touching the screen.
    Graphics g = Image.createImage(1, 1).getGraphics();
    if (thing == this.coin) {
      // Paint, update, paint mirrors the draw, tick, draw order of the game: the first paint puts
      // the sprite where the collision is tested, and the second leaves it where update moved it.
      this.coin.paint(g);
      this.coin.update();
      this.coin.paint(g);
    } else {
      this.enemy.paint(g);
      this.enemy.update();
      this.enemy.paint(g);
    }
  }

  /** Waits until the player has moved away from a y and stopped, and returns where it stopped. */
  private int playerMovesAndStops(int from) throws Exception {
    // Samples every 200 ms, up to 100 times, and returns once a sample differs from from and
    // equals the sample before, so a player still moving is not taken as stopped.
    for (int y = from, i = 0; i < 100; i++, y = this.canvas.player.spriteY) {
      Thread.sleep(200);
      if (y != from && this.canvas.player.spriteY == y) {
        return y;
      }
    }
    throw new AssertionError("the player never moved and stopped");
  }

  private int ground() {
    // The y at which the player stands, with its sprite's bottom on stageBottom.
    return Stage.stageBottom - this.canvas.player.sprites[0].getHeight();
  }

  @Test
  public void startShowsTheGameRunning() throws Exception {
    int coinX = number(this.coin, "x");
    Thread.sleep(200);
    assertEquals(ground(), this.canvas.player.spriteY);
    // The player starts half its own width in from the left edge.
    assertEquals(this.canvas.player.sprites[0].getWidth() / 2, this.canvas.player.spriteX);
    assertEquals(0, this.canvas.hud.points);
    assertEquals(0, number(this.canvas.hud, "damage"));
    assertTrue(number(this.coin, "x") < coinX);
  }

  @Test
  public void keyFlipsThePlayerUpAndDown() throws Exception {
    this.display.keyPressed('5');
    int top = playerMovesAndStops(ground());
    // The player must stop below stageTop by at most screenWidth / 20, 12 pixels on a 240 wide
    // screen.
    assertTrue(top <= Stage.stageTop + this.canvas.screenWidth / 20 && top > Stage.stageTop);
    this.display.keyPressed('5');
    assertEquals(ground(), playerMovesAndStops(top));
  }

  @Test
  public void coinScoresOnceAndStartsAgain() throws Exception {
    // Holding the lock keeps the loop's tick out between touch and the extra update.
    synchronized (this.canvas) {
      touch(this.coin);
      // A second update must not score again, because the coin has already gone past the right
      // edge to start over.
      this.coin.update();
      assertEquals(1, this.canvas.hud.points);
      assertTrue(number(this.coin, "x") > this.canvas.screenWidth);
    }
  }

  @Test
  public void enemyShortensLifeOnceAndStartsAgain() throws Exception {
    synchronized (this.canvas) {
      touch(this.enemy);
      this.enemy.update();
      // One hit costs screenWidth / 20 of life, for example 12 on a 240 wide screen.
      assertEquals(this.canvas.screenWidth / 20, number(this.canvas.hud, "damage"));
      assertTrue(number(this.enemy, "x") > this.canvas.screenWidth);
    }
  }

  @Test
  public void bestScoreIsKeptAcrossStarts() throws Exception {
    press("Exit");
    // A file record store keeps the best score between runs of the MIDlet.
    start("file");
    int best = number(this.canvas.hud, "bestScore");
    synchronized (this.canvas) {
      // best + 1 coins make the points pass the stored best by one.
      for (int i = 0; i <= best; i++) {
        touch(this.coin);
      }
    }
    assertEquals(best + 1, number(this.canvas.hud, "bestScore"));
    press("Exit");
    start("file");
    assertEquals(best + 1, number(this.canvas.hud, "bestScore"));
  }

  @Test
  public void hundredPointsSpeedUpTheGame() throws Exception {
    synchronized (this.canvas) {
      for (int i = 0; i < 100; i++) {
        assertEquals(0, this.canvas.scrollSpeed);
        this.canvas.hud.addPoint(1);
      }
      // The speed goes from 0 to 1 exactly at the hundredth point.
      assertEquals(1, this.canvas.scrollSpeed);
      int x = number(this.coin, "x");
      this.coin.update();
      // scrollSpeed is added to the coin's step, so 6 + 1 = 7 per update.
      assertEquals(x - 7, number(this.coin, "x"));
      this.canvas.player.toggleFacing();
      this.canvas.player.update();
      assertEquals(ground() - 8, this.canvas.player.spriteY);
    }
  }

  @Test
  public void pauseStopsEverythingUntilResumed() throws Exception {
    press("Pause");
    int coinX = number(this.coin, "x");
    int enemyX = number(this.enemy, "x");
    // The key must be ignored while paused, so the player stays on the ground.
    this.display.keyPressed('5');
    Thread.sleep(300);
    assertEquals(coinX, number(this.coin, "x"));
    assertEquals(enemyX, number(this.enemy, "x"));
    assertEquals(ground(), this.canvas.player.spriteY);
    press("Resume");
    Thread.sleep(300);
    assertTrue(number(this.coin, "x") < coinX);
  }

  @Test
  public void soundPlaysOnlyWhenSwitchedOn() throws Exception {
    // started is static and shared across tests, so it is cleared first.
    Vector started = SilentMixerProvider.started;
    started.removeAllElements();
    synchronized (this.canvas) {
      touch(this.coin);
      // Only the coin and enemy touched between Sound on and Sound off may start a clip.
      press("Sound on");
      touch(this.coin);
      touch(this.enemy);
      press("Sound off");
      touch(this.coin);
    }
    // sound2.wav, the coin's, is 1600 frames long and sound3.wav, the hit's, 2400.
    assertEquals("[1600, 2400]", started.toString());
  }

  @Test
  public void usedUpLifeEndsTheGameAndNewGameStartsAgain() throws Exception {
    synchronized (this.canvas) {
      // One coin first makes the best score 1; the flip and one update then lift the player, so
      // newGame can be seen putting it back on the ground.
      touch(this.coin);
      this.canvas.player.toggleFacing();
      this.canvas.player.update();
      // Hits the player until endGame adds New game, allowing at most 10 hits.
      for (int hits = 0; command("New game") == null; hits++) {
        assertTrue(hits < 10);
        touch(this.enemy);
      }
    }
    int coinX = number(this.coin, "x");
    // The loop still runs after game over, but nothing moves.
    Thread.sleep(300);
    assertEquals(coinX, number(this.coin, "x"));
    press("New game");
    assertEquals(0, this.canvas.hud.points);
    assertEquals(0, number(this.canvas.hud, "damage"));
    assertEquals(1, number(this.canvas.hud, "bestScore"));
    assertEquals(ground(), this.canvas.player.spriteY);
    // The reloaded coin waits beyond the right edge and then moves in.
    assertTrue((coinX = number(this.coin, "x")) > this.canvas.screenWidth);
    Thread.sleep(300);
    assertTrue(number(this.coin, "x") < coinX);
  }

  @Test
  public void exitEndsTheGameAndReleasesItsImages() throws Exception {
    Object midlet = MIDletBridge.getCurrentMIDlet();
    press("Exit");
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    // stop's release calls are expected to null these fields.
    assertNull(get(this.coin, "sprite"));
    assertNull(get(this.enemy, "sprite"));
    assertNull(get(this.canvas.hud, "shadowImage"));
  }

  @Test
  public void utilsScaleImagesAndKeepRecords() throws Exception {
    // The result has exactly the width and height asked for, whatever the source's size.
    Image image = Utils.loadScaledImage("/game/coin.png", 33, 7);
    assertEquals(33, image.getWidth());
    assertEquals(7, image.getHeight());
    // A store that doesn't exist yet reads as empty, and the second write replaces the first.
    assertEquals("", Utils.readRecord("test"));
    Utils.writeRecord("test", "12");
    Utils.writeRecord("test", "345");
    assertEquals("345", Utils.readRecord("test"));
  }
}
