/*
 * Public entry point for graphical elements. It passes the document to every stored converter and
 * hands each element to the first converter that accepts it, returning that converter's result.
 * setDocument must be called before convert, so that converters reading atom stores look in the
 * right document.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.connector.explore.ConverterFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DefaultGraphicalConverter extends GraphicalConverterBase<NOAMGraphicalElement, MObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultGraphicalConverter.class);

    private final ConverterStore converterStore;

    /*
     * The converter factory is passed on to the converters that need the atoms
     * of the NOAM document (radical, lone pair).
     */
    public DefaultGraphicalConverter(ConverterFactory converterFactory) {
        this(new ConverterStore(converterFactory));
    }

    DefaultGraphicalConverter(ConverterStore converterStore) {
        this.converterStore = converterStore;
    }

    @Override
    public void setDocument(NOAMChemicalDocument noamDocument) {
        converterStore.getConverters().forEach(c -> c.setDocument(noamDocument));
    }

    @Override
    protected Class<? extends NOAMGraphicalElement> getNoamClass() {
        // Throws because dispatch happens in convert; calling canAccept or accept on this class
        // fails with this exception.
        throw new UnsupportedOperationException("canAccept and accept shouldn't be called. Call convert directly.");
    }

    @Override
    public Optional<MObject> convert(NOAMGraphicalElement noamGraphicalElement) {
        if (null == noamGraphicalElement) {
            LOGGER.warn("Skipping conversion of null graphical element.");
            return Optional.empty();
        }

        // The stream is lazy, so only the first accepting converter runs. If that converter
        // returns empty, the result is empty, because later converters are not tried.
        return converterStore.getConverters().stream().filter(c -> c.canAccept(noamGraphicalElement))
                .map(c -> c.accept(noamGraphicalElement)).findFirst().orElseThrow(
                        () -> new CodeShouldBeUnreachableException(
                                "GeneralConverter didn't catch the unknown graphical element"));
    }

}
