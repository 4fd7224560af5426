/*
 * Empty abstract base with only a protected constructor.
 */
package unnamed;

public abstract class Element {
    protected Element() {
    }
}
