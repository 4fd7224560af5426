package unnamed;

/**
 * A specialized event system.
 */
public final class GameEvent extends GameEvent2 {
  
  
  /**
   * Fires a particular message.
   * @param source The actual {@link Object} that called this method.
   * This {@link Object} might also handle the event.
   * @param type The type of the event.
   */
  public GameEvent (Object source, int type) {
    super (source, type);
  }
  
  
  /**
   * Fires a message of type 101 carrying a piece of data.  The given type is
   * not used.
   * @param source The actual {@link Object} that called this method.
   * This {@link Object} might also handle the event.
   * @param type Not used.
   * @param data An additional piece of data deemed relevant.
   */
  public GameEvent (Object source, int type, Object data) {
    // The type argument is ignored. Every event built here has type 101, with the data stored as
    // its tag.
    super (source, 101);
    setTag (data);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final String describe () {
    // The describeValue text follows directly after the type number.
    return "GAME_EVENT " + getType () + describeValue ();
  }
}
