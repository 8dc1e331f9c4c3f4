/*
 * Defines a smooth potential of distance x that is cubic piecewise over [0,r1), [r1,r2) and
 * [r2,r3) and zero from r3 on, with f, df and ddf kept consistent. The second derivative is
 * piecewise linear and continuous, passing through 0 at x=0, m1 at r1, m2 at r2 and 0 at r3.
 * Negative x is clamped to 0. The factory methods pick m1 so that f(0) equals the requested value
 * v.
 */
package beldetia.marvin.alignment;

/**
 * CubicSpline represented in three sections.
 *
 *     1. F1dd (0..r1) ~ m1
 *     2. F2dd (r1..r2) ~ m1,m2
 *     3. F3dd (r2..r3) ~ m2
 *
 *     F2 connects F1 and F3
 */

final class CubicSpline {

    private final double r1;
    private final double r2;
    private final double r3;
    private final double m1;
    private final double m2;
    private final double f1dPrefix;
    private final double f2dPrefix;
    private final double f3dPrefix;
    private final double f1c;
    private final double f1Prefix;
    private final double f2Prefix;
    private final double f3Prefix;

    CubicSpline(double r2, double r3, double m1, double m2) {
        // Since r1 = r3 + m1*r2/m2, the third test (for positive r2 and m2) is the same as
        // requiring r1 < r2. The later check requires r1 > 0, so the three sections stay in order.
        if (m2 <= 0. || r2 >= r3 || m1 >= m2 * (r2 - r3) / r2) {
            throw new IllegalArgumentException();
        }

        r1 = (m1 * r2 + m2 * r3) / m2;
        if (r1 <= 0.) {
            throw new IllegalArgumentException();
        }

        this.r2 = r2;
        this.r3 = r3;
        this.m1 = m1;
        this.m2 = m2;
        f1dPrefix = m1 * m2 / (2. * m1 * r2 + 2. * m2 * r3);
        f2dPrefix = 1. / (2. * (m1 * r2 + m2 * (-r2 + r3)));
        f3dPrefix = m2 / (2. * (r2 - r3));

        // This constant makes f(0) equal -m1*r2*r3/6; with m1 taken from create() that is exactly
        // v.
        f1c = -.16666666666666666 * m1 * r2 * r3;
        f1Prefix = m1 * m2 / (3. * (2. * m1 * r2 + 2. * m2 * r3));
        f2Prefix = m2 / (6. * (m1 * r2 + m2 * (-r2 + r3)));
        f3Prefix = -(m2 / (6. * (r2 - r3)));
    }

    static CubicSpline create(double r3, double v, double r2, double m2) {
        if (r2 <= .0 || r2 >= r3) {
            throw new IllegalArgumentException();
        }

        // The two limits are the m2 values at which r1 would reach 0 and r2, so an m2 strictly
        // between them keeps r1 inside (0, r2).
        double m2LowerLimit = 6. * v / (r3 * r3);
        double m2Upperimit = -6. * v / (r3 * (r2 - r3));
        if (m2 <= m2LowerLimit || m2 >= m2Upperimit) {
            throw new IllegalArgumentException();
        }

        double m1 = -6. * v / (r2 * r3);
        return new CubicSpline(r2, r3, m1, m2);
    }

    public double ddf(double x) {
        x = Math.max(0., x);
        if (x >= 0. && x < r1) {
            return m1 * x / r1;
        } else if (x >= r1 && x < r2) {
            return (m1 - m2) / (r1 - r2) * (x - r1) + m1;
        } else if (x >= r2 && x < r3) {
            return m2 / (r2 - r3) * (x - r3);
        } else if (x >= r3) {
            return 0.;
        } else {
            // Reachable only when x is NaN, since Math.max keeps NaN and every comparison fails;
            // df and f throw IllegalStateException in the same case.
            throw new AssertionError("invalid x");
        }
    }

    public double df(double x) {
        x = Math.max(0., x);
        if (x >= 0. && x < r1) {
            return f1dPrefix * x * x;
        } else if (x >= r1 && x < r2) {
            /*
               m2 * (m2(r3-x)^2 + m1(r2r3 - x^2))
             - ---------------------------------
                 2 * (m1r2 + m2 (-r2 + r3))
             */

            return -(m2 * (m2 * (r3 - x) * (r3 - x)
                    + m1 * (r2 * r3 - x * x))
                    * f2dPrefix);
        } else if (x >= r2 && x < r3) {
            return f3dPrefix * (r3 - x) * (r3 - x);
        } else if (x >= r3) {
            return 0.;
        } else {
            throw new IllegalStateException("invalid x");
        }
    }

    public double f(double x) {
        x = Math.max(0., x);
        if (x >= 0. && x < r1) {
            return f1Prefix * x * x * x + f1c;
        } else
            if (x >= r1 && x < r2) {
                /*
                m2 * (m2(r3-x)^3 + m1(r2r3(r2+r3) - 3r2r3*x + x^3))
                ---------------------------------------------------
                            3!(m1r2+m2(-r2+r3))
                */

            double p = (r3 - x) * (r3 - x) * (r3 - x);
            return f2Prefix * (m2 * p
                        + m1 * (r2 * r3 * (r2 + r3)
                        - 3. * r2 * r3 * x + x * x * x));
        } else if (x >= r2 && x < r3) {
            return f3Prefix * (r3 - x) * (r3 - x) * (r3 - x);
        } else if (x >= r3) {
            return 0.;
        } else {
            throw new IllegalStateException("invalid x");
        }
    }

    private void addExtraPoints(StringBuilder sb, double border, double x, double step) {
        // Adds an extra row exactly at a section border when the sampling step jumps over it, so
        // the chart shows the joins.
        if (x < border && x + step > border) {
            sb.append(border).append(" ").append(f(border)).append(" ").append(df(border)).append(" ").append(ddf(border)).append("\n");
        }
    }

    String chart() {
        final StringBuilder sb = new StringBuilder("x f(x) df(x) ddf(x) \n");
        // Samples from 0 to 1.2*r3 in steps of r3/100, so the zero tail past r3 is visible.
        final double step = r3 * .01;
        for (double x = 0.; x < r3 * 1.2; x += step) {
            sb.append(x).append(" ").append(f(x)).append(" ").append(df(x)).append(" ").append(ddf(x)).append("\n");
            addExtraPoints(sb, r1, x, step);
            addExtraPoints(sb, r2, x, step);
            addExtraPoints(sb, r3, x, step);
        }
        return sb.toString();
    }

    double m2() {
        return m2;
    }

    static CubicSpline create(double vdw1, double vdw2) {
        // Example vdw1=vdw2=1: r3=2.2, r2=1 and v=4*PI/3 (about 4.189). The lower limit is about
        // 5.193, so m2 is about 5.293, m1 about -11.424 and r1 about 0.042. The added .1 must keep
        // m2 below the upper limit 6v/(r3*(r3-r2)), or create throws IllegalArgumentException.
        double r3 = (vdw1 + vdw2) * 1.1;
        double r2 = (vdw1 + vdw2) / 2.;
        double minr = Math.min(vdw1, vdw2);
        double v = 4. * minr * minr * minr * Math.PI / 3.;
        double m2 = 6. * v / (r3 * r3) + .1;
        return CubicSpline.create(r3, v, r2, m2);
    }
}
