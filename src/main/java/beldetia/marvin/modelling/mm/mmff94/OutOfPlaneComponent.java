/*
 * Out-of-plane bending over a single internal coordinate, the angle chi, turned into energy by
 * MMFFFunctions. getEnergy stores chi and its B-matrix row, and getDerivative reuses that stored
 * chi, so getEnergy must run first.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 out-of-plane bending at an atom with three neighbours.
 */
public class OutOfPlaneComponent extends MMFFComponent {

	private final double koop;
	private double value;
	private InternalCoordinate[] ic;

	public OutOfPlaneComponent(InternalCoordinate oop, double koop) {
		this.koop = koop;
		setInternalCoordinates(new InternalCoordinate[] { oop });
	}

	@Override
	public InternalCoordinate[] getInternalCoordinates() {
		return ic;
	}

	@Override
	public void setInternalCoordinates(InternalCoordinate[] ic) {
		this.ic = ic;
		// The single slot stays null until getEnergy fills it, so addGradient skips it before
		// then.
		bMatrixLine = new InternalCoordinate.BMatrixLine[1];
	}

	@Override
	public double getEnergy() {
		value = ic[0].getValue();
		bMatrixLine[0] = ic[0].getBMatrixLine();
		return function.outOfPlane(value, koop);
	}

	@Override
	public double[] getDerivative() {
		return new double[] { function.outOfPlaneDer(value, koop) };
	}

	@Override
	public double getSecDerivative() {
		// The energy is quadratic in chi, so this is the constant slope of outOfPlaneDer.
		return 0.043844 * koop * (180.0 / Math.PI) * (180.0 / Math.PI);
	}

	@Override
	public int getType() {
		return 107;
	}

	@Override
	public String toString() {
		int[] idx = ic[0].getAtomIndeces();
		// getEnergy here also refreshes value and bMatrixLine.
		return "Out-of-plane: " + idx[0] + " " + idx[1] + " " + idx[2] + " " + idx[3] + " = "
				+ df.format(Math.toDegrees(ic[0].getValue())) + "; koop: " + df.format(koop) + "; E: "
				+ df.format(getEnergy());
	}
}
