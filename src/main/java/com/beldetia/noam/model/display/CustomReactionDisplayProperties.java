package com.beldetia.noam.model.display;

import com.beldetia.noam.model.graphical.Arrow;

import java.util.Optional;

/**
 * Display settings of one reaction that differ from the document's defaults.
 */
public interface CustomReactionDisplayProperties {

    Optional<Arrow> getReactionArrow();
}
