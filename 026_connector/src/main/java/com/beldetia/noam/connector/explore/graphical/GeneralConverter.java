/*
 * Catch-all converter: every graphical element is assignable to NOAMGraphicalElement, so it
 * accepts anything. It only logs the element's class and then returns empty.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GeneralConverter extends GraphicalConverterBase<NOAMGraphicalElement, MObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeneralConverter.class);

    @Override
    protected Class<? extends NOAMGraphicalElement> getNoamClass() {
        return NOAMGraphicalElement.class;
    }

    @Override
    public Optional<MObject> convert(NOAMGraphicalElement noamGraphicalElement) {
        // Unknown elements are dropped with a warning rather than raising an error.
        LOGGER.warn("Skipping conversion of unknown graphical element (class={}).",
                noamGraphicalElement.getClass().getSimpleName());
        return Optional.empty();
    }

}
