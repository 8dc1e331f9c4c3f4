package beldetia.marvin.alignment;

import beldetia.marvin.io.formats.gaussian.calculations.CoordinateCalculation;
import beldetia.marvin.modelling.struc.MolGeom;

/**
 * Function F(x) = Integral([dx][dy][dz] Sm(x,y,z) * Tm(x,y,z)),
 * where Sm and Tm are two predetermined overlapping atom spheres
 */

final class ElementFnPairSimple extends ElementFnSimple implements
        ElementFnPair {
    private final double vdw1, vdw2;
    private final double crd1[], crd2[];
    private double distSQ, dist;

    private final CubicSpline intersection;

    ElementFnPairSimple(ElementFnSimple g1, ElementFnSimple g2) {
        // The crd array is a new buffer that update() fills with the pair's centre. The -1.0
        // radius is replaced by update() before any use.
        super(new double[3], -1.0);
        // These are the same arrays the two source functions hold, not copies, so moving those
        // atoms shows up here after update().
        this.crd1 = g1.getCrd();
        this.crd2 = g2.getCrd();
        this.vdw1 = g1.getVdw();
        this.vdw2 = g2.getVdw();
        this.intersection = CubicSpline.create(vdw1, vdw2);
        update();
    }

    @Override
    public double getDistance() {
        return this.dist;
    }

    @Override
    public double getDerivateDividedByDist() {
        // Below 1e-6 it returns 0 so it never divides by a near-zero distance.
        if (Math.abs(dist) < 1e-06) {
            return 0;
        } else {
            return intersection.df(dist) / dist;
        }
    }

    @Override
    public double integral() {
        return this.intersection.f(dist);
    }

    /**
     * must be called if mutable crd1 or crd2 coordinates are changed
     */
    @Override
    public void update() {
        this.distSQ = CoordinateCalculation.getDistSq(crd1, crd2);
        this.dist = Math.sqrt(distSQ);
        // The radius of a ball whose volume equals the overlap volume.
        this.vdw = radiusForIntersection(dist, vdw1, vdw2);
        // The centre is crd2 + (crd1 - crd2) * vdw2 / (vdw1 + vdw2). With radii 1 and 3 the ratio
        // is 0.75.
        CoordinateCalculation.minusVec(crd1, crd2, crd);
        final double ratio = vdw2 / (vdw1 + vdw2);
        CoordinateCalculation.mul(crd, ratio);
        MolGeom.plusVec(crd, crd2, crd);
    }

    /**
     * Find the p substance's radius for an F (p) elementFn
     * for given vdw radi R1 and R2 and given intersection distance X
     * (maximum distance between the two radi centers, where the F (p)
     * is nonzero)
     * THIS METHOD ASSUMES, THAT X < R1+R2
     */
    static double radiusForIntersection(double x, double c1, double c2) {
        // Solves 4/3*pi*r^3 = V for r, so V = 4*pi/3 gives r = 1. No overlap gives radius 0.
        return Math.pow(sphereIntersection(x, c1, c2) / 4.0
                * 3.0 / Math.PI, 1.0 / 3.0);
    }

    /**
     * Volume of the overlapping part of two spheres,
     * given by their distance (X) and their radi (R1,R2)
     */
    static double sphereIntersection(double x, double radius1, double radius2) {
        final double Rm, RM, p;

        // Ensure Rm is min
        Rm = Math.min(radius1, radius2);
        RM = Math.max(radius1, radius2);

        // The smaller sphere lies wholly inside the larger one. Every x = 0 case ends here, so the
        // division below never sees x = 0.
        if ((x + Rm) <= RM) {
            return 4.0 * Rm * Rm * Rm * Math.PI / 3.0;
        } else if (x > (radius1 + radius2)) {
            return 0.0;
        }
        // Real intersection
        else {
            // Lens volume. For unit radii at x = 1: p1 = 1 and p = 0, giving 5*pi/12. At x = R1 +
            // R2, p1 = 0, so the volume falls smoothly to 0.
            final double p1 = -x + RM + Rm;
            p = RM - Rm;
            return Math.PI * p1 * p1
                    * (x * x - 3.0 * p * p + 2.0 * x * (RM + Rm))
                    / (12.0 * x);
        }
    }
}
