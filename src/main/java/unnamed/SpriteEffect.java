package unnamed;

/**
 * An effect that moves through a specific series of frames of a
 * {@link SpriteSheet}.
 */
public class SpriteEffect extends Widget
  implements Expiring, TimeListener, Animated {
  /** The frames of the animation. */
  private SpriteSheet sheet = null;
  /** Set true when this effect no longer needs to be drawn. */
  private boolean dead = false;
  /** If true, kill this thing automatically. */
  private boolean autoKill = true;
  /** The current frame presented. */
  private int frame = 0;
  /** The duration of the whole animation. */
  private float duration = 0;
  /** The amount of time elapsed. */
  private float elapsed = 0;
  /** The reciprocal of the duration. */
  private float speed = 1;
  
  
  /**
   * {@inheritDoc}
   * @param progress
   */
  @Override
  public final void advance (float progress) {
    int newFrame = sheet.frameForProgress (progress);
    
    // Repaints only when the frame actually changes and the effect is attached.
    if (newFrame != frame && parent != null) {
      invalidate ();
    }
    
    frame = newFrame;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void onTime (long delta) {
    // A zero duration never advances, so the infinite speed that 1/0 gives in float is never
    // applied.
    if (duration > 0 && !dead) {
      elapsed += delta;
      // Elapsed time wraps around the duration and is scaled to 0..1. With duration 1000 and 2500
      // elapsed, progress is 0.5.
      advance (elapsed % duration * speed);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void loadProperties (Config config, ResourcePath path) {
    super.loadProperties (config, path);
    
    if (config.containsKey ("src")) {
      // The sheet is only replaced when "src" is present; paint needs a sheet to draw.
      sheet = new SpriteSheet (path.getImage (config.getStringOr ("src", null)),
                                   config.getInt ("cols", 1),
                                   config.getInt ("rows", 1));
      frame = 0;
      invalidate ();
      setSize (sheet.getFrameSize());
    }
    
    autoKill = config.getBoolean ("autokill", autoKill);
    // duration is assigned first, and speed becomes its reciprocal; "time" 500 gives 0.002.
    speed = 1.0f / (duration = config.getFloat ("time", duration));
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void paint (Graphics g, int x, int y) {
    applyAlpha (g);
    sheet.drawFrame (g, x, y, frame);
    restoreAlpha (g);
  }
  

  /**
   * Returns whether this effect is killed automatically.
   * @return The "autokill" setting.
   */
  @Override
  public final boolean isActive () {
    return autoKill;
  }
  
  
  /**
   * Gets the number of frames in this animation.
   * @return The frame count of the sprite sheet.
   */
  public final int getFrameCount () {
    return sheet.getFrameCount ();
  }
  

  /**
   * Causes this effect to become inactive.
   */
  @Override
  public final void refresh () {
    dead = true;
  }
  
  
  /**
   * Returns whether this animation is finished.
   * @return True if {@link #refresh()} has been previously called, and false
   * otherwise.
   */
  @Override
  public final boolean isExpired () {
    return dead;
  }
}
