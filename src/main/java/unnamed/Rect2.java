/*
 * Mutable integer rectangle whose edit methods all change this instance in place; width and height
 * extend right and down from x and y.
 */
package unnamed;

public final class Rect2 extends Bounds {
  public int x;
  public int y;
  public int width;
  public int height;
  
  public Rect2() {
    this(0, 0, 0, 0);
  }
  
  public Rect2(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    width = w;
    height = h;
  }
  
  public final double getX() {
    return x;
  }
  
  public final void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
  
  public final void setBounds(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
    width = w;
    height = h;
  }
  
  public final void copyFrom(Rect2 that) {
    setBounds(that.x, that.y, that.width, that.height);
  }
  
  public final double getY()
  {
    return y;
  }
  
  public final void translate(int dx, int dy)
  {
    x += dx;
    y += dy;
  }
  
  
  /**
   * Grows to the smallest rectangle covering both: (0,0,10,10) with (5,5,10,10) gives (0,0,15,15).
   */
  public final void unionWith(Rect2 r)
  {
    int x1 = Math.min(x, r.x);
    int x2 = Math.max(x + width, r.x + r.width);
    int y1 = Math.min(y, r.y);
    int y2 = Math.max(y + height, r.y + r.height);
    
    x = x1;
    y = y1;
    width = (x2 - x1);
    height = (y2 - y1);
  }
  
  public final double getWidth()
  {
    return width;
  }
  
  public final void setSize(int w, int h)
  {
    width = w;
    height = h;
  }
  
  public final double getHeight()
  {
    return height;
  }
  
  /**
   * The point becomes part of the outer edge: (0,0,10,10) including (20,5) gives (0,0,20,10), so x
   * = 20 lies on the right edge.
   */
  public final void includePoint(int x, int y)
  {
    int x1 = Math.min(this.x, x);
    int x2 = Math.max(this.x + width, x);
    int y1 = Math.min(this.y, y);
    int y2 = Math.max(this.y + height, y);
    
    this.x = x1;
    this.y = y1;
    width = (x2 - x1);
    height = (y2 - y1);
  }
  
  
  /**
   * Zero or negative width or height counts as empty; Widget.setClip skips such rectangles.
   */
  public final boolean isEmpty()
  {
    return (width <= 0) || (height <= 0);
  }
  
  /**
   * Equal only to another Rect2 with the same four values; other types go to the superclass.
   */
  public final boolean equals(Object obj) {
    if ((obj instanceof Rect2)) {
      Rect2 r = (Rect2)obj;
      return (x == r.x) && (y == r.y) && 
        (width == r.width) && (height == r.height);
    }
    return super.equals(obj);
  }
  
  public final String toString()
  {
    return 
      getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
  }
}
