package beldetia.struc;

import java.awt.Color;

/**
 * A graphical object of a document (arrow, line, bracket, shape, text box, electron container):
 * a list of points with a line colour and a background.
 */
public abstract class MObject implements java.io.Serializable {

    private Color lineColor;
    private Color background;

    /** @return the number of points defining the object */
    public abstract int getPointCount();

    /**
     * @param i point index
     * @return the i-th point
     */
    public abstract MPoint getPoint(int i);

    /** @param c the line colour, null for the default */
    public void setLineColor(Color c) {
        this.lineColor = c;
    }

    /** @param c the fill colour, null for none */
    public void setBackground(Color c) {
        this.background = c;
    }
}
