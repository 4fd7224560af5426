package unnamed;

/**
 * A game event.  Used for two-way communication between {@link Renderable}
 * objects.
 * @see KeyListener
 * @see Sourced
 */
public abstract class Message extends Sourced {
  /** Set true if this event is consumed. */
  private boolean handled = false;
  /** The kind of event.  Useful for dispatching objects. */
  protected int type;
  
  
  /**
   * Creates a new message.
   * @param source The Object that fired this event.
   * @param type The type of event.
   */
  public Message (Object source, int type) {
    super (source);
    this.type = type;
  }
  
  
  /**
   * Creates a new message.  The time is not used.
   * @param source The source of the event.
   * @param type The type of event to create.
   * @param when The relative time of the event.
   */
  public Message (Object source, int type, long when) {
    // The time argument is not stored.
    super (source);
    this.type = type;
  }
  
  
  /**
   * Summarizes this event.
   * @return An empty {@link String}.
   */
  public String describe () {
    // Subclasses override this; toString embeds the result.
    return "";
  }
  
  
  /**
   * Changes the type of this message.
   * @param type The new type to assign to this event.
   */
  public final void setType (int type) {
    this.type = type;
  }
  
  
  /**
   * Sets whether this event is consumed.
   * @param handled The new consumed flag.
   */
  public final void setHandled (boolean handled) {
    this.handled = handled;
  }
  
  
  /**
   * Tags a particular event.
   * @param source The object to use as the event's source.
   */
  public final void setSource (Object source) {
    // Replaces the source given at construction, so getSource reports the new object.
    this.source = source;
  }
  
  
  /**
   * Gets the type of event.
   * @return The type given at construction or by {@link #setType(int)}.
   */
  public final int getType () {
    return type;
  }
  
  
  /**
   * Marks this event as consumed.
   */
  public final void consume () {
    handled = true;
  }
  
  
  /**
   * Determines whether or not this Object has been consumed.
   * @return True if {@link #consume()} was called, and false otherwise.
   */
  public final boolean isConsumed () {
    return handled;
  }
  
  
  /**
   * Constructs a string containing information about this event.
   * @return The formatted output String.
   * @see Object#toString()
   */
  @Override
  public String toString () {
    return getClass ().getName () + "[" + describe () + "] on " + source;
  }
}
