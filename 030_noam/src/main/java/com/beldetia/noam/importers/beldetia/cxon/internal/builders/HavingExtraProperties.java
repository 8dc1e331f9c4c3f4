package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

/**
 * Denotes a component that has extra properties. The appendExtraValue method can be called to add properties to a model object.
 *
 */
public interface HavingExtraProperties extends HavingRefId {

    /**
     * In MoleculeBuilder a repeated key keeps only the last value.
     */
    void appendExtraValue(String key, String value);

}
