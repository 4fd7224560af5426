package unnamed;

/**
 * A simple event with a source and a type.
 */
 public final class SimpleEvent extends GameEvent2 {
  
  
  /**
   * Generates a particular event.
   * @param source The source of the event.
   * @param type The type of the event.
   */
  public SimpleEvent (Object source, int type) {
    // Adds nothing to GameEvent2; only the class differs.
    super (source, type);
  }
}
