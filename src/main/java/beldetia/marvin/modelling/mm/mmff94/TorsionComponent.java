/*
 * Evaluates a three-term torsion energy for a dihedral and damps it as either flanking bond angle
 * nears linear. calc reads the dihedral from phi[0] and both angles from the linked
 * AngleComponents, collects their B-matrix lines, and fills E and dE. getEnergy triggers calc, so
 * getDerivative returns current values only after a getEnergy call. setInternalCoordinates and
 * setAngleComponents must run before either call.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class TorsionComponent extends MMFFComponent {
	private double V1;
	private double V2;
	private double V3;
    private InternalCoordinate[] phi = new InternalCoordinate[3];
    private AngleComponent[] angles;
    private double E;
    private final double[] dE = new double[3];

    public double getV1() {
        return V1;
    }

    public void setV1(double v1) {
        V1 = v1;
    }

    public double getV2() {
        return V2;
    }

    public void setV2(double v2) {
        V2 = v2;
    }

    public double getV3() {
        return V3;
    }

    public void setV3(double v3) {
        V3 = v3;
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return phi;
    }
    public void setInternalCoordinates(InternalCoordinate[] phi) {
        this.phi = phi;
        bMatrixLine = new InternalCoordinate.BMatrixLine[3];
    }
    public void setAngleComponents(AngleComponent[] angles) {
        this.angles = angles;
    }

    private double fi, angle1, angle2;
    private double scale1, scale2;
    private final double linAngLimit = 2.96705972839036;   //170 degree    
    
    private void calc() {
        fi = phi[0].getValue();
        angle1 = angles[0].value;
        angle2 = angles[1].value;
        bMatrixLine[0] = phi[0].getBMatrixLine();
        bMatrixLine[1] = angles[0].getBMatrixLine()[0];
        bMatrixLine[2] = angles[1].getBMatrixLine()[0];
        // Each scale factor depends on how far its angle lies from linAngLimit; a factor of 1
        // leaves the torsion energy unchanged, because E is multiplied by both factors.
        scale1 = function.scale(angle1-linAngLimit, 0.1745329251994332);
        scale2 = function.scale(angle2-linAngLimit, 0.1745329251994332);
        // torsional energy
        E = function.torsion(V1, V2, V3, fi);
        dE[0] = function.torsionDer(V1, V2, V3, fi)*scale1*scale2;
        dE[1] = 0.0;
        dE[2] = 0.0;
        // The angle derivatives use E before it is multiplied by the scale factors, as the product
        // rule requires: d(E*s1*s2)/d(angle1) = E*s1'*s2, and likewise for angle2.
        if (scale1 < 1.0 || scale2 < 1.0) {
            if (scale1 < 1.0)
                dE[1] = E*function.scaleGrad(angle1-linAngLimit, 0.1745329251994332)*scale2;
            if (scale2 < 1.0)
                dE[2] = E*function.scaleGrad(angle2-linAngLimit, 0.1745329251994332)*scale1;
            E *= scale1*scale2;
        }
    }

    public double getEnergy() {
        calc();
        return E;
    }

    public double[] getDerivative() {
        // Returns the same array on every call, so a later getEnergy overwrites values that a
        // caller still holds.
        return dE;
    }

    public double getSecDerivative() {
        // Evaluated directly from the current dihedral, without the angle scale factors that calc
        // applies.
        return function.torsionSecDer(V1, V2, V3, phi[0].getValue());
    }

    public int getType() {
        return 104;
    }
    
    public String toString() {
		StringBuilder sb = new StringBuilder("Torsion: ");
		int[] idx = phi[0].getAtomIndeces();
		sb.append(idx[0]+" "+idx[1]+" "+idx[2]+" "+idx[3]+" = ");
		sb.append(df.format(Math.toDegrees(phi[0].getValue()))+"; ");
		sb.append("V: {"+df.format(V1)+"; ");
		sb.append(df.format(V2)+"; ");
		sb.append(df.format(V3)+"}; ");
		sb.append("E: "+df.format(getEnergy()));
        return sb.toString();
    }
}
