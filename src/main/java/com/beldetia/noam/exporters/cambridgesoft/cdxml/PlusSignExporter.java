/*
 * Writes a plus sign through PlainGraphicalElementExporter as a graphic element of type Symbol. It
 * overrides only the SymbolType attribute and the bounding box, which is shifted before it is
 * written.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.List;
import java.util.Optional;

class PlusSignExporter extends PlainGraphicalElementExporter<PlusSign> {

    PlusSignExporter(PlusSign plusSign, CdxmlExporterContext context) {
        super(plusSign, context, "Symbol");
    }

    @Override
    protected void appendTypeSpecificAttributes() {
        appendAttributeWithSpace("SymbolType", "Plus");
    }

    @Override
    protected void appendBounds() {
        // Null bounds give an empty Optional, so no box is written.
        Optional<Bounds> boundsOpt = Optional.ofNullable(graphicalElement.getBounds());

        // Bounds equal to a default-constructed Bounds also write no box.
        if (Optional.of(new Bounds()).equals(boundsOpt)) {
            return;
        }

        boundsOpt.ifPresent(b -> {
            // The box keeps its size but is shifted so its top-left corner lands on the original
            // centre; e.g. top-left (0,4) and bottom-right (2,0) are written as (1,2) and (3,-2).
            Point translatedTopLeft = GeomUtilities.center(new Point[]{b.getTopLeft(), b.getBottomRight()});
            // The shift is the vector from the old top-left corner to the centre. Adding it to the
            // bottom-right corner keeps the width and height unchanged.
            Point translationVector = GeomUtilities.vector(b.getTopLeft(), translatedTopLeft);
            Point translatedBottomRight = GeomUtilities.sum(b.getBottomRight(), translationVector);
            appendBoundingBox(List.of(
                translatedTopLeft,
                translatedBottomRight
            ));
        });
    }
}
