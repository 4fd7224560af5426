package unnamed;

/** A geometric point representation with abstract coordinate accessors. */
public abstract class Point2D {

	protected Point2D() {	
	}
	
	
	/** Indicates whether some other Object is equal to this one. */
	public boolean equals(Object obj) {
		// Compares coordinates with ==, so NaN never matches and 0.0 equals -0.0. Other objects
		// fall back to identity.
		if (obj instanceof Point2D) {
			Point2D p2d = (Point2D) obj;
			return getX() == p2d.getX() && getY() == p2d.getY();
		} else {
			return super.equals(obj);
		}
	}

	/** Points that are equal give the same hash code. */
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, which equals() treats as the same coordinate.
		long bits = Double.doubleToLongBits(getX() + 0.0) * 31 + Double.doubleToLongBits(getY() + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}

	public abstract double getX();

	public abstract double getY();

	public abstract void setLocation(double x, double y);
}
