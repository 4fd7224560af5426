/*
 * Declares read-only access to a rectangle's origin, size and emptiness; subclasses supply the
 * values and decide when it counts as empty.
 */
package unnamed;

/**
 * A rectangle given by its origin and size in double precision, a small stand-in for the
 * java.awt.geom class, which Android lacks.
 */
public abstract class Rectangle2D {

    protected Rectangle2D() {
    }

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract boolean isEmpty();
}
