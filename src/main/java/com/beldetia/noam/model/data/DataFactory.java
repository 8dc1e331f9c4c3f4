/*
 * Builds an AttachedData from a name, a value and model elements.
 */
package com.beldetia.noam.model.data;

import com.beldetia.noam.model.ModelElement;

import java.util.List;

public interface DataFactory {
    AttachedData create(String name, String value, List<ModelElement> modelElements);
}
