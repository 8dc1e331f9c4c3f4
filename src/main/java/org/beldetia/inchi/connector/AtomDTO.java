package org.beldetia.inchi.connector;

/**
 * One atom of an InChI structure. The hydrogen counts hold, in this order, the implicit hydrogens
 * (-1: let InChI add them), then the implicit protium, deuterium and tritium counts.
 */
public class AtomDTO {

    private final int index;
    private final double x;
    private final double y;
    private final double z;
    private final String element;
    private final short isotopicMass;
    private final short radical;
    private final short charge;
    private final byte[] hydrogenCounts;

    public AtomDTO(int index, double x, double y, double z, String element, short isotopicMass, short radical,
        short charge, byte[] hydrogenCounts) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.z = z;
        this.element = element;
        this.isotopicMass = isotopicMass;
        this.radical = radical;
        this.charge = charge;
        this.hydrogenCounts = hydrogenCounts;
    }

    public int getIndex() {
        return index;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getElement() {
        return element;
    }

    public short getIsotopicMass() {
        return isotopicMass;
    }

    public short getRadical() {
        return radical;
    }

    public short getCharge() {
        return charge;
    }

    public byte[] getHydrogenCounts() {
        return hydrogenCounts;
    }
}
