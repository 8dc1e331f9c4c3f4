package beldetia.struc;

/**
 * A point of a graphical object in the document, in molecule coordinates.
 */
public class MPoint implements java.io.Serializable {

    private double x;
    private double y;
    private double z;

    /**
     * Creates a point in the xy plane.
     * @param x x coordinate
     * @param y y coordinate
     */
    public MPoint(double x, double y) {
        this(x, y, 0);
    }

    /**
     * Creates a point.
     * @param x x coordinate
     * @param y y coordinate
     * @param z z coordinate
     */
    public MPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return the location as a new DPoint3 */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }
}
