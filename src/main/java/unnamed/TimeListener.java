/*
 * Callback that receives the elapsed time as a long delta.
 */
package unnamed;

public interface TimeListener
{
    public void onTime(final long delta);
}
