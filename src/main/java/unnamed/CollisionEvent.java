/*
 * Carries a pointer's position, state and touch radius to its receiver; the area rectangle is made
 * once per event for the receiver to fill in.
 */
package unnamed;

/**
 * A pointer event: type 501 pressed, 502 released, 503 moved, 506 dragged, at
 * a point with a touch radius.
 */
public class CollisionEvent extends ModifiedKeyEvent {
  /** The position of the pointer. */
  public int x, y;
  /** The button or touch state. */
  public int state;
  /** The half size of the touched square around the point. */
  public int radius;
  /** The touched area, worked out from the point and the radius by its receiver. */
  public final Rect2 area = new Rect2 ();


  /**
   * Creates a pointer event.
   * @param src The source of the event.
   * @param type The type of event.
   * @param when The relative time of the event.
   * @param modifiers The modifier bits.
   * @param x The horizontal position.
   * @param y The vertical position.
   * @param state The button or touch state.
   */
  public CollisionEvent (Object src, int type, long when, int modifiers, int x, int y, int state) {
    // The constructor sets x, y and state; radius is not a parameter and stays 0 until a caller
    // sets it.
    super (src, type, when, modifiers);
    this.x = x;
    this.y = y;
    this.state = state;
  }
}
