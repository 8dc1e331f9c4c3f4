package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;

/**
 * Whether a bond crosses a single (vertical) bracket: the bond's ends lie on the two sides of the
 * bracket's left edge, and the bond meets that edge between its top and bottom.
 */
class VerticalBracketCrossingBond {

    boolean checkCrossing(Bracket bracket, Bond bond) {
        Bounds bounds = bracket.getBounds();
        Point start = bond.getStart().getLocation();
        Point end = bond.getEnd().getLocation();
        if (bounds == null || bounds.getTopLeft() == null || bounds.getBottomLeft() == null
                || start == null || end == null) {
            return false;
        }
        double x = bounds.getTopLeft().getX();
        if ((start.getX() - x) * (end.getX() - x) > 0 || start.getX() == end.getX()) {
            return false;
        }
        double t = (x - start.getX()) / (end.getX() - start.getX());
        double y = start.getY() + t * (end.getY() - start.getY());
        double minY = Math.min(bounds.getTopLeft().getY(), bounds.getBottomLeft().getY());
        double maxY = Math.max(bounds.getTopLeft().getY(), bounds.getBottomLeft().getY());
        return minY <= y && y <= maxY;
    }
}
