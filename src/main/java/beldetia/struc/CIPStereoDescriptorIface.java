package beldetia.struc;

/**
 * A CIP stereo descriptor of a molecule: its kind, its value and the atoms that carry it.
 */
public interface CIPStereoDescriptorIface {

    /** The kinds of CIP stereo descriptors. */
    enum CIPType {
        /** Tetrahedral centre (R/S). */
        TETRAHEDRAL,
        /** Double bond (E/Z). */
        CISTRANS,
        /** Axial chirality of a hindered single bond (M/P). */
        ATROP
    }

    /** A CIP descriptor value. */
    interface CIPValue {

        /** Values of a double bond descriptor. */
        enum CisTransStereoIUPACValue implements CIPValue {
            seqCis, E, WIGGLY, seqTrans, Z, UNKNOWN
        }

        /** Values of an atropisomer descriptor. */
        enum AtropStereoIUPACValue implements CIPValue {
            M, P, m, p, WIGGLY, UNKNOWN
        }

        /** Values of a tetrahedral descriptor. */
        enum TetrahedralStereoIUPACValue implements CIPValue {
            R, S, r, s, UNKNOWN
        }
    }

    /**
     * Returns the kind of the descriptor.
     * @return the kind
     */
    CIPType getType();

    /**
     * Returns the value of the descriptor.
     * @return the value
     */
    CIPValue getStereoValue();

    /**
     * Returns the parts (atoms) that carry the descriptor.
     * @return the stereo-active parts
     */
    StereoActivePart[] getStereoActiveParts();
}
