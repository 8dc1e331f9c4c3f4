package beldetia.struc;

/**
 * Holder of atom property kinds.
 */
public final class AtomProperty {

    private AtomProperty() {
    }

    /**
     * Radical state of an atom. Each state uses up a number of the atom's valences, so that an atom
     * with a radical carries fewer implicit hydrogens.
     */
    public enum Radical {
        /** No radical. */
        NO_RADICAL(0),
        /** One unpaired electron. */
        MONOVALENT(1),
        /** Two radical electrons, multiplicity not given. */
        DIVALENT(2),
        /** Two paired radical electrons. */
        DIVALENT_SINGLET(2),
        /** Two unpaired radical electrons. */
        DIVALENT_TRIPLET(2),
        /** Three radical electrons, multiplicity not given. */
        TRIVALENT(3),
        /** Three radical electrons, one unpaired. */
        TRIVALENT_DOUBLET(3),
        /** Three unpaired radical electrons. */
        TRIVALENT_QUARTET(3);

        private final int electrons;

        Radical(int electrons) {
            this.electrons = electrons;
        }

        /**
         * Returns the number of valences the radical state uses.
         * @return 0 to 3
         */
        public int getElectronCount() {
            return electrons;
        }
    }
}
