/*
 * Single build method returning the element, or empty when input is insufficient.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Optional;

public interface GraphicalObjectBuilder {
    Optional<NOAMGraphicalElement> build();
}
