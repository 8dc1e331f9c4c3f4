package com.beldetia.noam.model.attacheddata;

import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.data.DataFactory;

import java.util.List;

/**
 * Creates attached data; usable wherever a {@link DataFactory} is asked for.
 */
public interface AttachedDataFactory extends DataFactory {

    @Override
    AttachedData create(String name, String value, List<ModelElement> target);
}
