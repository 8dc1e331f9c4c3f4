/*
 * Defines the contract for converting one kind of graphical element. canAccept decides whether it
 * applies, accept converts an element of the general type, and setDocument passes in document
 * context beforehand.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.Optional;

/**
 * Graphical converters convert noam graphical elements to MObjects.
 */
public interface GraphicalConverter<S extends GraphicalElement, D extends MObject> extends Converter<S, Optional<D>> {

    boolean canAccept(GraphicalElement noamGraphicalElement);

    Optional<D> accept(GraphicalElement noamGraphicalElement);

    void setDocument(ChemicalDocument noamDocument);
    
}
