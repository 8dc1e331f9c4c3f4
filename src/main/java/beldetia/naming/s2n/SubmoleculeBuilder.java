package beldetia.naming.s2n;

import beldetia.common.util.IntVector;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

/**
 * This is a factory for creating atoms that are linked to atoms of a global
 * molecule. Atoms can be access via the linked atom. This makes subdivision of
 * the global molecule easier and simpler.
 */
class SubmoleculeBuilder {
    /** Molecule the atoms are copied from. */
    Molecule source;

    /** The molecule being built. */
    private final Molecule to;

    /** Source index of each added atom, in order of addition. */
    IntVector atomIndexMap;

    /** New atoms, indexed by the source atom index. */
    MolAtom[] atoms;

    // Attach points
    MolAtom[] attachPoints;

    // Next free position in attachPoints.
    int attachPointIndex;

    SubmoleculeBuilder(Molecule source) {
        this.to = new Molecule();
        atomIndexMap = new IntVector();
        this.source = source;
        this.atoms = new MolAtom[source.getAtomCount()];
        // addAttachPoint stores two atoms per call, so this holds one pair per source atom.
        this.attachPoints = new MolAtom[source.getAtomCount() * 2];
    }

    Molecule getMolecule() {
        return to;
    }

    void addAttachPoint(MolAtom root, MolAtom start) {
        // Pairs are stored consecutively: root at even positions, start at the following odd one.
        attachPoints[attachPointIndex++] = root;
        attachPoints[attachPointIndex++] = start;
    }

    void addBond(int i1, int i2) {
        addBond(source.getAtom(i1), source.getAtom(i2));
    }

    void addBond(MolAtom atom1, MolAtom atom2) {
        // The bond is read from the source atoms before they are replaced by copies, so atom1 and
        // atom2 must be bonded in the source.
        MolBond bond = atom1.getBondTo(atom2);
        atom1 = add(atom1);
        atom2 = add(atom2);

        // Adding the same bond twice, e.g. an edge shared by two rings, creates it only once.
        if (atom1.getBondTo(atom2) == null)
            to.add(new MolBond(atom1, atom2, bond.getFlags()));
    }

    void addRing(int[] ring) {
        for (int i = 1; i < ring.length; i++)
            addBond(ring[i - 1], ring[i]);
        // Closes the ring: {3, 5, 7} gives bonds 3-5, 5-7 and 7-3.
        addBond(ring[ring.length - 1], ring[0]);
    }

    MolAtom add(MolAtom atom) {
        int originalIndex = source.indexOf(atom);
        // Each source atom is cloned at most once; later calls return the same copy.
        if (atoms[originalIndex] == null) {
            MolAtom newAtom = atoms[originalIndex] = atom.clone();
            to.add(newAtom);
            atomIndexMap.add(originalIndex);

            // The copy maps to the first original, not to its direct source, so copies of copies
            // still resolve to the global atom. Requires an installed State.
            MolAtom original = originalAtom(atom);
            State.getState().originalAtoms.put(newAtom, original);
        }
        return atoms[originalIndex];
    }

    /**
     * Returns the index of the given source atom in the new molecule, adding
     * the atom when it is not there yet.
     * @param oldIndex Index of the atom in the source molecule.
     * @return Index of the atom in the new molecule.
     */
    int getNewIndex(int oldIndex) {
        return to.indexOf(add(source.getAtom(oldIndex)));
    }

    /**
     * The original molecule's atom that corresponds the given atom.
     * @param atom An atom
     * @return The matching original atom
     */
    public static MolAtom originalAtom(MolAtom atom) {
        State state = State.getState();
        // Without a State, or for unmapped atoms, an atom is its own original.
        if (state == null)
            return atom;

        MolAtom res = state.originalAtoms.get(atom);
        if (res == null)
            return atom;
        return res;
    }

    /**
     * Whether two atoms correspond to the same original atom.
     * @param atom1 An atom
     * @param atom2 An atom
     * @return Whether they correspond to the same original atom
     */
    public static boolean sameAtom(MolAtom atom1, MolAtom atom2) {
        return originalAtom(atom1) == originalAtom(atom2);
    }

    /**
     * Finds an atom in the given local molecule that is the same as one used to
     * generated it.
     * @param globalAtom an atom that we need to find.
     * @param m the molecule it belongs to.
     * @return the atom of the local molecule, or null when not present.
     */
    public static MolAtom localAtom(MolAtom globalAtom, Molecule m) {
        // Both sides are normalised, so a copy can be passed as well as a global atom.
        globalAtom = originalAtom(globalAtom);

        for (int i = m.getAtomCount(); --i >= 0;) {
            MolAtom atom = m.getAtom(i);
            if (originalAtom(atom) == globalAtom) {
                return atom;
            }
        }
        return null;
    }

    public static void setParentAtom(MolAtom localAtom, MolAtom olderAtom) {
        localAtom.setQProp("parentAtom", olderAtom);
    }

    public static void setOriginalAtom(MolAtom localAtom, MolAtom olderAtom) {
        MolAtom global = originalAtom(olderAtom);
        State.getState().originalAtoms.put(localAtom, global);
    }

    public static Molecule globalMolecule() {
        return State.getState().globalMolecule;
    }

    /**
     * Searches global molecule for a given local atom.
    */
    public static int indexOf(MolAtom a) {
        Molecule globalMolecule = globalMolecule();
        // -2 and -3 distinguish a missing global molecule and a missing original.
        if (globalMolecule == null)
            return -2;

        MolAtom global = originalAtom(a);
        if (global == null)
            return -3;

        return globalMolecule.indexOf(global);
    }

    /**
     * Looks for the given global atom in local molecule.
     * @param m is the molecule that may contain a copy of the requested atom.
     * @param globalAtom is the requested atom
     * @return the index of the atom in the molecule, or -1 when not present.
    */
    public static int indexOf(Molecule m, MolAtom globalAtom) {
        // Unlike localAtom, globalAtom is compared as given, so it must already be the original
        // atom.
        for (int i = m.getAtomCount(); --i >= 0;)
            if (originalAtom(m.getAtom(i)) == globalAtom)
                return i;

        return -1;
    }

    public static int graphInvariant(MolAtom a) {
        // Computed on the original's parent, so all copies of an atom get the same invariant;
        // recomputed on every call.
        a = originalAtom(a);
        MoleculeGraph m = a.getParent();

        int[] grinv = new int[m.getAtomCount()];
        m.getGrinv(grinv);
        return grinv[m.indexOf(a)];
    }

    public static String debugPrint(MolAtom a) {
        if (a == null)
            return null;
        return (indexOf(a) + 1) + "[" + a.getSymbol() + "][" + a + "]";
    }
}
