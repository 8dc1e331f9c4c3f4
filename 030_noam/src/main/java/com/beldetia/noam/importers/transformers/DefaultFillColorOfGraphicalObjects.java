/*
 * Gives the document's default fill color to fill-capable graphical elements that have none,
 * leaving everything unchanged when no default is set.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.WithFill;

import java.util.Optional;

/**
 * Assigns default fill color to graphical objects that support filling.
 */
public class DefaultFillColorOfGraphicalObjects implements ChemicalDocumentTransformer {

    @Override
    public void transform(ChemicalDocument document) {
        Optional<Color> optionalDefaultColor = document.getDisplayProperties().getDefaultFillColor();
        // Any element implementing WithFill takes part whatever its other type, and an existing
        // fill color is never overwritten.
        optionalDefaultColor.ifPresent(defaultColor -> document.getGraphicalElements().stream()
            .filter(WithFill.class::isInstance).map(WithFill.class::cast)
            .filter(withFill -> withFill.getFillColor().isEmpty())
            .forEach(withFill -> withFill.setFillColor(defaultColor))
        );
    }
}
