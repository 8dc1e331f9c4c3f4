package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PointFactoryTest {

    @Test
    void convertsEachAxisThroughTheFormatSpecifics() {
        // Bond length 2.0 in file units, one unit per point: 2.0 maps to one C-C bond (1.54).
        Point normalized = new PointFactory(new NormalizingFormatSpecifics(2.0)).create(2.0, 4.0, 1.0);
        assertEquals(1.54, normalized.getX(), 1e-9);
        assertEquals(3.08, normalized.getY(), 1e-9);
        assertEquals(0.77, normalized.getZ(), 1e-9);

        // The abstract base flips the Y axis.
        AbstractFormatSpecifics flipping = new AbstractFormatSpecifics(2.0) {
            @Override
            public double getUnitsPerPoint() {
                return 1.0;
            }
        };
        Point flipped = new PointFactory(flipping).create(2.0, 4.0);
        assertEquals(1.54, flipped.getX(), 1e-9);
        assertEquals(-3.08, flipped.getY(), 1e-9);
        assertEquals(0.0, flipped.getZ(), 1e-9);

        Point unchanged = new PointFactory().create(2.0, 4.0);
        assertEquals(2.0, unchanged.getX());
        assertEquals(4.0, unchanged.getY());
    }
}
