/*
 * Stores the force constants and reference geometry of a stretch-bend cross term over two bonds
 * and the angle between them, and evaluates the term from current values held by linked bond and
 * angle components. setComponents and setInternalCoordinates must both run before getEnergy.
 * getEnergy reads the two bond lengths and the angle, and copies the first B-matrix line of each
 * into the array that setInternalCoordinates allocates. getDerivative uses the values cached by
 * the latest getEnergy call, so it reflects the current geometry only after that call.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class StretchBendComponent extends MMFFComponent {
	private double value0, value1, value2;
	private double kbaIJK, kbaKJI, rij0, rkj0, theta0;
	
	private BondComponent[] bonds;
	private AngleComponent angle;	
	
	public double getKbaIJK() {
		return kbaIJK;
	}
	public void setKbaIJK(double kbaIJK) {
		this.kbaIJK = kbaIJK;
	}
	public double getKbaKJI() {
		return kbaKJI;
	}
	public void setKbaKJI(double kbaKJI) {
		this.kbaKJI = kbaKJI;
	}
	public double getRij0() {
		return rij0;
	}
	public void setRij0(double rij0) {
		this.rij0 = rij0;
	}
	public double getRkj0() {
		return rkj0;
	}
	public void setRkj0(double rkj0) {
		this.rkj0 = rkj0;
	}
	public double getTheta0() {
		return theta0;
	}
	public void setTheta0(double theta0) {
		this.theta0 = theta0;
	}
    public InternalCoordinate[] getInternalCoordinates() {
        return intcoord;
    }
	private InternalCoordinate[] intcoord = new InternalCoordinate[3];
	public void setInternalCoordinates(InternalCoordinate[] intcoord) {
		this.intcoord = intcoord;
		bMatrixLine = new InternalCoordinate.BMatrixLine[3];
	}
	public void setComponents(BondComponent[] bonds, AngleComponent angle) {
		this.bonds = bonds;
		this.angle = angle;	
	}
	/**
	 * Uses value0, value1 and value2 as cached by getEnergy; before the first getEnergy call they
	 * are all 0.
	 */
	public double[] getDerivative() {
		return function.corrStretchBendDer(kbaIJK, kbaKJI, 
						value0, rij0, value1, rkj0, value2, theta0);
	}
	public double getSecDerivative() {
		return 1.0;
	}
	public double getEnergy() {
		value0 = bonds[0].value;
		value1 = bonds[1].value;
		value2 = angle.value;
		bMatrixLine[0] = bonds[0].getBMatrixLine()[0];
		bMatrixLine[1] = bonds[1].getBMatrixLine()[0];
		bMatrixLine[2] = angle.getBMatrixLine()[0];
		return function.corrStretchBend(kbaIJK, kbaKJI, 
						value0, rij0, value1, rkj0, value2, theta0);
	}
	public int getType() {
		return 102;
	}
	public String toString() {
		StringBuilder sb = new StringBuilder("Stretch-bend: ");
		// The three atom indices are taken from the angle coordinate in slot 2, and both the angle
		// and theta0 are converted to degrees for display.
		int[] idx = intcoord[2].getAtomIndeces();
		sb.append(idx[0]+" "+idx[1]+" "+idx[2]+" = ");
		sb.append("{"+df.format(intcoord[0].getValue())+"; ");
		sb.append(df.format(intcoord[1].getValue())+"; ");
		sb.append(df.format(Math.toDegrees(intcoord[2].getValue()))+"}; ");
		sb.append("Eq.: {"+df.format(rij0)+"; ");
		sb.append(df.format(rkj0)+"; ");
		sb.append(df.format(Math.toDegrees(theta0))+"}; ");
		sb.append("k: {"+df.format(kbaIJK)+"; ");
		sb.append(df.format(kbaKJI)+"}; ");
		// Calling getEnergy here also refreshes the cached values and B-matrix lines.
		sb.append("E: "+df.format(getEnergy()));
        return sb.toString();
	}
}
