/*
 * Polygon type reusing the polyline point list; it adds no members.
 */
package com.beldetia.noam.model.graphical;

public interface NOAMPolygon extends NOAMPolyLine {

}
