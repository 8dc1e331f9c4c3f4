package com.beldetia.noam.model.graphical;

/**
 * Line style of a graphical element.
 */
public enum LineStyle {
    SOLID, DASHED, DOTTED, DASHED_DOTTED, CROSSED
}
