/*
 * Stores a complex value as two doubles; each arithmetic method returns a new instance and leaves
 * both operands unchanged.
 */
package beldetia.nfunk.jep.type;

import java.io.Serializable;

/**
 * An immutable complex number, as the operator functions handle it beside real numbers.
 */
public final class Complex implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }

    /**
     * The modulus |re + i im|.
     */
    public double abs() {
        return Math.hypot(re, im);
    }

    public Complex mul(Complex c) {
        // Uses (a+bi)(c+di) = (ac-bd) + (ad+bc)i; e.g. (1+2i)(3+4i) gives (-5, 10).
        return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
    }

    public Complex mul(double d) {
        return new Complex(re * d, im * d);
    }

    public Complex div(Complex c) {
        // Multiplies by the conjugate of c and divides by |c|²; e.g. (1+2i)/(1+1i) has denominator
        // 2 and gives (1.5, 0.5). A zero divisor makes the denominator 0, so both parts become NaN
        // and nothing is thrown.
        final double denominator = c.re * c.re + c.im * c.im;
        return new Complex((re * c.re + im * c.im) / denominator, (im * c.re - re * c.im) / denominator);
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return o instanceof Complex c && Double.compare(re, c.re) == 0 && Double.compare(im, c.im) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(re) * 31 + Double.hashCode(im);
    }

    @Override
    public String toString() {
        return "(" + re + ", " + im + ")";
    }
}
