/*
 * Each per-bond override is an Optional that is empty when the bond keeps the default; the
 * interface offers getters only, so implementations decide how the values are supplied.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * Display settings of one bond that differ from the document's defaults.
 */
public interface CustomBondDisplayProperties {

    Optional<Point> getStartLocation();

    Optional<Point> getEndLocation();

    Optional<BondStyle> getBondStyle();

    Optional<BondAlignment> getBondAlignment();

    Optional<Color> getBondColor();

    Optional<Double> getBondThickness();

    Optional<Point> getStereoLocation();

    Optional<Color> getStereoLabelColor();

    Optional<Color> getPositionVariationHighlightColor();
}
