package beldetia.marvin.alignment;

import beldetia.marvin.modelling.struc.MolGeom;

class EulerRotate implements RotationByAngles {
    Matrix3x3 r = new Matrix3x3();

    @Override
    public void setEulerXYZ(double tx, double ty, double tz) {
        final double c1 = MolGeom.cos(tx); //X axis
        final double s1 = MolGeom.sin(tx); //X axis
        final double c2 = MolGeom.cos(ty); //Y axis
        final double s2 = MolGeom.sin(ty); //Y axis
        final double c3 = MolGeom.cos(tz); //Z axis
        final double s3 = MolGeom.sin(tz); //Z axis

        // This is Rz(tz)*Ry(ty)*Rx(tx): the X rotation is applied first, then Y, then Z.
        r.setParams(
                c2 * c3, c3 * s1 * s2 - c1 * s3, c1 * c3 * s2 + s1 * s3,
                c2 * s3, c1 * c3 + s1 * s2 * s3, c1 * s2 * s3 - c3 * s1,
                -s2, c2 * s1, c1 * c2);
    }

    @Override
    public double[] rotate(double[] x) {
        // rotates in place, writing the result back into x
        x = r.mulAndWriteBack(x);
        return x;
    }
}
