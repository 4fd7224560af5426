/*
 * Mutable integer point; equality compares coordinates with another Point and otherwise defers to
 * the superclass.
 */
package unnamed;

public class Point extends Point2D
{
  public int x;
  public int y;
  
  public Point()
  {
    this(0, 0);
  }
  
  public Point(int x, int y) { this.x = x;
    this.y = y;
  }
  
  public final double getX() {
    return x;
  }
  
  public final double getY() { return y; }
  

  /**
   * The double overload truncates toward zero, so (2.9, -1.7) becomes (2, -1).
   */
  public final void setLocation(double px, double py)
  {
    setLocation((int)px, (int)py);
  }
  
  public final void setLocation(int ax, int ay) {
    x = ax;
    y = ay;
  }
  
  public final void translate(int dx, int dy)
  {
    x += dx;
    y += dy;
  }
  
  public boolean equals(Object obj) {
    if ((obj instanceof Point)) {
      Point other = (Point)obj;
      return (x == other.x) && (y == other.y);
    }
    return super.equals(obj);
  }
  
  public String toString()
  {
    return 
      getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
