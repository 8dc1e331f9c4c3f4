package com.beldetia.noam.model.numbering;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

/**
 * The source for numbering of document structures.
 */
public interface NumberingSupport {

    /**
     * Returns the index of given {@link Atom}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(Atom atom, Option... options);

    /**
     * Returns the index of given {@link Bond}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(Bond bond);

    /**
     * Returns the index of given {@link Group} among the groups of the given types (all groups
     * when no type is given)
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(Group group, Class<? extends Group>... types);

    /**
     * Returns the index of given {@link Molecule}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(Molecule molecule);

    /**
     * Returns the maximal index within the scoped list of atoms.
     * It is the size of list decremented by 1.
     * <p>
     * Note that -1 is never a valid index
     */
    public int maxForAtoms(Option... options);

    /**
     * Options narrow the scope of atom numbering only.
     */
    public static enum Option {
        /**
         * Excludes attachment-point atoms. Pass the same options to numberingOf and maxForAtoms so
         * the indices agree.
         */
        R_ATTACHMENT_DOES_NOT_COUNT
    }

}
