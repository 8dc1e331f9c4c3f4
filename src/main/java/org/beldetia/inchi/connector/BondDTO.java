/*
 * An immutable bond between two AtomDTO references with a type. InChIService looks atoms up by
 * reference, so start and end must be the very atom objects of the structure.
 */
package org.beldetia.inchi.connector;

/**
 * One bond of an InChI structure.
 */
public class BondDTO {

    private final AtomDTO start;
    private final AtomDTO end;
    private final BondType type;

    public BondDTO(AtomDTO start, AtomDTO end, BondType type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public AtomDTO getStart() {
        return start;
    }

    public AtomDTO getEnd() {
        return end;
    }

    public BondType getType() {
        return type;
    }
}
