/*
 * Supplies the brackets drawn around each group, always as one-sided brackets, and keeps them in a
 * cache per group. A custom double-sided bracket from the display properties is split into a right
 * half and a left half that keep its line styling. Single-sided custom brackets are used as they
 * are. When no custom brackets apply, two square brackets are built around the group's atoms,
 * padded by half a unit on each side.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Map;
import java.util.stream.Collectors;

class GroupBracketManager {

    private static final GraphicalElementFactory GF = DefaultGraphicalElementFactory.INSTANCE;

    /**
     * Replaces any non-finite minimum or maximum, which happens when the group has no atoms.
     */
    private static final double FINITE_COORDINATE = 0.0;

    /**
     * Padding added on every side of the atom extent, so the brackets do not touch the outermost
     * atoms.
     */
    private static final double BOUNDS_OFFSET = 0.5;
    private final CustomDisplayProperties customDisplayProperties;

    /**
     * Each new bracket takes a new id from idGenerator, so the cache is what keeps repeated calls
     * for the same group returning the same brackets and ids.
     */
    private final Map<Group, List<Bracket>> bracketCache = new HashMap<>();

    private final IdGenerator idGenerator = new IdGenerator("cdxml_group_bracket_manager_");

    GroupBracketManager(CustomDisplayProperties customDisplayProperties) {
        this.customDisplayProperties = customDisplayProperties;
    }

    /**
     * Returns a list of brackets for a group. Each bracket is one-sided only.
     * A double-sided customized bracket is replaced by two single-sided ones.
     *
     * @return a group's brackets, never null
     */
    List<Bracket> getBrackets(Group group) {
        // First the custom display properties are tried. They may cache a list, possibly an empty
        // one, or leave the group uncached.
        if (!bracketCache.containsKey(group)) {
            cacheCustomizedBrackets(group);
        }
        // Still uncached means no custom bracket rule applied, so the default pair of square
        // brackets around the atom bounds is used.
        if (!bracketCache.containsKey(group)) {
            Bounds bounds = getBounds(group);
            bracketCache.put(group, createTwoSingleBrackets(bounds, Bracket.BracketType.SQUARE));
        }
        return bracketCache.get(group);
    }

    /**
     * Extracts brackets to single ones and caches them.
     *
     * @param group from which the customized brackets will be fetched
     */
    private void cacheCustomizedBrackets(Group group) {
        // Nothing is cached when the group has no display properties.
        customDisplayProperties.getDisplayProperties(group).ifPresent(gdp -> {
            List<Bracket> extractedBrackets = new ArrayList<>();
            for (Bracket bracket : gdp.getBrackets()) {
                if (Bracket.BracketOrientation.DOUBLE == bracket.getOrientation()) {
                    Bounds bracketBounds =
                        Optional.ofNullable(bracket.getBounds()).map(this::mirrorBounds).orElseGet(() -> getBounds(group));
                    List<Bracket> replacementBrackets = createTwoSingleBrackets(bracketBounds, bracket.getBracketType());
                    assert replacementBrackets.size() == 2;

                    // createTwoSingleBrackets returns the right half at index 0 and the left half
                    // at index 1. Both halves keep the original bracket type but get new ids.
                    Bracket right = replacementBrackets.get(0);
                    copyOverProperties(bracket, right);
                    extractedBrackets.add(right);

                    Bracket left = replacementBrackets.get(1);
                    copyOverProperties(bracket, left);
                    extractedBrackets.add(left);
                }
                else {
                    extractedBrackets.add(bracket);
                }
            }
            // A non-empty result is cached. An empty result is cached only when no label
            // placements exist either, which gives the group no brackets at all. When labels
            // exist, the group is left uncached so that it falls back to the default square
            // brackets.
            if (!extractedBrackets.isEmpty()) {
                bracketCache.put(group, extractedBrackets);
            }
            else if (gdp.getLabelPlacements().isEmpty()) {
                // There is neither a label placements nor a bracket overriding
                bracketCache.put(group, extractedBrackets);
            }
        });
    }

    private void copyOverProperties(Bracket from, Bracket to) {
        from.getLineColor().ifPresent(to::setLineColor);
        from.getShadow().ifPresent(to::setShadow);
        from.getLineStyle().ifPresent(to::setLineStyle);
        from.getLineThickness().ifPresent(to::setLineThickness);
    }

    /**
     * Rebuilds the bounds from its corners, passed in the order bottom-left, bottom-right,
     * top-right, top-left.
     */
    private Bounds mirrorBounds(Bounds bounds) {
        return new Bounds(bounds.getBottomLeft(), bounds.getBottomRight(), bounds.getTopRight(), bounds.getTopLeft());
    }

    /**
     * The left bracket spans the left edge from top-left to bottom-left. The right bracket spans
     * the right edge from bottom-right to top-right.
     */
    private List<Bracket> createTwoSingleBrackets(Bounds bounds, Bracket.BracketType bracketType) {
        Bracket left = GF.createBracket(
            idGenerator.next(),
            new Bounds(bounds.getTopLeft(), bounds.getBottomLeft()),
            bracketType,
            Bracket.BracketOrientation.SINGLE
        );
        Bracket right = GF.createBracket(
            idGenerator.next(),
            new Bounds(bounds.getBottomRight(), bounds.getTopRight()),
            bracketType,
            Bracket.BracketOrientation.SINGLE
        );
        // The right bracket comes first, and callers rely on this order.
        return List.of(right, left);
    }

    /**
     * Atoms without a location count as the origin. For example, atoms at (1, 2) and (3, 5) give
     * top-left (0.5, 1.5) and bottom-right (3.5, 5.5) after the padding is applied.
     */
    private Bounds getBounds(Group group) {
        DoubleSummaryStatistics xSummary = group.getAtoms().stream()
            .map(atom -> Optional.ofNullable(atom.getLocation()).orElse(Point.ORIGO))
            .collect(Collectors.summarizingDouble(Point::getX));
        DoubleSummaryStatistics ySummary = group.getAtoms().stream()
            .map(atom -> Optional.ofNullable(atom.getLocation()).orElse(Point.ORIGO))
            .collect(Collectors.summarizingDouble(Point::getY));

        Point topLeft = getTopLeft(xSummary, ySummary);
        Point bottomRight = getBottomRight(xSummary, ySummary);

        topLeft = new Point(topLeft.getX() - BOUNDS_OFFSET, topLeft.getY() - BOUNDS_OFFSET);
        bottomRight = new Point(bottomRight.getX() + BOUNDS_OFFSET, bottomRight.getY() + BOUNDS_OFFSET);

        return new Bounds(topLeft, bottomRight);
    }

    /**
     * Retrieves the top left corner of a given group or substitutes it with a finite coordinate number.
     */
    private Point getTopLeft(DoubleSummaryStatistics xSummary, DoubleSummaryStatistics ySummary) {
        // With no atoms, the statistics report an infinite minimum and maximum, so both become
        // 0.0. The padding then gives bounds from (-0.5, -0.5) to (0.5, 0.5).
        double minX = Double.isFinite(xSummary.getMin()) ? xSummary.getMin() : FINITE_COORDINATE;
        double minY = Double.isFinite(ySummary.getMin()) ? ySummary.getMin() : FINITE_COORDINATE;
        return new Point(minX, minY);
    }

    /**
     * Retrieves the bottom right corner of a given group or substitutes it with a finite coordinate number.
     */
    private Point getBottomRight(DoubleSummaryStatistics xSummary, DoubleSummaryStatistics ySummary) {
        double maxX = Double.isFinite(xSummary.getMax()) ? xSummary.getMax() : FINITE_COORDINATE;
        double maxY = Double.isFinite(ySummary.getMax()) ? ySummary.getMax() : FINITE_COORDINATE;
        return new Point(maxX, maxY);
    }
}
