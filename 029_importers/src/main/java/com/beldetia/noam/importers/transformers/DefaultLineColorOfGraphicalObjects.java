package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMColorableGraphicalElement;

import java.util.Optional;

/**
 * If some graphical objects lack line color attribute value, and the display properties provide a default line
 * color, set all those graphical objects' line color to the default color.
 *
 */
public class DefaultLineColorOfGraphicalObjects implements NOAMChemicalDocumentTransformer {
    /**
     * Does nothing when no default line color exists. Only colorable elements without a line color
     * change, and existing line colors are kept.
     */
    @Override
    public void transform(final NOAMChemicalDocument document) {
        final Optional<Color> optionalDefaultColor = document.getDisplayProperties().getDefaultLineColor();
        optionalDefaultColor.ifPresent(
                defaultColor -> document.getGraphicalElements().stream()
                        .filter(NOAMColorableGraphicalElement.class::isInstance)
                        .map(NOAMColorableGraphicalElement.class::cast)
                        .filter(cge -> ! cge.getLineColor().isPresent())
                        .forEach(cge -> cge.setLineColor(defaultColor))
        );
    }
}
