package unnamed;

/**
 * A simple point implementation.
 */
public class Vector2 extends Point2D {
  /** The x coordinate of the point represented by this object. */
  public float x;
  /** The y coordinate of the point represented by this object. */
  public float y;

  
  /**
   * Constructs a point with coordinates of (0, 0).
   */
  public Vector2 () {
  }
  
  
  /**
   * Constructs a point at the specified coordinates.
   * @param x The X coordinate.
   * @param y The Y coordinate.
   */
  public Vector2 (float x, float y) {
    this.x = x;
    this.y = y;
  }


  /**
   * @see Point2D#setLocation (double, double)
   */
  @Override
  public final void setLocation (double newX, double newY) {
    // The doubles are narrowed to float and may lose precision.
    x = (float) newX;
    y = (float) newY;
  }
  
  
  /**
   * Sets the location of this point to the specified float x,y coordinates.
   * @param newX The new X coordinate of this point.
   * @param newY The new Y coordinate of this point.
   */
  public final void setCoordinates (float newX, float newY) {
    x = newX;
    y = newY;
  }
  
  
  /**
   * Returns the X coordinate of this point in double precision.
   * @return the X coordinate of this point.
   */
  @Override
  public final double getX () {
    return x;
  }


  /**
   * Returns the Y coordinate of this point in double precision.
   * @return the Y coordinate of this point.
   */
  @Override
  public final double getY () {
    return y;
  }
  

  /**
   * Returns a String that represents the value of this point.
   * @return a String representing this point's coordinates.
   */
  @Override
  public String toString () {
    // Uses the "Point2D.Float" prefix rather than this class's name.
    return "Point2D.Float[" + x + ", " + y + "]";
  }
}
