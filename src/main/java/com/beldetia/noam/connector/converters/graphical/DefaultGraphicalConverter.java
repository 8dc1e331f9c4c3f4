package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.connector.converters.ConverterFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default graphical converter is a facade over converters. It selects the one that accepts the element and returns that
 * conversion result.
 */
public final class DefaultGraphicalConverter extends GraphicalConverterBase<GraphicalElement, MObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultGraphicalConverter.class);

    private final ConverterStore converterStore;

    public DefaultGraphicalConverter(ConverterFactory converterFactory) {
        this(new ConverterStore(converterFactory));
    }

    DefaultGraphicalConverter(ConverterStore converterStore) {
        this.converterStore = converterStore;
    }
    
    @Override
    public void setDocument(ChemicalDocument noamDocument) {
	// Passes the document to every stored converter, so those that need it, such as
	// LonePairConverter, have it before convert runs.
	converterStore.getConverters().forEach(c->c.setDocument(noamDocument));
    }

    // Cannot be called!
    @Override
    protected Class<? extends GraphicalElement> getNoamClass() {
        // The inherited canAccept and accept both call this, so on this class they throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("canAccept and accept shouldn't be called. Call convert directly.");
    }

    @Override
    public Optional<MObject> convert(GraphicalElement noamGraphicalElement) {
        // Checked here because canAccept calls getClass on the element and would throw on null.
        if (null == noamGraphicalElement) {
            LOGGER.warn("Skipping conversion of null graphical element.");
            return Optional.empty();
        }

        // returning the first converter, which accepts the element.
        // Since the GeneralConverter is in the end of the list, it always found a converter for it.
        final Optional<GraphicalConverter<? extends GraphicalElement, ? extends MObject>> converter
                = converterStore.getConverters().stream().filter(c -> c.canAccept(noamGraphicalElement)).findFirst();

        // This can happen only with a store that has no catch-all converter such as
        // GeneralConverter.
        if (!converter.isPresent()) {
            return Optional.empty();
        }

        // crucial line: cast is needed
        return (Optional<MObject>) converter.get().accept(noamGraphicalElement);
    }

}
