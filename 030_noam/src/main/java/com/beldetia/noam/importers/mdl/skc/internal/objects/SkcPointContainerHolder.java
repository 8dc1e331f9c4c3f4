package com.beldetia.noam.importers.mdl.skc.internal.objects;

/**
 * Describes an object that holds a point container usable for geometric data storage.
 */
public interface SkcPointContainerHolder {
    /**
     * Gives access to the container that stores this object's geometry.
     */
    SkcPointContainer getPointContainer();
}
