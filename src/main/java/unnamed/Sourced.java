package unnamed;

/**
 * Contains methods for accessing the source of an event object.
 */
public class Sourced {
  /** A general piece of data that might not be serializable. */
  private transient Object tag;
  /** The event source. */
  protected transient Object source;

  
  /**
   * Creates a new event.
   * @param source The source of the event.
   */
  public Sourced (Object source) {
    // Both fields are transient, so serialization drops the source and the tag.
    this.source = source;
  }
  
  
  /**
   * Helps identify an event.
   * @param tag The data to attach.
   */
  public final void setTag (Object tag) {
    this.tag = tag;
  }
  
  
  /**
   * Retrieves the Object that fired an event.
   * @return The Object that this event is associated with.
   */
  public final Object getSource () {
    return source;
  }
  
  
  /**
   * Retrieves additional data helpful to identifying an event.
   * @return The general piece of data that might not be serializable.
   */
  public final Object getTag () {
    return tag;
  }
  
  
  /**
   * Returns a String representation of this event.
   * @see Object#toString()
   */
  @Override
  public String toString () {
    // Shows the source but not the tag.
    return getClass ().getName () + "[source=" + source + "]";
  }
}
