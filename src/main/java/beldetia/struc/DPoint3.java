package beldetia.struc;

/**
 * A point or vector in three dimensions with public coordinates.
 */
public class DPoint3 implements java.io.Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The x coordinate. */
    public double x;
    /** The y coordinate. */
    public double y;
    /** The z coordinate. */
    public double z;

    /** Creates the origin. */
    public DPoint3() {
    }

    /**
     * Creates a point.
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     */
    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Creates a copy of a point.
     * @param p the point to copy
     */
    public DPoint3(DPoint3 p) {
        this(p.x, p.y, p.z);
    }

    @Override
    public DPoint3 clone() {
        return new DPoint3(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DPoint3)) {
            return false;
        }
        DPoint3 p = (DPoint3) o;
        return x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
