package beldetia.calculations.clean;

import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

/**
 * Target interatomic distances of the 3D clean, from the Dreiding bond radii and reference angles
 * of the atoms' Dreiding types ({@link Opt3D.DreidingParms}).
 */
public final class DistanceMatrixCalculator {

	private DistanceMatrixCalculator() {
	}

	/**
	 * @param m the molecule
	 * @return the Dreiding type of each atom
	 */
	public static int[] getDreidingTypes(MoleculeGraph m) {
		MoleculeWrapper w = new MoleculeWrapper(m);
		return Opt3D.DreidingParms.GetTypes(w.getAtomNumbers(), w.getCtab(), w.getBOlist());
	}

	/**
	 * The equilibrium length of a bond: the sum of the Dreiding bond radii of its atoms less 0.01,
	 * as in {@link Opt3D.DreidingEqn#Bond(int, int)}.
	 * @param m the molecule holding the bond
	 * @param b the bond
	 * @return the length in angstroms
	 */
	public static double getDesiredLength(MoleculeGraph m, MolBond b) {
		int[] types = getDreidingTypes(m);
		return Opt3D.DreidingEqn.Bond(types[m.indexOf(b.getAtom1())], types[m.indexOf(b.getAtom2())]);
	}

	/**
	 * The 1-3 distance of two bonds of the given lengths at the reference angle of the central
	 * atom's type (law of cosines).
	 */
	static double getAngleDistance(double l1, double l2, int centerType) {
		double c = Opt3D.DreidingParms.CosAngle[centerType];
		return Math.sqrt(Math.max(0.0, l1 * l1 + l2 * l2 - 2.0 * l1 * l2 * c));
	}
}
