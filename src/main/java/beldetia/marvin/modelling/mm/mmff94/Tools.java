package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Atom and bond types of a typed molecule.
 */
public final class Tools {

	private Tools() {
	}

	/** @return the MMFF94 atom type of atom i */
	public static int getAtomType(int i, MMFFMolecule mol) {
		return mol.getAtomTypes()[i];
	}

	/**
	 * The MMFF94 bond type of the bond between two atoms: 1 for a single bond, not aromatic,
	 * between two atoms that each have a multiple or aromatic bond (as in C=C-C=C or a biaryl
	 * bond), else 0.
	 * @param atoms the two atom indices
	 */
	public static int getBondType(int[] atoms, MMFFMolecule mol) {
		Molecule m = mol.getMolecule();
		MolAtom a = m.getAtom(atoms[0]);
		MolAtom b = m.getAtom(atoms[1]);
		MolBond bond = null;
		for (int k = 0; k < a.getBondCount(); k++) {
			if (a.getBond(k).getOtherAtom(a) == b) {
				bond = a.getBond(k);
			}
		}
		if (bond == null || bond.getType() != MolBond.SINGLE) {
			return 0;
		}
		return hasMultipleBond(a) && hasMultipleBond(b) ? 1 : 0;
	}

	private static boolean hasMultipleBond(MolAtom a) {
		for (int k = 0; k < a.getBondCount(); k++) {
			int t = a.getBond(k).getType();
			if (t == MolBond.DOUBLE || t == MolBond.TRIPLE || t == MolBond.AROMATIC) {
				return true;
			}
		}
		return false;
	}
}
