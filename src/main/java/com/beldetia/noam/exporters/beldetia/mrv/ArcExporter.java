/*
 * Writes an arc as an MPolyline element. Its attributes, including the central angle, go into the
 * opening tag, and the start and end points follow as indented MPoint children before the element
 * is closed.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.utility.IdGenerator;

class ArcExporter extends WithLineExporter {

    private final Arc arc;

    ArcExporter(Arc arc, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.arc = arc;
    }

    @Override
    public void export() {
        beginElement("MPolyline");
        appendgeneratedId();
        appendCommonGraphicalProperties(arc);
        appendArcAngle();
        endElement();

        increaseIndentLevel();
        new MPointExporter(arc.getStart(), writer).export();
        new MPointExporter(arc.getEnd(), writer).export();
        decreaseIndentLevel();

        closeElement();
    }

    private void appendArcAngle() {
        // The arc must carry CircleParams, because any other implementation fails this cast.
        CircleParams arcParams = (CircleParams) arc.getArcParams();
        appendAttributeWithSpace("arcAngle", arcParams.getCentralAngle());
    }
}
