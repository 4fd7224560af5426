/*
 * Contract for objects told to invalidate a rectangle given by its position and size.
 */
package unnamed;

public interface Invalidatable
{
    void invalidate(final int x, final int y, final int width, final int height);
}
