/*
 * Writes an ellipse as an "MEllipse" element with a fresh id, its background color and the common
 * graphical properties, then its bounds nested one indent level deeper before the closing tag.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.utility.IdGenerator;

class CircleExporter extends WithLineExporter {

    private final Ellipse ellipse;

    CircleExporter(Ellipse circle, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        ellipse = circle;
    }

    @Override
    public void export() {
        beginElement("MEllipse");
        appendAttributeWithSpace("id", idGenerator.next());
        appendBackgroundColor(ellipse);
        appendCommonGraphicalProperties(ellipse);
        endElement();
        increaseIndentLevel();
        appendBounds(ellipse);
        decreaseIndentLevel();
        closeElement();
    }
}
