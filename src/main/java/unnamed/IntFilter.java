/*
 * Declares one yes-or-no test applied to an int value.
 */
package unnamed;

public interface IntFilter {

    public abstract boolean accepts(int value);

}
