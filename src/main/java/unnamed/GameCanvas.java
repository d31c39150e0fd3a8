/*
 * Builds the game's objects when started, then runs a loop on its own thread that updates the
 * player, coins and enemies and draws everything into an off-screen image, which paint only copies
 * to the screen. tick, keyPressed and newGame are synchronized on the canvas, so whoever holds its
 * lock stops the game between frames. Play state lives in paused, over and scrollSpeed, which
 * other objects read through the public fields, and the menu's commands are swapped as the game
 * moves between playing, paused and over. start must run before any other call, and stop ends the
 * loop and frees the images.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The GameCanvas class: creates the game's objects, runs the game loop and draws the game.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

  /** 0 while playing, 1 while paused */
  public int paused;

  /** Added to the speed of the player, coins and enemies */
  public int scrollSpeed;

  /** width of the canvas */
  public int screenWidth;

  /** The player */
  public Player player;

  /** The HUD */
  public Hud hud;

  /** The sounds */
  public SoundPlayer soundPlayer;

  /** The coins */
  private Coin[] coins = new Coin[3];

  /** The enemies */
  private Enemy[] enemies = new Enemy[2];

  /** The MIDlet that shows this canvas */
  private GameMidlet midlet;

  /** The game loop */
  private Thread thread;

  /** true while the game loop runs */
  private boolean running;

  /** true once the life bar is used up */
  private boolean over;

  /** Off-screen image that the game loop draws into */
  private Image buffer;

  /** Command to leave the game */
  private Command exitCommand = new Command("Exit", Command.EXIT, 1);

  /** Command to pause the game */
  private Command pauseCommand = new Command("Pause", Command.SCREEN, 1);

  /** Command to resume the game */
  private Command resumeCommand = new Command("Resume", Command.SCREEN, 1);

  /** Command to switch sound on */
  private Command soundOnCommand = new Command("Sound on", Command.SCREEN, 2);

  /** Command to switch sound off */
  private Command soundOffCommand = new Command("Sound off", Command.SCREEN, 2);

  /** Command to start a new game once the game is over */
  private Command newGameCommand = new Command("New game", Command.SCREEN, 3);

  /**
   * Constructor
   * @param midlet The MIDlet that shows this canvas
   */
  public GameCanvas(GameMidlet midlet) {
    this.midlet = midlet;
    addCommand(this.exitCommand);
    addCommand(this.pauseCommand);
    // The menu starts with Sound on, so sound is taken to be off at first; Resume and New game are
    // added later by swap and endGame.
    addCommand(this.soundOnCommand);
    setCommandListener(this);
  }

  /**
   * Creates and places the game's objects and starts the game loop.
   */
  public final void start() {
    // start reads the canvas size, so it needs a constructed canvas; Stage's bounds are static and
    // shared by every game object.
    this.screenWidth = getWidth();
    // The strips above and below the play area are the ceiling and the ground.
    Stage.stageTop = getHeight() / 4;
    // For a 320 high canvas the ceiling ends at y 80 and the ground starts at 320 - 40 = 280.
    Stage.stageBottom = getHeight() - getHeight() / 8;

    this.player = new Player(this);
    this.player.initLayout();
    this.player.loadSprites();
    this.hud = new Hud(this);
    this.hud.reset();
    this.hud.loadImage();
    this.soundPlayer = new SoundPlayer(this);
    for (int i = 0; i < this.coins.length; i++) {
      // Coins get the current scrollSpeed, which is 0 at start; enemies always get 0.
      this.coins[i] = new Coin(this, this.scrollSpeed);
      this.coins[i].canvasWidth = this.screenWidth;
      this.coins[i].load(i);
    }
    for (int i = 0; i < this.enemies.length; i++) {
      this.enemies[i] = new Enemy(this, 0);
      this.enemies[i].canvasWidth = this.screenWidth;
      this.enemies[i].load(i);
    }
    // The buffer takes the canvas size once, here; a later change of size does not recreate it.
    this.buffer = Image.createImage(getWidth(), getHeight());
    // Collisions test the sprites where they were last drawn, so all are drawn before any update.
    this.draw();

    // running is set before the thread starts, so run's loop condition holds at its first check.
    this.running = true;
    this.thread = new Thread(this);
    this.thread.start();
  }

  /**
   * The game loop: updates, then draws.
   */
  public final void run() {
    while (this.running) {
      this.tick();
      repaint();
      try {
        // The 50 ms sleep comes after each pass, so there are at most about 20 frames a second,
        // fewer when a tick is slow.
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Updates the game's objects unless the game is over, then draws them.
   */
  private synchronized void tick() {
    // After endGame nothing is updated, but draw still runs every pass, so the GAME OVER text
    // stays on screen.
    if (!this.over) {
      if (this.paused == 0) {
        this.player.update();
      }
      // Coins and enemies are updated even while paused; the pause test expects them to stand
      // still, so their update reads paused itself.
      for (int i = 0; i < this.coins.length; i++) {
        this.coins[i].update();
      }
      for (int i = 0; i < this.enemies.length; i++) {
        this.enemies[i].update();
      }
    }
    this.draw();
  }

  /**
   * Draws the stage, the coins, the enemies, the player and the HUD into the off-screen image.
   */
  private void draw() {
    Graphics g = this.buffer.getGraphics();
    int width = getWidth();
    int height = getHeight();

    // The sky fills the whole canvas, then brown strips cover the ceiling above stageTop and the
    // ground from stageBottom down.
    g.setColor(120, 190, 240);
    g.fillRect(0, 0, width, height);
    g.setColor(90, 60, 30);
    g.fillRect(0, 0, width, Stage.stageTop);
    g.fillRect(0, Stage.stageBottom, width, height - Stage.stageBottom);

    // The drawing order sets the layering: coins, then enemies, then the player over them, then
    // the HUD on top.
    for (int i = 0; i < this.coins.length; i++) {
      this.coins[i].paint(g);
    }
    for (int i = 0; i < this.enemies.length; i++) {
      this.enemies[i].paint(g);
    }
    // The player's sprite is moved to spriteX and spriteY only here, so collisions see where it
    // was last drawn.
    this.player.sprites[0].setPosition(this.player.spriteX, this.player.spriteY);
    this.player.sprites[0].paint(g);
    this.hud.paint(g);

    if (this.over) {
      g.setColor(255, 255, 255);
      // Both lines share the canvas centre as anchor: BOTTOM puts GAME OVER just above it and TOP
      // puts the points just below.
      g.drawString("GAME OVER", width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM);
      g.drawString("POINTS : " + this.hud.points, width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
    }
  }

  /**
   * Shows what the game loop drew last.
   * 
   * @param g Graphics instance of canvas.
   */
  protected final void paint(Graphics g) {
    g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Any key flips the player while the game is played.
   * 
   * @param keyCode Code of the key
   */
  protected final synchronized void keyPressed(int keyCode) {
    // Keys do nothing while paused or over; every key code gives the same flip.
    if (this.paused == 0 && !this.over) {
      this.player.toggleFacing();
    }
  }

  /**
   * Stops play once the life bar is used up and offers a new game.
   */
  public final void endGame() {
    this.over = true;
    this.soundPlayer.stopAll();
    // New game is offered only from here, and newGame removes it again.
    addCommand(this.newGameCommand);
  }

  /**
   * Starts a new game: points and life back, the best score kept, everything back at its start.
   */
  public final synchronized void newGame() {
    this.hud.restart();
    this.player.initLayout();
    this.player.placeOnGround();
    // Clears the upside-down transform that a flip may have left from the last game.
    this.player.sprites[0].setTransform(Sprite.TRANS_NONE);
    for (int i = 0; i < this.coins.length; i++) {
      this.coins[i].load(i);
    }
    for (int i = 0; i < this.enemies.length; i++) {
      this.enemies[i].load(i);
    }
    // Any speed-up earned by points in the last game is dropped.
    this.scrollSpeed = 0;
    // draw runs before over is cleared, so every sprite has a drawn position before the next tick
    // tests collisions, as in start.
    this.draw();
    this.over = false;
    removeCommand(this.newGameCommand);
  }

  /**
   * Pauses or resumes the game.
   * 
   * @param pause true to pause, false to resume
   */
  public final void pause(boolean pause) {
    this.paused = pause ? 1 : 0;
    // pause(true) swaps Pause out for Resume and pause(false) does the reverse; repeating a call
    // changes nothing, since removing an absent command and adding a present one have no effect.
    this.swap(pause ? this.pauseCommand : this.resumeCommand, pause ? this.resumeCommand : this.pauseCommand);
  }

  /**
   * Replaces one command by another.
   * 
   * @param out Command to remove
   * @param in Command to add
   */
  private void swap(Command out, Command in) {
    removeCommand(out);
    addCommand(in);
  }

  /**
   * Ends the game loop, stops the sounds and releases the sprites and images.
   */
  public final void stop() {
    this.running = false;
    try {
      // join waits for the loop's current pass to end, so no tick runs while the sprites and
      // images are released below.
      this.thread.join();
    } catch (InterruptedException e) {
    }
    this.soundPlayer.stopAll();
    for (int i = 0; i < this.coins.length; i++) {
      this.coins[i].release();
    }
    for (int i = 0; i < this.enemies.length; i++) {
      this.enemies[i].release();
    }
    this.hud.releaseImage();
  }

  /**
   * Carries out the commands.
   * 
   * @param c The command
   * @param d The canvas
   */
  public final void commandAction(Command c, Displayable d) {
    if (c == this.exitCommand) {
      // Exit calls destroyApp itself, which stops the game, and then tells the phone that the
      // MIDlet is gone.
      this.midlet.destroyApp(true);
      this.midlet.notifyDestroyed();
    } else if (c == this.newGameCommand) {
      this.newGame();
    } else if (c == this.soundOnCommand || c == this.soundOffCommand) {
      // The command that was pressed sets the new state and is also the one swapped out.
      SoundPlayer.enabled = c == this.soundOnCommand;
      this.swap(c, SoundPlayer.enabled ? this.soundOffCommand : this.soundOnCommand);
    } else {
      // Any other command is Pause or Resume; pausing happens only when Pause was pressed.
      this.pause(c == this.pauseCommand);
    }
  }
}
