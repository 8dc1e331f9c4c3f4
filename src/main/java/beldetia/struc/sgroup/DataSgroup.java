package beldetia.struc.sgroup;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.Map;

/**
 * A data S-group: a named data field attached to a set of atoms, with its display placement.
 */
public class DataSgroup extends Sgroup {

    private String fieldName;
    private String data;
    private String context;
    private String queryOp;
    private char tag = ' ';
    private double x;
    private double y;
    private boolean absolutePlacement;
    private boolean dataDetached;

    /**
     * Creates a data group.
     * @param parent the molecule
     */
    public DataSgroup(Molecule parent) {
        super(parent, SgroupType.DATA);
    }

    /** @return the field name, or null */
    public String getFieldName() {
        return fieldName;
    }

    /** @param s the field name */
    public void setFieldName(String s) {
        this.fieldName = s;
    }

    /** @return the data, or null */
    public String getData() {
        return data;
    }

    /** @param s the data */
    public void setData(String s) {
        this.data = s;
    }

    /** @return the context, or null */
    public String getContext() {
        return context;
    }

    /** @param s the context */
    public void setContext(String s) {
        this.context = s;
    }

    /** @param s the query operator */
    public void setQueryOp(String s) {
        this.queryOp = s;
    }

    /** @param c the tag character */
    public void setTag(char c) {
        this.tag = c;
    }

    /** @param x the x position of the data label */
    public void setX(double x) {
        this.x = x;
    }

    /** @param y the y position of the data label */
    public void setY(double y) {
        this.y = y;
    }

    /** @param b whether the label position is absolute */
    public void setAbsolutePlacement(boolean b) {
        this.absolutePlacement = b;
    }

    /** @return whether the label is shown apart from the atoms */
    public boolean isDataDetached() {
        return dataDetached;
    }

    /** @param b whether the label is shown apart from the atoms */
    public void setDataDetached(boolean b) {
        this.dataDetached = b;
    }

    /**
     * Returns the absolute position of the label: the set position, or that position added to the
     * centre of the atoms for relative placement.
     * @return the position
     */
    public DPoint3 getAbsoluteXY() {
        if (absolutePlacement || getAtomCount() == 0) {
            return new DPoint3(x, y, 0);
        }
        double cx = 0;
        double cy = 0;
        for (MolAtom a : getAtomArray()) {
            cx += a.getX();
            cy += a.getY();
        }
        return new DPoint3(cx / getAtomCount() + x, cy / getAtomCount() + y, 0);
    }

    /**
     * Sets the absolute position of the label; for relative placement the offset from the centre
     * of the atoms is stored.
     * @param ax x coordinate
     * @param ay y coordinate
     */
    public void setAbsoluteXY(double ax, double ay) {
        DPoint3 c = absolutePlacement || getAtomCount() == 0 ? new DPoint3() : getAbsoluteXY();
        if (!absolutePlacement && getAtomCount() > 0) {
            c.x -= x;
            c.y -= y;
        }
        x = ax - c.x;
        y = ay - c.y;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new DataSgroup(m);
    }

    @Override
    protected void copyTo(Sgroup c, Map<MolAtom, MolAtom> atomMap) {
        super.copyTo(c, atomMap);
        DataSgroup d = (DataSgroup) c;
        d.fieldName = fieldName;
        d.data = data;
        d.context = context;
        d.queryOp = queryOp;
        d.tag = tag;
        d.x = x;
        d.y = y;
        d.absolutePlacement = absolutePlacement;
        d.dataDetached = dataDetached;
    }
}
