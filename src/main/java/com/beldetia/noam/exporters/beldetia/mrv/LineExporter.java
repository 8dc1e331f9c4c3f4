/*
 * Writes a graphical path as an MRV MPolyline element. The element gets a fresh id from the
 * generator passed in and the common graphical attributes from the base class. The path's points
 * are nested one indent level deeper through MPointExporter.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.utility.IdGenerator;

class LineExporter extends WithLineExporter {

    private final Path line;

    LineExporter(Path line, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.line = line;
    }

    @Override
    public void export() {
        beginElement("MPolyline");
        // A new id is drawn for each line, so exporters sharing one generator give their lines
        // different ids.
        appendAttributeWithSpace("id", idGenerator.next());
        appendCommonGraphicalProperties(line);
        endElement();

        increaseIndentLevel();
        new MPointExporter(line.getPoints(), writer).export();
        decreaseIndentLevel();

        closeElement();
    }
}
