/*
 * Adds key/value extras to a refId-carrying builder; MoleculeBuilder keeps the last value given
 * per key.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingExtraProperties extends HavingRefId {
    void appendExtraValue(String key, String value);
}
