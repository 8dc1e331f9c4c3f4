/*
 * Rounded rectangle shape exposing only its corner arc width and height.
 */
package com.beldetia.noam.model.graphical;

public interface NOAMRoundedRectangle extends NOAMShape {

    double getArcWidth();

    double getArcHeight();
}
