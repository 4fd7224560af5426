/*
 * Float-precision rectangle with public fields, exposed as doubles through the Bounds getters; a
 * zero or negative width or height makes isEmpty true, so a 0-by-5 rectangle counts as empty.
 */
package unnamed;

public final class FloatRect extends Bounds {
  public float x;
  public float y;
  public float width;
  public float height;
  
  public FloatRect() {}
  
  public FloatRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  public final double getX() {
    return x;
  }
  
  public final double getY() { return y; }
  
  public final double getWidth()
  {
    return width;
  }
  
  public final double getHeight()
  {
    return height;
  }
  
  public final boolean isEmpty()
  {
    return (width <= 0.0F) || (height <= 0.0F);
  }
  
  public final String toString()
  {
    return 
      getClass().getName() + "[x=" + x + ",y=" + y + ",w=" + width + ",h=" + height + "]";
  }
}
