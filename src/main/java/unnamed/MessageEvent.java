package unnamed;

/**
 * Marks an event that bubbles up to the parent {@link KeyListener} when it is
 * not handled.
 */
public interface MessageEvent {
}
