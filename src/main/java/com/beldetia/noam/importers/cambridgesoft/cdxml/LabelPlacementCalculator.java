package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.LabelPlacement;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;

import java.util.Map;
import java.util.Optional;

/**
 * Where a bracket label stands, as a label placement: the corner of the bracket bounds nearest to
 * the label, and the label's offset from that corner (the CDXML exporter puts the label at the
 * corner moved by the offset).
 */
class LabelPlacementCalculator {

    private final Point labelLocation;
    private final Bounds bounds;

    LabelPlacementCalculator(Point labelLocation, Bounds bounds) {
        this.labelLocation = labelLocation;
        this.bounds = bounds;
    }

    /**
     * {@return the placement, empty when the label has no location or there are no bounds}
     */
    Optional<LabelPlacement> calculate() {
        if (labelLocation == null || bounds == null) {
            return Optional.empty();
        }
        Map<LabelPlacement.Alignment, Point> corners = Map.of(
                LabelPlacement.Alignment.TOP_LEFT, bounds.getTopLeft(),
                LabelPlacement.Alignment.TOP_RIGHT, bounds.getTopRight(),
                LabelPlacement.Alignment.BOTTOM_LEFT, bounds.getBottomLeft(),
                LabelPlacement.Alignment.BOTTOM_RIGHT, bounds.getBottomRight());
        // the order of the alignments breaks ties, so equal distances give the same corner each time
        LabelPlacement.Alignment nearest = null;
        for (LabelPlacement.Alignment alignment : LabelPlacement.Alignment.values()) {
            if (nearest == null || labelLocation.distance(corners.get(alignment))
                    < labelLocation.distance(corners.get(nearest))) {
                nearest = alignment;
            }
        }
        Point corner = corners.get(nearest);
        Point offset = new Point(labelLocation.getX() - corner.getX(), labelLocation.getY() - corner.getY());
        return Optional.of(new LabelPlacement(nearest, offset));
    }
}
