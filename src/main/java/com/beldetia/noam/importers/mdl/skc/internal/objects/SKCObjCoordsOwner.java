package com.beldetia.noam.importers.mdl.skc.internal.objects;

/**
 * Interface for skc objects that own box coordinates.
 *
 */
public interface SKCObjCoordsOwner {
    /**
     * Sets the coordinates.
     * @param leftX Do the leftX.
     * @param topY Do the topY.
     * @param rightX Do the rightX.
     * @param bottomY Do the bottomY.
     */
    void setCoords(int leftX, int topY, int rightX, int bottomY);
}
