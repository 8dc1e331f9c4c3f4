package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The smallest bounds holding the bounds of all brackets of a group (the two halves of a bracket
 * pair), against which the group's bracket labels are placed; empty bounds when no bracket has
 * bounds.
 */
class BoundsUnifier {

    private final List<CdxmlBracketBuilder> bracketBuilders;

    BoundsUnifier(List<CdxmlBracketBuilder> bracketBuilders) {
        this.bracketBuilders = bracketBuilders;
    }

    Bounds getUnifiedBounds() {
        List<Point> corners = bracketBuilders.stream()
                .map(CdxmlBracketBuilder::getBounds)
                .flatMap(Optional::stream)
                .flatMap(b -> Stream.of(b.getTopLeft(), b.getTopRight(), b.getBottomRight(), b.getBottomLeft()))
                .filter(Objects::nonNull)
                .toList();
        if (corners.isEmpty()) {
            return new Bounds();
        }
        double minX = corners.stream().mapToDouble(Point::getX).min().orElseThrow();
        double maxX = corners.stream().mapToDouble(Point::getX).max().orElseThrow();
        double minY = corners.stream().mapToDouble(Point::getY).min().orElseThrow();
        double maxY = corners.stream().mapToDouble(Point::getY).max().orElseThrow();
        // model coordinates: y grows upwards, so the top corners have the largest y
        return new Bounds(new Point(minX, maxY), new Point(maxX, maxY), new Point(maxX, minY), new Point(minX, minY));
    }
}
