/*
 * Gathers the corners of the brackets' bounds and returns the axis-aligned box spanning their
 * extreme x and y values.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The smallest bounds holding the bounds of all given brackets (the two halves of a group's
 * bracket pair); empty bounds when no bracket has bounds.
 */
class BoundsUnifier {

    private final List<Bracket> brackets;

    BoundsUnifier(List<Bracket> brackets) {
        this.brackets = brackets;
    }

    Bounds getUnifiedBounds() {
        // Brackets with null bounds and null corners are skipped, so partly defined brackets still
        // count.
        List<Point> corners = brackets.stream()
                .map(Bracket::getBounds)
                .filter(Objects::nonNull)
                .flatMap(b -> Stream.of(b.getTopLeft(), b.getTopRight(), b.getBottomRight(), b.getBottomLeft()))
                .filter(Objects::nonNull)
                .toList();
        // With no corners left, the result is an empty Bounds object.
        if (corners.isEmpty()) {
            return new Bounds();
        }
        // The orElseThrow calls cannot fail here because corners is not empty.
        double minX = corners.stream().mapToDouble(Point::getX).min().orElseThrow();
        double maxX = corners.stream().mapToDouble(Point::getX).max().orElseThrow();
        double minY = corners.stream().mapToDouble(Point::getY).min().orElseThrow();
        double maxY = corners.stream().mapToDouble(Point::getY).max().orElseThrow();
        // The top corners take maxY; for example, corners spanning x 1..5 and y 2..8 give top-left
        // (1,8) and bottom-right (5,2).
        return new Bounds(new Point(minX, maxY), new Point(maxX, maxY), new Point(maxX, minY), new Point(minX, minY));
    }
}
