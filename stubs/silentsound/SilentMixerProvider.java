/*
 * Offers Java Sound one mixer that hands out a new clip for each request; each clip keeps its
 * format and frame count on open and, on start, prints and records that count without playing
 * anything.
 */
package silentsound;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card: this machine has none, so Java Sound offers no Clip and the
 * emulator's Manager.createPlayer(InputStream, "audio/x-wav") throws. This provider, registered
 * under META-INF/services, gives one silent Mixer whose Clips play nothing. The emulator's Player
 * closes itself for good on a STOP line event, so none is sent; instead each start is printed and
 * kept in {@link #started} as the clip's length in frames, which tells the game's sounds apart.
 */
public final class SilentMixerProvider extends MixerProvider {

  /** Length in frames of each clip started, oldest first */
  public static final Vector<Long> started = new Vector<Long>();

  /** The one silent mixer */
  private static final SilentLine mixer = new SilentLine();

  /** @return the silent mixer's info */
  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {mixer.getMixerInfo()};
  }

  /**
   * @param info the silent mixer's info
   * @return the silent mixer
   */
  public Mixer getMixer(Mixer.Info info) {
    return mixer;
  }

  /** The silent mixer, and each Clip that it gives. */
  static final class SilentLine implements Mixer, Clip {

    /** The mixer's info */
    private static final Mixer.Info mixerInfo =
        new Mixer.Info("Silent", "stubs", "Silent sound device", "1") { };

    /** Format of the clip's sound */
    private AudioFormat format;

    /** Length of the clip's sound in frames */
    private long frames;

    /** true while open */
    private boolean open;

    // As a Mixer: it offers Clips, as many as asked for.
    public Mixer.Info getMixerInfo() { return mixerInfo; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] {new Line.Info(Clip.class)}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) {
      return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo();
    }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass() == Clip.class; }
    public Line getLine(Line.Info info) { return new SilentLine(); }
    public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { }
    public void unsynchronize(Line[] lines) { }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    // As a Line and a Clip: it keeps the sound's format and length and plays nothing.
    public Line.Info getLineInfo() { return new Line.Info(Clip.class); }
    public void open() { this.open = true; }
    public void close() { this.open = false; }
    public boolean isOpen() { return this.open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
    /**
     * Listeners are dropped, so, unlike Java Sound's own clips, they get no OPEN or START events
     * either.
     */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }

    public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
      this.format = format;
      this.frames = bufferSize / format.getFrameSize();
      this.open = true;
    }
    public void open(AudioInputStream stream) {
      this.format = stream.getFormat();
      this.frames = stream.getFrameLength();
      this.open = true;
    }
    public void start() {
      System.out.println("silent clip started: " + this.frames + " frames");
      started.addElement(Long.valueOf(this.frames));
    }
    public void stop() { }
    public void drain() { }
    public void flush() { }
    /**
     * A started clip never reports running or active, and its position stays 0.
     */
    public boolean isRunning() { return false; }
    public boolean isActive() { return false; }
    public AudioFormat getFormat() { return this.format; }
    public int getBufferSize() { return 0; }
    public int available() { return 0; }
    public int getFramePosition() { return 0; }
    public long getLongFramePosition() { return 0; }
    public long getMicrosecondPosition() { return 0; }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public int getFrameLength() { return (int) this.frames; }
    /**
     * The length in microseconds is always 0 here, even though the frame length is known.
     */
    public long getMicrosecondLength() { return 0; }
    public void setFramePosition(int frames) { }
    public void setMicrosecondPosition(long microseconds) { }
    public void setLoopPoints(int start, int end) { }
    public void loop(int count) { }
  }
}
