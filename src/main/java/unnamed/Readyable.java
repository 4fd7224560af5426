package unnamed;

/**
 * Any object implementing this interface has to have a ready state.
 */
public interface Readyable extends Renderable {
  /** @return TRUE if the object is ready. */
  public boolean isReady();
}
