package beldetia.struc;

/**
 * An atom that takes part in a stereo descriptor, given by its index in the molecule.
 */
public class StereoActivePart {

    private final int atom;

    /**
     * Creates the part.
     * @param atom the atom index
     */
    public StereoActivePart(int atom) {
        this.atom = atom;
    }

    /**
     * Returns the index of the stereo-active atom.
     * @return the atom index
     */
    public int getStereoActiveAtom() {
        return atom;
    }
}
