/*
 * Contract for converters of graphical elements. The document is supplied through setDocument
 * before conversion, canAccept is checked before accept, and an empty Optional means nothing was
 * produced.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.connector.explore.Converter;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Optional;

public interface GraphicalConverter<S extends NOAMGraphicalElement, D extends MObject> extends Converter<S, Optional<D>> {
    boolean canAccept(NOAMGraphicalElement noamGraphicalElement);

    Optional<D> accept(NOAMGraphicalElement noamGraphicalElement);

    void setDocument(NOAMChemicalDocument noamDocument);
}
