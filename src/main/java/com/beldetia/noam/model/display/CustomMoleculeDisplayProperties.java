package com.beldetia.noam.model.display;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Display settings of one molecule that differ from the document's defaults.
 */
public interface CustomMoleculeDisplayProperties {

    Optional<Point> getLocation();
}
