/*
 * Writes a PlusSign as an MReactionSign element. It gets a fresh generated id and the common
 * graphical attributes. Its children are a text Field holding a literal plus and the sign's
 * bounds.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.utility.IdGenerator;

/**
 * Exporter class to export {@link PlusSign} graphical objects to MRV.
 */
class PlusSignExporter extends WithLineExporter {

    private final PlusSign plusSign;

    PlusSignExporter(PlusSign plusSign, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.plusSign = plusSign;
    }

    /**
     * Exports this object to the output given in the context.
     */
    @Override
    public void export() {
        beginElement("MReactionSign");
        // Each export draws the next id, so exporting the same sign twice yields two different
        // ids.
        appendAttributeWithSpace("id", idGenerator.next());
        appendCommonGraphicalProperties(plusSign);
        endElement();
        increaseIndentLevel();
        appendContent();
        appendBounds(plusSign);
        decreaseIndentLevel();
        closeElement();
    }

    private void appendContent() {
        beginElement("Field");
        appendAttributeWithSpace("name", "text");
        endElementNoLineBreak();
        // The plus is written as a fixed CDATA section, whatever the sign's own data.
        append("<![CDATA[+]]>");
        closeElement();
    }
}
