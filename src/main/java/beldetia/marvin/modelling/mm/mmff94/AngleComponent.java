/*
 * One MMFF94 angle-bending term over a single bend coordinate. getEnergy reads the current angle,
 * stores it with its B-matrix row and evaluates the inherited function object. getDerivative
 * reuses that stored angle, so getEnergy must run before it.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 angle bending.
 */
public class AngleComponent extends MMFFComponent {

	/** The angle at the last evaluation (radians). */
	double value;
	private final double ka;
	private final double theta0;
	private final boolean linear;
	private InternalCoordinate[] ic;

	/**
	 * @param theta0 the reference angle in radians
	 */
	public AngleComponent(InternalCoordinate angle, double ka, double theta0) {
		this.ka = ka;
		this.theta0 = theta0;
		// Reference angles within 1e-6 radians of pi mark the term as linear, a flag passed to
		// both the energy and the derivative call.
		this.linear = Math.abs(theta0 - Math.PI) < 1e-6;
		setInternalCoordinates(new InternalCoordinate[] { angle });
	}

	@Override
	public InternalCoordinate[] getInternalCoordinates() {
		return ic;
	}

	@Override
	public void setInternalCoordinates(InternalCoordinate[] ic) {
		this.ic = ic;
		// Each replacement gets a fresh one-slot row array, which holds null until the next
		// getEnergy.
		bMatrixLine = new InternalCoordinate.BMatrixLine[1];
	}

	public double getTheta0() {
		return theta0;
	}

	/** @return the B-matrix row of the last evaluation */
	public InternalCoordinate.BMatrixLine[] getBMatrixLine() {
		return bMatrixLine;
	}

	@Override
	public double getEnergy() {
		value = ic[0].getValue();
		bMatrixLine[0] = ic[0].getBMatrixLine();
		return function.angle(value, theta0, ka, linear);
	}

	@Override
	public double[] getDerivative() {
		return new double[] { function.angleDer(value, theta0, ka, linear) };
	}

	@Override
	public double getSecDerivative() {
		// Fixed value from ka alone, whatever the current angle; the (180/pi) squared factor turns
		// a per-degree-squared scale into a per-radian-squared one.
		return 0.043844 * ka * (180.0 / Math.PI) * (180.0 / Math.PI);
	}

	@Override
	public int getType() {
		return 103;
	}

	@Override
	public String toString() {
		int[] idx = ic[0].getAtomIndeces();
		// Calling getEnergy here overwrites value and the stored B-matrix row as a side effect.
		return "Angle: " + idx[0] + " " + idx[1] + " " + idx[2] + " = " + df.format(Math.toDegrees(ic[0].getValue()))
				+ "; theta0: " + df.format(Math.toDegrees(theta0)) + "; ka: " + df.format(ka) + "; E: "
				+ df.format(getEnergy());
	}
}
