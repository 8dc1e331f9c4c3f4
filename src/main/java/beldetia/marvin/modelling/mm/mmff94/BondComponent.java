/*
 * One MMFF94 bond-stretching term over a single stretch coordinate. getEnergy records the current
 * length and B-matrix row, which getDerivative and callers of getBMatrixLine then read.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 bond stretching.
 */
public class BondComponent extends MMFFComponent {

	/** The bond length at the last evaluation. */
	double value;
	private final double kb;
	private final double r0;
	private InternalCoordinate[] ic;

	public BondComponent(InternalCoordinate bond, double kb, double r0) {
		this.kb = kb;
		this.r0 = r0;
		setInternalCoordinates(new InternalCoordinate[] { bond });
	}

	@Override
	public InternalCoordinate[] getInternalCoordinates() {
		return ic;
	}

	@Override
	public void setInternalCoordinates(InternalCoordinate[] ic) {
		this.ic = ic;
		// Reset on each replacement, so the row is null until getEnergy runs.
		bMatrixLine = new InternalCoordinate.BMatrixLine[1];
	}

	public double getR0() {
		return r0;
	}

	/** @return the B-matrix row of the last evaluation */
	public InternalCoordinate.BMatrixLine[] getBMatrixLine() {
		return bMatrixLine;
	}

	@Override
	public double getEnergy() {
		value = ic[0].getValue();
		bMatrixLine[0] = ic[0].getBMatrixLine();
		return function.bond(value, r0, kb);
	}

	@Override
	public double[] getDerivative() {
		return new double[] { function.bondDer(value, r0, kb) };
	}

	@Override
	public double getSecDerivative() {
		// A constant from kb alone, independent of the current length.
		return 143.9325 * kb;
	}

	@Override
	public int getType() {
		return 101;
	}

	@Override
	public String toString() {
		int[] idx = ic[0].getAtomIndeces();
		// getEnergy here refreshes value and the B-matrix row as a side effect.
		return "Bond: " + idx[0] + " " + idx[1] + " = " + df.format(ic[0].getValue()) + "; r0: "
				+ df.format(r0) + "; kb: " + df.format(kb) + "; E: " + df.format(getEnergy());
	}
}
