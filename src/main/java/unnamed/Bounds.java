package unnamed;

public abstract class Bounds extends Rectangle2D {

    protected Bounds() {
        super();
    }

    /**
     * Tests if the interior of the <code>Rectangle2D</code>
     * intersects the interior of a specified set of rectangular
     * coordinates.
     * @param x the X coordinate of the upper-left corner
     *              of the specified rectangular area
     * @param y  the Y coordinate of the upper-left corner
     *              of the specified rectangular area
     * @param w the width of the specified rectangular area
     * @param h the height of the specified rectangular area
     * @return <code>true</code> if the interior of this
     * <code>Rectangle2D</code> intersects the interior of a specified set
     * of rectangular coordinates;<code>false</code> otherwise.
     */
    public final boolean intersects(double x, double y, double w, double h) {
        boolean rv = false;

        // Empty bounds, or a non-positive w or h, never intersect.
        if (!isEmpty() && !((w <= 0.0D) || (h <= 0.0D))) {
            double x0 = getX();
            double y0 = getY();

            // The inequalities are strict, so rectangles that only touch do not intersect.
            // Example: x0=0 with width 10 against x=10 gives 10 < 10, which is false.
            rv = ((x + w > x0) && (y + h > y0) && (x < x0 + getWidth()) && (y < y0 + getHeight()));
        }
        return (rv);
    }

    /**
     * Determines whether or not the specified <code>Object</code> is
     * equal to this <code>Bounds</code>.  The specified
     * <code>Object</code> is equal to this
     * <code>Bounds</code> if it is an instance of
     * <code>Bounds</code> and if its location and size are
     * the same as this <code>Bounds</code>.
     * @param obj the <code>Object</code> to be compared to
     *                  this <code>Bounds</code>.
     * @return <code>true</code> if <code>obj</code> is an instance
     * of <code>Bounds</code> and has the same values;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        boolean rv = false;

        if (obj == this) {
            rv = true;
        } else if (obj instanceof Bounds) {
            Rectangle2D r2d = (Bounds) obj;

            // Exact double comparison. Only Bounds instances are compared, not other Rectangle2D
            // types.
            rv = ((getX() == r2d.getX()) && (getY() == r2d.getY()) && (getWidth() == r2d.getWidth()) && (getHeight() == r2d.getHeight()));
        }
        return (rv);
    }

    /**
     * Returns the hashcode for this <code>Bounds</code>.
     * @return the hashcode for this <code>Bounds</code>.
     */
    @Override
    public int hashCode() {
        // The weights 37, 43 and 47 keep swapped coordinates from giving the same sum.
        long bits = (Double.doubleToLongBits(getX()) + (Double.doubleToLongBits(getY()) * 37));

        bits += ((Double.doubleToLongBits(getWidth()) * 43) + (Double.doubleToLongBits(getHeight()) * 47));

        // Folds 64 bits to 32 by XORing the high and low halves.
        return (((int) (bits >> 32)) ^ ((int) bits));
    }
}
