package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

/**
 * One connection of an atom: the 1-based number of the bonded atom in the same group (0 or less: a bond to the father group), the bond type and the stereo code.
 */
public class VMNBond {

    private int bondedAtomNumber;
    private int bondType;
    private int stereoChemistry;

    public int getBondedAtomNumber() {
        return bondedAtomNumber;
    }

    public void setBondedAtomNumber(int bondedAtomNumber) {
        this.bondedAtomNumber = bondedAtomNumber;
    }

    public int getBondType() {
        return bondType;
    }

    public void setBondType(int bondType) {
        this.bondType = bondType;
    }

    public int getStereoChemistry() {
        return stereoChemistry;
    }

    public void setStereoChemistry(int stereoChemistry) {
        this.stereoChemistry = stereoChemistry;
    }
}
