/*
 * Models a 3D Gaussian p*exp(-a*r^2) centred at crd, which it can evaluate at a point, integrate
 * over space and widen by BLUR. The crd array is kept by reference: set() writes into it, and
 * expand() hands the same array to the new instance, so moving one moves the other.
 */
package beldetia.marvin.alignment;

import beldetia.marvin.io.formats.gaussian.calculations.CoordinateCalculation;

class ElementFnGaussian implements ElementFn {

    /**
     * Factor by which {@link #expand()} divides the amplitude and the exponent.
     */
    public static final double BLUR = 10.;

    private final double[] crd;
    private double p;
    private double a;

    ElementFnGaussian(double p, double alpha, double[] crd) {
        this.crd = crd;
        this.p = p;
        this.a = alpha;
    }

    public double getA() {
        return a;
    }

    public double getP() {
        return p;
    }

    /**
     * For p=2, a=1 and rSquare=0 this gives 2; at rSquare=1 it gives 2/e, about 0.736.
     */
    private double getValue(final double rSquare) {
        return p * Math.exp(-a * rSquare);
    }

    @Override
    public double getValue(double[] crdPos) {
        final double rSquare = CoordinateCalculation.getDistSq(crd, crdPos);
        return getValue(rSquare);
    }

    /**
     * Integral of p * exp(-a r^2) over 3D space: p * (PI/a)^(3/2).
     */
    @Override
    public double integral() {
        // With a=PI the factor v is 1, so the integral equals p; a must be positive for a finite
        // result.
        final double v = Math.PI/a;
        final double val = p * Math.sqrt(v*v*v);
        return val;
    }

    void set(final double x, final double y, final double z, final double a, final double p) {
        crd[0] = x;
        crd[1] = y;
        crd[2] = z;
        this.a = a;
        this.p = p;
    }

    @Override
    public String toString() {
        return " p: " + p + " a: " + a;
    }

    @Override
    public double[] getCrd() {
        return crd;
    }

    /**
     * Fast approximation of exp built directly from the IEEE 754 bit layout.
     */
    public static double exp(double val) {
        final long tmp = (long) (1512775 * val + 1072632447);
        return Double.longBitsToDouble(tmp << 32);
    }

    @Override
    public ElementFn expand() {
        return new ElementFnGaussian(p/BLUR, a/BLUR, crd);
    }
}
