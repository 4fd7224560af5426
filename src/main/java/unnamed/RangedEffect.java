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
  public final void loadProperties (Config database, ResourcePath game) {
    super.loadProperties (database, game);
    // Missing keys keep the current values.
    minValue = database.getInt ("min", minValue);
    maxValue = database.getInt ("max", maxValue);
    autoKill = database.getBoolean ("autokill", autoKill);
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
   * @param action The new maximum.
   */
  public final void resetMax (float action) {
    // The cast drops any fraction.
    maxValue = (int) action;
  }
  
  
  /**
   * Resets the minimum value.
   * @param action The new minimum.
   */
  public final void setMin (float action) {
    minValue = (int) action;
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
