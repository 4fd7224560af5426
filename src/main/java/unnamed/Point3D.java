package unnamed;

/**
 * an implementation of Point which includes a "z" parameter.
 */
public class Point3D extends Point implements Ordered {

    /** the extra dimension "z" */
    public int z;


    /**
     * Constructs a new <code>Point</code>, initialized to location (0,0).
     */
    public Point3D() {
    }

    /**
     * Constructs and initializes a point with the specified
     * coordinates.
     * @param x the X coordinate of the newly constructed <code>Point</code>
     * @param y the Y coordinate of the newly constructed <code>Point</code>
     * @param z the Z coordinate of the newly constructed <code>Point</code>
     */
    public Point3D(int x, int y, int z) {
        super(x, y);
        this.z = z;
    }

    /**
     * @param r Point from which to get values
     */
    private Point3D(Point3D r) {
        // Used by copy(), so a copy has the same x, y and z.
        this(r.x,r.y,r.z);
    }

    /**
     * Ordered interface compares the z values only.
     * @param o a <code>Point3D</code> to compare to
     * @return 0 if same
     */
    @Override
    public final int compareTo(Object o) {
        // Only z is compared, so points at different x,y with equal z compare as 0. o must be a
        // Point3D or the cast throws ClassCastException.
        return (z - ((Point3D)o).z);
    }

    /**
     * @param x for the new Point
     * @param y for the new Point
     * @param z for the new Point
     */
    public final void setXYZ(int x,int y,int z) {
        super.setLocation(x,y);
        this.z=z;        
    }

    /**
     * @param r source for copying
     */
    public final void copyFrom(Point3D r) {
        setXYZ(r.x,r.y,r.z);
    }

    /**
     * load a point's x,y,z values from a Config object
     *
     * @param cfg the current Point value is used for defaults
     */
    public void loadProperties(Config cfg, ResourcePath pathname) {
        int width = StateManager.getWidth();
        int height = StateManager.getHeight();

        if (cfg.containsKey("x")) {
            // x and y are fractions of the screen, rounded. 0 maps to 0 and 1 maps to width - 1.
            // Example: width 480 and x=0.5 give 0.5 + 479 * 0.5 = 240.
            this.x = (int) (0.5f + ((width - 1) * (cfg.getFloat("x", 0.0f))));
        }
        if (cfg.containsKey("y")) {
            this.y = (int) (0.5f + ((height - 1) * (cfg.getFloat("y", 0.0f))));
        }
        // Missing keys keep the current values.
        this.z = cfg.getInt("z", this.z);
        // The absolute ax/ay keys are read last, so they override fractional x/y when both are
        // given.
        this.x = cfg.getInt("ax", this.x);
        this.y = cfg.getInt("ay", this.y);
    }

    /**
     * shift the Point by the distance given in the offset.
     */
    public final void translate(Point3D offset) {
        final int dx = offset.x;
        final int dy = offset.y;
        final int dz = offset.z;

        // Point.translate moves x,y; z is added separately here.
        translate(dx, dy);
        z += dz;    
    }

    /**
     * move the Point along the z axis
     * @param dz
     */
    public void moveZ(int dz) {
        this.z += dz;
    }

    /**
     * @return new Point with same point and z values
     */
    public final Point3D copy() {
        return new Point3D(this);
    }

    /**
     * @return String representation of x, y, z
     */
    @Override
    public String toString() {
      return(getClass().getName() + "[x=" + x + ",y=" + y + ",z=" + z + "]");
    }
}
