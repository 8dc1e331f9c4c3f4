/*
 * Exports an ellipse by handing it, with the strings "ELLIPSE" and "border", to the shared
 * bounds-and-fill exporter, which builds the JSON.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.model.graphical.Ellipse;

class EllipseExporter extends AbstractWithBoundsAndFillExporter {
    EllipseExporter(Ellipse ellipse) {
        super(ellipse, "ELLIPSE", "border");
    }
}
