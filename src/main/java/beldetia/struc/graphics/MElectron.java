package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

/**
 * One electron drawn at a position next to its atom.
 */
public class MElectron implements java.io.Serializable {

    private final DPoint3 location;
    private final MolAtom atom;

    /**
     * @param p the position
     * @param atom the atom the electron belongs to
     */
    public MElectron(DPoint3 p, MolAtom atom) {
        this.location = new DPoint3(p);
        this.atom = atom;
    }

    public DPoint3 getLocation() {
        return new DPoint3(location);
    }
}
