package beldetia.struc;

/**
 * Small molecules built atom by atom for the core tests.
 */
final class TestMolecules {

    private TestMolecules() {
    }

    /** A ring of atoms with the given atomic numbers and bond types (bond i joins atom i and i + 1). */
    static Molecule ring(int[] atnos, int[] bondTypes) {
        Molecule m = new Molecule();
        for (int z : atnos) {
            m.add(new MolAtom(z));
        }
        for (int i = 0; i < atnos.length; i++) {
            m.add(new MolBond(m.getAtom(i), m.getAtom((i + 1) % atnos.length), bondTypes[i]));
        }
        return m;
    }

    /** Kekulé benzene. */
    static Molecule benzene() {
        return ring(new int[] {6, 6, 6, 6, 6, 6}, new int[] {2, 1, 2, 1, 2, 1});
    }

    /** Kekulé pyridine, N first. */
    static Molecule pyridine() {
        return ring(new int[] {7, 6, 6, 6, 6, 6}, new int[] {2, 1, 2, 1, 2, 1});
    }

    /** Pyrrole, N first (N-H implicit). */
    static Molecule pyrrole() {
        return ring(new int[] {7, 6, 6, 6, 6}, new int[] {1, 2, 1, 2, 1});
    }

    /** Kekulé naphthalene: atoms 0-5 first ring, 4,5 shared with 6-9; a methyl on atom 0 when asked. */
    static Molecule naphthalene(boolean methyl) {
        Molecule m = new Molecule();
        for (int i = 0; i < 10; i++) {
            m.add(new MolAtom(6));
        }
        int[][] b = {{0, 1, 2}, {1, 2, 1}, {2, 3, 2}, {3, 4, 1}, {4, 5, 2}, {5, 0, 1},
                     {4, 6, 1}, {6, 7, 2}, {7, 8, 1}, {8, 9, 2}, {9, 5, 1}};
        for (int[] x : b) {
            m.add(new MolBond(m.getAtom(x[0]), m.getAtom(x[1]), x[2]));
        }
        if (methyl) {
            MolAtom c = new MolAtom(6);
            m.add(c);
            m.add(new MolBond(m.getAtom(0), c));
        }
        return m;
    }

    /** One atom with a charge. */
    static Molecule atom(int atno, int charge) {
        Molecule m = new Molecule();
        MolAtom a = new MolAtom(atno);
        a.setCharge(charge);
        m.add(a);
        return m;
    }
}
