package unnamed;

/**
 * Standard algorithm for a group descriminator.
 */
public interface ElementFilter {
  /**
   * Accepts or rejects objects based on a specific logic.
   */
  public boolean accept(CollisionEvent e);
}
