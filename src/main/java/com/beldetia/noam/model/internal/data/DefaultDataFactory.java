/*
 * Single-instance enum factory that builds each AttachedData as a new DefaultAttachedData from the
 * given name, value and target elements.
 */
package com.beldetia.noam.model.internal.data;

import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataFactory;

import java.util.List;

public enum DefaultDataFactory implements DataFactory {

    INSTANCE;

    @Override
    public AttachedData create(String name, String value, List<ModelElement> target) {
        return new DefaultAttachedData(name, value, target);
    }

}
