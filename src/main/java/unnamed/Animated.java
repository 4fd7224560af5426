/*
 * Contract for objects stepped by a float progress through advance, plus a separate refresh call.
 */
package unnamed;

public interface Animated
{
    public void advance(final float progress);

    public void refresh();
}
