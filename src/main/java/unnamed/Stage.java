package unnamed;

/**
 * The Stage class: the bounds of the play area, set by the GameCanvas.
 */
public final class Stage {

  /** y of the top of the play area */
  public static int stageTop;

  /** y of the bottom of the play area, where the ground starts */
  public static int stageBottom;
}
