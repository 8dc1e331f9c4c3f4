/*
 * Gives the document's default line color to line-capable graphical elements that have none,
 * leaving everything unchanged when no default is set.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.Optional;

/**
 * Assigns default line color to graphical objects that support having a line.
 */
public class DefaultLineColorOfGraphicalObjects implements ChemicalDocumentTransformer {

    @Override
    public void transform(ChemicalDocument document) {
        Optional<Color> optionalDefaultColor = document.getDisplayProperties().getDefaultLineColor();
        // Any element implementing WithLine takes part whatever its other type, and an existing
        // line color is never overwritten.
        optionalDefaultColor.ifPresent(defaultColor -> document.getGraphicalElements().stream()
            .filter(WithLine.class::isInstance).map(WithLine.class::cast)
            .filter(withLine -> withLine.getLineColor().isEmpty())
            .forEach(withLine -> withLine.setLineColor(defaultColor))
        );
    }
}
