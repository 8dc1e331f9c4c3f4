/*
 * Writes one poly-line as an MPolyline element with a generated id, optional color and thickness
 * attributes, and its points nested one indent level deeper.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.NOAMPolyLine;

/**
 * Export exports {@link NOAMPolyLine}.
 *
 */
class LineExporter extends ExporterSupport {

    private final NOAMPolyLine line;
    private final IdGenerator idGenerator;


    LineExporter(NOAMPolyLine line, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer);
        this.line = line;
        this.idGenerator = idGenerator;
    }

    @Override
    public void export() {

        beginElement("MPolyline");
        appendSpace();
        // The id comes from the generator passed to the constructor, not from the line itself.
        appendAttribute("id", idGenerator.getNextId());
        line.getLineColor().ifPresent(c -> {
            appendSpace();
            appendAttribute("lineColor", c.getValue());
        });
        line.getLineThickness().ifPresent(t -> {
            appendSpace();
            // The stored thickness is divided by the conversion constant, so a thickness of 3.0
            // with a factor of 1.5 is written as 2.0.
            appendAttribute("thickness", t / ReferencableGraphicalElementExporter.MRV_THICKNESS_TO_PT);
        });
        endElement();
        increaseIndentLevel();
        // The point exporter shares this writer at the raised indent, so its output lands before
        // closeElement.
        new MPointExporter(line.getPoints(), writer).export();
        decreaseIndentLevel();
        closeElement();
    }
}
