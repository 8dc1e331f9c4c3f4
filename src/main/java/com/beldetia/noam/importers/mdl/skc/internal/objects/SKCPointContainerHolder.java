/*
 * Gives a sketch object access to its point container.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

public interface SKCPointContainerHolder {
    SKCPointContainer getPointContainer();
}
