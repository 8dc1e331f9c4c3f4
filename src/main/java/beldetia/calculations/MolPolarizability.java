package beldetia.calculations;

import beldetia.struc.Molecule;

/**
 * Molecular polarizability as the sum of the atomic polarizabilities, the implicit hydrogens
 * included.
 */
public final class MolPolarizability {

    private MolPolarizability() {
    }

    /**
     * @param atomPolarizability the atomic polarizabilities of a molecule
     * @return the molecular polarizability in cubic Angstroms, NaN if an atom has no value
     */
    public static Number calculate(AtomPolarizability atomPolarizability) {
        Molecule mol = atomPolarizability.getMolecule();
        int n = mol.getAtomCount();
        double h = atomPolarizability.calculate(n);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += atomPolarizability.calculate(i) + mol.getAtom(i).getImplicitHcount() * h;
        }
        return sum;
    }
}
