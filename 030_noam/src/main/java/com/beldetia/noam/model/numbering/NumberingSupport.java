package com.beldetia.noam.model.numbering;

import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;

/**
 * The source for numbering of document structures.
 */
public interface NumberingSupport {

    /**
     * Returns the index of given {@link NOAMAtom}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(NOAMAtom atom, Option... options);

    /**
     * Returns the index of given {@link NOAMBond}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(NOAMBond bond);

    /**
     * Returns the index of given {@link SubstructureGroup}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(SubstructureGroup group, GroupNature... nature);

    /**
     * Returns the index of given {@link NOAMMolecule}
     * <p>
     * If it is not in the list, then -1
     */
    public int numberingOf(NOAMMolecule molecule);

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
