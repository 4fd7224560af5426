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

	public abstract double getX();

	public abstract double getY();

	public abstract void setLocation(double x, double y);
}
