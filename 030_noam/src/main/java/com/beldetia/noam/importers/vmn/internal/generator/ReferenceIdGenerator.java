/*
 * Hands out increasing integer ids, starting at 0, one per call.
 */
package com.beldetia.noam.importers.vmn.internal.generator;

class ReferenceIdGenerator {
    private int nextRefId = 0;

    int getNext() {
        return nextRefId++;
    }
}
