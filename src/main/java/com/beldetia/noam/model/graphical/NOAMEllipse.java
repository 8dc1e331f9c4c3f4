/*
 * Ellipse shape type; it adds nothing beyond NOAMShape's styling members.
 */
package com.beldetia.noam.model.graphical;

public interface NOAMEllipse extends NOAMShape {

}
