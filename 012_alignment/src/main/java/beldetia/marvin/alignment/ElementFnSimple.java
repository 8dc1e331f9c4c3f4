package beldetia.marvin.alignment;

import beldetia.marvin.io.formats.gaussian.calculations.CoordinateCalculation;

/**
 * Simplest realization of ElementFn: an immutable ball-shaped function
 * of the form:
 * The vdW radius of an atom of the given element
 * f(r) = 1 if r <= vdW R  and   0  if r > vdW R
 *
 */
class ElementFnSimple implements ElementFn {
    double crd[];
    double vdw;

    /**
     * @param crd - coordinate array  !!!!   This object takes ownership! !!!
     * @param vdw -  vdW radius
     */
    ElementFnSimple(double crd[], double vdw) {
        // The array is stored without copying, so later writes by the caller move this function.
        // ElementFnPairSimple depends on this.
        this.crd = crd;
        this.vdw = vdw;
    }

    @Override
    public double[] getCrd() {
        return this.crd;
    }

    @Override
    public double integral() {
        // Volume of the ball, which is the integral of the 0/1 step. For vdw = 1 this is about
        // 4.19.
        return 4 * vdw * vdw * vdw * Math.PI / 3;
    }

    private double getValue(double rSquare) {
        // Compares squared distances to avoid a sqrt. A point exactly on the surface counts as
        // inside.
        return (rSquare <= vdw * vdw) ? 1.0 : 0.0;
    }

    @Override
    public double getValue(double[] crdPos) {
        final double rSquare = CoordinateCalculation.getDistSq(crd, crdPos);
        return getValue(rSquare);
    }

    @Override
    public ElementFn expand() {
        return this;
    }

    public double getVdw() {
        return vdw;
    }
}
