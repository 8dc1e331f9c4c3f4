/*
 * Contract for objects that take a rectangle as two integer corner points.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

public interface SkcObjCoordsOwner {
    void setCoords(int upperLeftX, int upperLeftY, int lowerRightX, int lowerRightY);
}
