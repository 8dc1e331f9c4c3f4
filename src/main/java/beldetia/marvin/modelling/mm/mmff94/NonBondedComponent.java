package beldetia.marvin.modelling.mm.mmff94;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * A pairwise MMFF94 term over the atom pairs that are not close in the graph. The pair lists are
 * built by {@link #init(MMFFMolecule, List)}; {@link #getEnergy()} evaluates the pairs that have
 * an active (movable) atom and fills the Cartesian {@link #gradient}.
 */
public abstract class NonBondedComponent {

	protected MMFFMolecule mol;
	/** The Cartesian coordinates of the last evaluation, x, y, z per atom. */
	protected double[] crd;
	/** The distance of the pair computed last by {@link #getDist(int, int)}. */
	protected double r;
	protected double energy;
	protected double[] gradient;
	protected final MMFFFunctions function = new MMFFFunctions();
	protected final NumberFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));

	/**
	 * Attaches the term to a molecule and builds its pair lists.
	 * @param mol the typed molecule
	 * @param activeAtoms the movable atoms
	 */
	public void init(MMFFMolecule mol, List<Integer> activeAtoms) {
		this.mol = mol;
		initAtomArray(activeAtoms);
	}

	/** @return the type id: 105 electrostatic, 106 van der Waals */
	public abstract int getType();

	protected abstract void initAtomArray(List<Integer> activeAtoms);

	/** Computes {@link #energy} and {@link #gradient} over the active pairs. */
	protected abstract void calc();

	/** @return the energy of the pairs of two fixed atoms */
	protected abstract double calcFrozenEnergy();

	/** @return the energy of the active pairs at the current coordinates */
	public double getEnergy() {
		calc();
		return energy;
	}

	/** @return the Cartesian gradient of the last {@link #getEnergy()} */
	public double[] getGradient() {
		return gradient;
	}

	/** @return the energy of the pairs of fixed atoms */
	public double getFrozenEnergy() {
		return calcFrozenEnergy();
	}

	/** @return the distance of atoms i and j, also kept in {@link #r} */
	protected double getDist(int i, int j) {
		double dx = crd[3 * i] - crd[3 * j];
		double dy = crd[3 * i + 1] - crd[3 * j + 1];
		double dz = crd[3 * i + 2] - crd[3 * j + 2];
		r = Math.sqrt(dx * dx + dy * dy + dz * dz);
		return r;
	}

	/**
	 * Adds the gradient of a pair energy with derivative der by the distance {@link #r} of atoms i
	 * and j.
	 */
	protected void addDerivative(double der, int i, int j) {
		if (r == 0) {
			return;
		}
		for (int c = 0; c < 3; c++) {
			double g = der * (crd[3 * i + c] - crd[3 * j + c]) / r;
			gradient[3 * i + c] += g;
			gradient[3 * j + c] -= g;
		}
	}
}
