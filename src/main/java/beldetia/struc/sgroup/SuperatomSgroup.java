package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An abbreviation: a group of atoms shown, when contracted, as one atom with the group's label
 * (the subscript).
 */
public class SuperatomSgroup extends Sgroup implements Expandable {

    private final List<AttachmentPoint> attachmentPoints = new ArrayList<>();

    /**
     * Creates a superatom group.
     * @param parent the molecule
     */
    public SuperatomSgroup(Molecule parent) {
        this(parent, SgroupType.SUPERATOM);
    }

    /**
     * Creates a group of a superatom-like type.
     * @param parent the molecule
     * @param type the type
     */
    protected SuperatomSgroup(Molecule parent, SgroupType type) {
        super(parent, type);
        setXState(XSTATE_X);
    }

    @Override
    protected boolean canContract() {
        return true;
    }

    @Override
    protected MolAtom createSuperAtom() {
        return new SgroupAtom(this);
    }

    /** @return the atom standing for the contracted group, or null while expanded */
    public SgroupAtom getSuperAtom() {
        return (SgroupAtom) getContractedAtom();
    }

    @Override
    public boolean expand(int opts) {
        if ((opts & CONTRACT) != 0) {
            return contract(opts & ~CONTRACT);
        }
        if (getContractedAtom() == null) {
            return false;
        }
        setXState(XSTATE_X);
        return true;
    }

    @Override
    public boolean contract(int opts) {
        if (getContractedAtom() != null) {
            return false;
        }
        setXState(XSTATE_C);
        return getContractedAtom() != null;
    }

    /**
     * Adds an attachment point.
     * @param atom the atom of the group
     * @param order the order of the point (1, 2, ...)
     * @param bond the crossing bond at that point, or null
     */
    public void addAttachmentPoint(MolAtom atom, int order, MolBond bond) {
        attachmentPoints.add(new AttachmentPoint(atom, order, bond));
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new SuperatomSgroup(m);
    }

    @Override
    protected void copyTo(Sgroup c, Map<MolAtom, MolAtom> atomMap) {
        super.copyTo(c, atomMap);
        for (AttachmentPoint p : attachmentPoints) {
            MolAtom t = atomMap == null ? p.getAtom() : atomMap.get(p.getAtom());
            if (t != null) {
                ((SuperatomSgroup) c).addAttachmentPoint(t, p.getOrder(),
                        copyOf(p.getBond(), atomMap));
            }
        }
    }

    /** @return the bond between the copies of the bond's atoms (itself for no map), or null */
    private static MolBond copyOf(MolBond b, Map<MolAtom, MolAtom> atomMap) {
        if (b == null || atomMap == null) {
            return b;
        }
        MolAtom a1 = atomMap.get(b.getAtom1());
        MolAtom a2 = atomMap.get(b.getAtom2());
        return a1 == null || a2 == null ? null : a1.getBondTo(a2);
    }
}
