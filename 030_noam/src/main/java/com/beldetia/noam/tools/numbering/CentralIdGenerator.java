package com.beldetia.noam.tools.numbering;

import com.beldetia.noam.model.utility.IdGenerator;

/**
 * CentralIdGenerator generates the new ids for each object type (molecules, atoms, bonds and R definitions),
 * each with its own IdGenerator.
 *
 */
public class CentralIdGenerator {

    /**
     * Each object kind has its own generator, so the sequences advance independently: drawing an
     * atom id never consumes a bond or molecule id.
     */
    private final IdGenerator moleculeIdGenerator = new IdGenerator("m");
    private final IdGenerator atomIdGenerator = new IdGenerator("a");
    private final IdGenerator bondIdGenerator = new IdGenerator("b");
    private final IdGenerator rDefIdGenerator = new IdGenerator("r");

    /**
     * Returns the next molecule id from the molecule IdGenerator (prefix "m").
     *
     * @return the next molecule id generated from the molecule IdGenerator
     */
    public String getNextMoleculedId() {
        return moleculeIdGenerator.generateNextId();
    }

    /**
     * Returns the next atom id from the atom IdGenerator (prefix "a").
     *
     * @return the next atom id generated from the atom IdGenerator
     */
    public String getNextAtomId() {
        return atomIdGenerator.generateNextId();
    }

    /**
     * Returns the next bond id from the bond IdGenerator (prefix "b").
     *
     * @return the next bond id generated from the bond IdGenerator
     */
    public String getNextBondId() {
        return bondIdGenerator.generateNextId();
    }

    /**
     * Returns the next R definition id from the R definition IdGenerator (prefix "r").
     *
     * @return the next R definition id generated from the R definition IdGenerator
     */
    public String getNextRDefId() {
        return rDefIdGenerator.generateNextId();
    }

    /**
     * Returns the same instance that getNextMoleculedId uses, so ids drawn through it advance the
     * same shared sequence.
     */
    public IdGenerator getMoleculeIdGenerator() {
        return moleculeIdGenerator;
    }

    /**
     * Same instance as getNextAtomId uses; drawing ids here advances the atom sequence.
     */
    public IdGenerator getAtomIdGenerator() {
        return atomIdGenerator;
    }

    public IdGenerator getBondIdGenerator() {
        return bondIdGenerator;
    }

    public IdGenerator getRDefIdGenerator() {
        return rDefIdGenerator;
    }

}
