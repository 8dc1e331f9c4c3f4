/*
 * Represents the product of two Gaussians as one Gaussian whose centre, exponent and amplitude
 * update() derives from g1 and g2, along with the squared distance between their centres. Values
 * read through the inherited getters stay stale until update() runs again after either Gaussian
 * moves.
 */
package beldetia.marvin.alignment;

import beldetia.marvin.io.formats.gaussian.calculations.CoordinateCalculation;

final class ElementFnPairGaussian extends ElementFnGaussian implements ElementFnPair {

    private final ElementFnGaussian g1;
    private final ElementFnGaussian g2;
    private double distSQ;

    ElementFnPairGaussian(final ElementFnGaussian g1, final ElementFnGaussian g2) {
        super(0, 0, new double[3]);// centre of the product Gaussian, filled by update()
        this.g1 = g1;
        this.g2 = g2;
        update();
    }

    @Override
    public double getDistance() {
        return Math.sqrt(distSQ);
    }

    @Override
    public double getDerivateDividedByDist() {
        // Differentiating p*(PI/a)^(3/2) by the centre distance d brings down -2*a1*a2/a*d from
        // the exponent in p; dividing by d leaves this expression.
        double x = Math.PI/getA();
        x = Math.sqrt(x*x*x);
        return -2. * (g1.getA()*g2.getA()/getA()) * getP() * x;
    }

    @Override
    public void update() {

        distSQ = CoordinateCalculation.getDistSq(g1.getCrd(), g2.getCrd());

        /*
         * 0,1 end points => x0, x1 : a0, a1 : p0, p1
         * x_c0 = (a0*x0 + a1*x1)/(a0+a1)
         * a = a0+a1
         * p = p0*p1 * exp(-a0*a1/a * d^2)
         */
        final double a = g1.getA()+g2.getA();
        // Example: a1=a2=1, p1=p2=1 and centres 2 apart on x give a=2, p=exp(-2) and centre x=1.
        final double p = g1.getP()*g2.getP()*Math.exp(-g1.getA()*g2.getA()*distSQ/a);

        final double x = (g1.getA()*g1.getCrd()[0]+g2.getA()*g2.getCrd()[0])/a;
        final double y = (g1.getA()*g1.getCrd()[1]+g2.getA()*g2.getCrd()[1])/a;
        final double z = (g1.getA()*g1.getCrd()[2]+g2.getA()*g2.getCrd()[2])/a;

        set(x, y, z, a, p);
    }
}
