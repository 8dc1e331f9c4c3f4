package beldetia.struc.graphics;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * A line through points, optionally drawn as an arrow (end 0 is the tail, end 1 the head) or
 * as an arc of the given angle. Flags bit 1 closes the line into a polygon; per-end arrow flags
 * hold the head style (1 = head, 2 = half, 0x10 = equilibrium, 0x20 = dashed, 0x80 = curved).
 */
public class MPolyline extends MObject {

    private MPoint[] points = new MPoint[0];
    private int flags;
    private boolean arrow;
    private final int[] arrowFlags = new int[2];
    private final double[] arrowLength = new double[2];
    private final double[] arrowWidth = new double[2];
    private double arcAngle;
    private double thickness = 0.1;

    /** Creates an empty line. */
    public MPolyline() {
    }

    @Override
    public int getPointCount() {
        return points.length;
    }

    @Override
    public MPoint getPoint(int i) {
        return points[i];
    }

    /** @param p the new points */
    public void setPoints(MPoint[] p) {
        points = p.clone();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int f) {
        flags = f;
    }

    public boolean isArrow() {
        return arrow;
    }

    public void setArrow(boolean b) {
        arrow = b;
    }

    /**
     * @param end 0 for the tail, 1 for the head
     * @return the style flags of that end
     */
    public int getArrowFlags(int end) {
        return arrowFlags[end];
    }

    public void setArrowFlags(int end, int f) {
        arrowFlags[end] = f;
    }

    public void setArrowLength(int end, double l) {
        arrowLength[end] = l;
    }

    public void setArrowWidth(int end, double w) {
        arrowWidth[end] = w;
    }

    public void setArcAngle(double a) {
        arcAngle = a;
    }

    public void setThickness(double t) {
        thickness = t;
    }
}
