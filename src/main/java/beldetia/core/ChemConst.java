package beldetia.core;

import beldetia.struc.PeriodicSystem;

/**
 * Constants and lookups of the periodic table for code outside the molecule model.
 */
public final class ChemConst {
    private ChemConst() {
    }

    /**
     * The group (column, 1 to 18) of the element in the periodic table.
     * @param atno atomic number
     * @return the column
     */
    public static int getColumn(int atno) {
        return PeriodicSystem.getColumn(atno);
    }
}
