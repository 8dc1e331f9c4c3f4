package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A bonded MMFF94 term over internal coordinates. {@link #getEnergy()} evaluates it at the
 * current coordinates and fills {@link #bMatrixLine}; {@link #getDerivative()} gives the
 * derivatives of the energy by those coordinates, parallel to {@link #bMatrixLine}.
 */
public abstract class MMFFComponent {

	protected final MMFFFunctions function = new MMFFFunctions();
	protected InternalCoordinate.BMatrixLine[] bMatrixLine;
	protected final NumberFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));

	/** @return the energy at the current coordinates (kcal/mol) */
	public abstract double getEnergy();

	/** @return the derivatives from the last {@link #getEnergy()}, parallel to the B-matrix rows */
	public abstract double[] getDerivative();

	public abstract double getSecDerivative();

	/** @return 101 bond, 102 stretch-bend, 103 angle, 104 torsion, 107 out-of-plane */
	public abstract int getType();

	public abstract InternalCoordinate[] getInternalCoordinates();

	public abstract void setInternalCoordinates(InternalCoordinate[] ic);

	/** Adds the Cartesian gradient of the last evaluation to grad. */
	public void addGradient(double[] grad) {
		double[] d = getDerivative();
		for (int k = 0; k < bMatrixLine.length; k++) {
			if (bMatrixLine[k] != null && d[k] != 0) {
				bMatrixLine[k].addTo(grad, d[k]);
			}
		}
	}
}
