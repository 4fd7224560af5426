package unnamed;

/** An integer width and height pair. */
public final class IntSize extends Element {

public IntSize() {
	this(0, 0);
}

public IntSize(int width, int height) {
	this.width = width;
	this.height = height;
}

/**
 * Set the components of size.
 * @param width
 * @param height
 */
public final void setSize(int width, int height) {
	this.width = width;
	this.height = height;
}

public boolean equals(Object o) {
	if (o instanceof IntSize) {
		IntSize other = (IntSize) o;
		return width == other.width && height == other.height;
	} else {
		return false;
	}
}

/** Render into a hash value for this instance. */
public int hashCode() {
	// Cantor pairing, e.g. width 2, height 3: sum 5, 15 + 2 = 17. Distinct for non-negative pairs
	// until the int arithmetic overflows.
	int sum = width + height;
	/* Cantor pairing of width and height */
	return (sum * (sum + 1)) / 2 + width;
}

public String toString() {
	return getClass().getName() + "[width=" + width + ",height=" + height + "]";
}

/** The width. */
public int width;

/** The height. */
public int height;
}
