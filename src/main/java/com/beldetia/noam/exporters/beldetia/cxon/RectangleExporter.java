/*
 * Rectangles have no fields of their own: the bounds-and-fill exporter does all the work, given
 * the type "RECTANGLE" and "border".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.model.graphical.Rectangle;

class RectangleExporter extends AbstractWithBoundsAndFillExporter {

    RectangleExporter(Rectangle rectangle) {
        super(rectangle, "RECTANGLE", "border");

    }

}
