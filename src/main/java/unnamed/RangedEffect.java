package unnamed;

/**
 * An effect that broadcasts a value between a minimum and a maximum, driven
 * by the progress of an animation.
 * @see SpriteEffect
 */
public class RangedEffect extends Emitter
  implements Expiring, Animated {
  /** The minimum value to control. */
  private int minValue;
  /** The largest value to control. */
  private int maxValue;
  /** Set true when this effect no longer needs to be drawn. */
  private boolean dead = false;
  /** If true, kill this thing automatically. */
  private boolean autoKill = true;
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void advance (float progress) {
    // The argument is a progress from 0 to 1. With min 10, max 50 and progress 0.25 the value is
    // 20; the cast truncates toward zero.
    setValue ((int) (minValue + (maxValue - minValue) * progress));
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void loadProperties (Config config, ResourcePath path) {
    super.loadProperties (config, path);
    // Missing keys keep the current values.
    minValue = config.getInt ("min", minValue);
    maxValue = config.getInt ("max", maxValue);
    autoKill = config.getBoolean ("autokill", autoKill);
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
   * Resets the maximum value.
   * @param max The new maximum.
   */
  public final void resetMax (float max) {
    // The cast drops any fraction.
    maxValue = (int) max;
  }
  
  
  /**
   * Resets the minimum value.
   * @param min The new minimum.
   */
  public final void setMin (float min) {
    minValue = (int) min;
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
