package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For all kinds of graphical elements that aren't implemented, a general converter can return an empty Optional.
 */
class GeneralConverter extends GraphicalConverterBase<GraphicalElement, MObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeneralConverter.class);

    @Override
    protected Class<? extends GraphicalElement> getNoamClass() {
        // Matching the root type makes this converter accept every graphical element, which is why
        // it sits last in ConverterStore.
        return GraphicalElement.class;
    }

    @Override
    public Optional<MObject> convert(GraphicalElement noamGraphicalElement) {
        // Always empty, so unknown elements are logged and dropped instead of failing the whole
        // conversion.
        LOGGER.warn("Skipping conversion of unknown graphical element (class={}).", noamGraphicalElement.getClass().getSimpleName());
        return Optional.empty();
    }

}
