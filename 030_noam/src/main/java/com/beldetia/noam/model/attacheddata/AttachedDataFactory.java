package com.beldetia.noam.model.attacheddata;

import com.beldetia.noam.model.ModelElement;

import java.util.List;

/**
 * Creates attached data.
 */
public interface AttachedDataFactory {

    AttachedData create(String name, String value, List<ModelElement> target);
}
