package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The SoundPlayer class
 */
public final class SoundPlayer {

	/**flag */
	public static boolean enabled;

	/**audio/streaming data for sound type 1*/
  Player trackOne;

  /**audio/streaming data for coin pickup*/
  Player trackTwo;

  /**audio/streaming data for damage*/
  Player trackThree;

  /**audio/streaming data for trap*/
  Player trackFour;

  /** Constructor */
  public SoundPlayer(GameCanvas canvas) {
    this.trackOne = this.createTrack("/game/sound1.wav");
    this.trackTwo = this.createTrack("/game/sound2.wav");
    this.trackThree = this.createTrack("/game/sound3.wav");
    this.trackFour = this.createTrack("/game/sound4.wav");
  }

  /**
   * Makes a Player for a sound shipped with the game.
   * @param path Resource path of the WAV sound
   * @return the Player, or null where it can't be made
   */
  private Player createTrack(String path) {
    try {
      Player track = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
      track.prefetch();
      return track;
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Play sound for the mentioned type.
   * @param soundType
   */
  public final void playSound(int soundType) {

    // enabled is static, so one setting covers every SoundPlayer.
    if (SoundPlayer.enabled) {
      try {
        // Type 2 is the coin, 3 damage and 4 the trap. Any other value plays nothing.
        if (soundType == 1) {
          trackOne.start();
        }

          else if (soundType == 3) {
              trackThree.start();
          } else if (soundType == 2) {
              trackTwo.start();
          } else if (soundType == 4) {
            trackFour.start();
          }
      } catch (MediaException e) {
      }
    }
  }

  /**
   * Stops all sounds
   */
  public final void stopAll() {
    // Stops every track whether or not sound is enabled.
    try {
      trackOne.stop();
      trackThree.stop();
      trackTwo.stop();
      trackFour.stop();
    } catch (MediaException e) {
    }
  }
}
