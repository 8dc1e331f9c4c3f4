/*
 * Checks how CircleParams derives radius, large-arc and sweep flags from two end points and a
 * signed central angle. It also checks how it finds the angle from a mid point and two centers,
 * and from EllipseParams. All cases use the arc from (1,0) to (-1,0), whose chord is 2.
 */
package com.beldetia.noam.model.geom;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CircleParamsTest {

    private static final Point START = new Point(1, 0);
    private static final Point END = new Point(-1, 0);

    @Test
    void angleGivesRadiusAndFlags() {
        // For 180°, radius = (chord/2) / sin(180°/2) = 1 / 1 = 1, and a positive angle gives the
        // POSITIVE sweep.
        CircleParams half = CircleParams.create(START, END, 180);
        assertEquals(1.0, half.getSemiMajorAxis(), 1e-9);
        assertEquals(1.0, half.getSemiMinorAxis(), 1e-9);
        assertEquals(EllipseParams.SweepFlag.POSITIVE, half.getSweep());

        // For -270°, radius = 1 / sin(135°) = √2. An angle beyond 180° in magnitude gives LARGER,
        // and the minus sign gives NEGATIVE.
        CircleParams large = CircleParams.create(START, END, -270);
        assertEquals(EllipseParams.LargeArcFlag.LARGER, large.getLargeArc());
        assertEquals(EllipseParams.SweepFlag.NEGATIVE, large.getSweep());
        assertEquals(Math.sqrt(2), large.getSemiMajorAxis(), 1e-9);

        // A zero angle and coinciding end points both have no defined circle.
        assertThrows(IllegalArgumentException.class, () -> CircleParams.create(START, END, 0));
        assertThrows(IllegalArgumentException.class, () -> CircleParams.create(START, START, 90));
    }

    @Test
    void midPointDecidesTheDirection() {
        Point center = Point.ORIGO;
        // A mid point above the chord gives +180°, and one below it gives -180°.
        assertEquals(180, CircleParams.create(START, END, new Point(0, 1), center, center).getCentralAngle(), 1e-9);
        assertEquals(-180, CircleParams.create(START, END, new Point(0, -1), center, center).getCentralAngle(), 1e-9);
        // A quarter arc through its middle, the long way round when the mid point is on the other side.
        Point top = new Point(0, 1);
        Point diagonal = new Point(Math.sqrt(0.5), Math.sqrt(0.5));
        assertEquals(90, CircleParams.create(START, top, diagonal, center, center).getCentralAngle(), 1e-9);
        // With (-1,0) as the mid point, the arc from (1,0) to (0,1) must take the long way, which
        // gives -270°.
        assertEquals(-270, CircleParams.create(START, top, END, center, center).getCentralAngle(), 1e-9);
        // The two centers disagree here, the origin against (0.5,0), and creation throws.
        assertThrows(IllegalArgumentException.class,
                () -> CircleParams.create(START, END, top, center, new Point(0.5, 0)));
    }

    @Test
    void ellipseParamsConvertBackToTheSameAngle() {
        CircleParams original = CircleParams.create(START, END, -270);
        // The flags and axes are copied into a plain EllipseParams with rotation 0.
        EllipseParams plain = new EllipseParams(original.getSemiMajorAxis(), original.getSemiMinorAxis(),
                original.getLargeArc(), original.getSweep(), 0);
        // Converting back recovers -270° to within 1e-6.
        assertEquals(-270, CircleParams.create(START, END, plain).getCentralAngle(), 1e-6);
        // An EllipseParams that is already a CircleParams is returned as the same instance.
        assertSame(original, CircleParams.create(START, END, original));
    }
}
