/*
 * Lists complex test molecules with a description and expected atom and bond counts;
 * MoleculeRepository lowercases a constant's name to find its file, so CATENANE in MDL_MOL
 * resolves to complex/mdl/mol/catenane.mol.
 */
package com.beldetia.noam.testsets.complex;

/**
 * Complex test molecules
 */
public enum Complex {
    /**
     * Renaming a constant changes the resource name looked up; a format lacking that file yields
     * an empty String, and the collection methods skip it.
     */
    CATENANE("A large catenane molecule (https://en.wikipedia.org/wiki/Catenane)", 366, 438),
    DENDRIMER("A repetatively branched molecule (https://en.wikipedia.org/wiki/Dendrimer)", 1845, 1962),
    FERROCENE("Two aromatic cyclopentanes bridged with an iron atom and coordinate bonds.", 11, 12),
    MARKUSH_RLOGIC("A scaffold molecule and 3 RGroups, each havning an RLogic.", 16, 17),
    MARKUSH_SHOWCASE("A scaffold molecule and 3 RGroups, containing an example for each Markush feature.", 34, 30),
    /**
     * The bond count, the second number after the atom count, is 0 here, as for MULTIPLE_ISOTOPES2
     * and SPECIAL_ATOMS.
     */
    MULTIPLE_ISOTOPES("A molecule containing standalone isotopes", 12, 0),
    MULTIPLE_ISOTOPES2("Another molecule containing standalone isotopes. For extended SKC test only.", 19, 0),
    REACTION("A complex reaction with 5 reactants, 4 agents and 19 products", 147, 143),
    REACTION_WITH_PLUS_SIGNS("Same as \"REACTION\", but with two added plus signs (and the 6-carbon ring reduced to "
            + "be a 3-ring), leading to 3 reactants," + " 4 agents and 19 products", 143, 140),
    SPECIAL_ATOMS("A molecule containing special atoms as saved from SymyxDraw (at the moment, this is tested only in SKC).", 7, 0),
    SUPERATOM_SGROUPS("Multiple different superatom sgroups", 26, 21),
    E_TRETINOIN("Tretinoin molecule in E stereo configration. All double bond centeres are in E configuration in this molecule.", 28, 28),
    Z_TRETINOIN("Tretinoin molecule in Z stereo configration. All double bond centeres are in Z configuration in this molecule.", 28, 28);

    private String description;
    private int atomCount;
    private int bondCount;

    /**
     * Stores the values as given; nothing in this enum checks them against the molecule files.
     */
    Complex(String description, int atomCount, int bondCount) {
        this.description = description;
        this.atomCount = atomCount;
        this.bondCount = bondCount;
    }

    public String getDescription() {
        return description;
    }

    public int getAtomCount() { return atomCount; }

    public int getBondCount() { return bondCount; }
}
