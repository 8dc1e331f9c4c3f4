/*
 * Hands out string ids for molecules, atoms, bonds, r-group definitions and general use. Each kind
 * has its own IdGenerator, created once in the constructor with a distinct string, so drawing one
 * kind of id never touches another kind's generator.
 */
package com.beldetia.noam.tools.numbering;

import com.beldetia.noam.model.utility.IdGenerator;

/**
 * Provides central id maintenance for molecule id's, r-group id's and similar
 */
public class CentralIdGenerator {
    private final IdGenerator moleculeIdGenerator;
    private final IdGenerator atomIdGenerator;
    private final IdGenerator bondIdGenerator;
    private final IdGenerator rDefIdGenerator;
    private final IdGenerator generalIdGenerator;

    public CentralIdGenerator() {
        moleculeIdGenerator = new IdGenerator("m");
        atomIdGenerator = new IdGenerator("a");
        bondIdGenerator = new IdGenerator("b");
        rDefIdGenerator = new IdGenerator("r");
        generalIdGenerator = new IdGenerator("id");
    }

    public String getNextMoleculedId() {
        return moleculeIdGenerator.next();
    }

    public String getNextAtomId() {
        return atomIdGenerator.next();
    }

    public String getNextBondId() {
        return bondIdGenerator.next();
    }

    public String getNextRDefId() {
        return rDefIdGenerator.next();
    }

    public String getNextGeneralId() {
        return generalIdGenerator.next();
    }

    /**
     * Provides access to the id generator for Atoms.
     * @return the Atoms id generator
     */
    public IdGenerator getAtomIdGenerator() {
        // Returns the same instance used by getNextAtomId, so calls made through it and through
        // getNextAtomId share one generator.
        return atomIdGenerator;
    }
}
