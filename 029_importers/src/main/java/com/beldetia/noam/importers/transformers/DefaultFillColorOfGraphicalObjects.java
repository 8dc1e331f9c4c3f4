package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMColorableGraphicalElement;

import java.util.Optional;

/**
 * If some graphical objects lack fill color attribute value, and the display properties provide a default fill
 * color, set all those graphical objects' fill color to the default color.
 *
 */
public class DefaultFillColorOfGraphicalObjects implements NOAMChemicalDocumentTransformer {
    /**
     * Does nothing when no default fill color exists. Only colorable elements without a fill color
     * change, and existing fill colors are kept.
     */
    @Override
    public void transform(final NOAMChemicalDocument document) {
        final Optional<Color> optionalDefaultColor = document.getDisplayProperties().getDefaultFillColor();
        optionalDefaultColor.ifPresent(
                defaultColor -> document.getGraphicalElements().stream()
                        .filter(NOAMColorableGraphicalElement.class::isInstance)
                        .map(NOAMColorableGraphicalElement.class::cast)
                        .filter(cge -> ! cge.getFillColor().isPresent())
                        .forEach(cge -> cge.setFillColor(defaultColor))
        );
    }
}
