package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

/**
 * An attachment point of an abbreviated group: the atom inside the group, its order, and the
 * crossing bond leaving the group there (null if not bonded yet).
 */
public class AttachmentPoint implements java.io.Serializable {

    private final MolAtom atom;
    private final int order;
    private final MolBond bond;

    public AttachmentPoint(MolAtom atom, int order, MolBond bond) {
        this.atom = atom;
        this.order = order;
        this.bond = bond;
    }

    /** @return the atom inside the group */
    MolAtom getAtom() {
        return atom;
    }

    /** @return the order of the point */
    int getOrder() {
        return order;
    }

    /** @return the crossing bond, or null */
    MolBond getBond() {
        return bond;
    }
}
