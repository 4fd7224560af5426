package unnamed;

public class TimedTask extends TiledSprite implements TimeListener, Animated
{
  private int steps = 0;
  private long duration = 0, elapsed = 0;

  @Override
  public final int getStateValue()
  {
    return sheet.getCols() * steps + super.getStateValue();
  }

  @Override
  public final void advance(float progress)
  {
    // The step is the sheet row; the result is truncated, so with 8 rows and progress 0.5 the step
    // is 3. The widget is repainted only when the step changes.
    int step = (int) ((sheet.getRows() - 1) * progress);

    if (step != steps) { steps = step; invalidate(); }
  }

  @Override
  public final void onTime(long elapsedTime) // animates only while a duration is set
  {
    if (duration > 0)
    {
      elapsed += elapsedTime;

      // The modulo loops the animation: with duration 1000 and elapsed 2500 the progress is 0.5.
      advance((float) (elapsed % duration) / duration);
    }
  }

  @Override
  public final void setSheet(SpriteSheet forSheet)
  {
    applySheet(forSheet, forSheet.getCols());
  }

  @Override
  public final void loadProperties(Config cs, ResourcePath respath)
  {
    super.loadProperties(cs, respath);

    // The current duration stays if "time" is absent.
    duration = cs.getLong("time", duration);
  }

  @Override
  public final void refresh()
  {
    // This jumps to the last step before zeroing the duration.
    advance(1f); duration = 0; // turns off animating
  }
}
