package unnamed;

public final class AlphaTween extends Entity
{
  private float from = 1.0F;
  private float to = 0.0F;
  
  public AlphaTween(Widget target, float pFrom, float pTo) {
    super(target);
    from = pFrom;
    to = pTo;
  }
  
  public AlphaTween(Widget target, float pTo) {
    super(target);
    from = target.getAlpha();
    to = pTo;
  }
  
  public final void advance(float t) {
    // Linear blend: with t at 0.5, a tween from 0 to 1 gives 0.5.
    float v = from + (to - from) * t;
    
    // setAlpha reports whether the alpha changed; only then is the target invalidated.
    if (target.setAlpha(v)) {
      target.invalidate();
    }
  }
}
