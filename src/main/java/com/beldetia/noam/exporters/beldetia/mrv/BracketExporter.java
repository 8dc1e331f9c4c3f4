/*
 * Writes an "MBracket" element with a fresh id from the IdGenerator, the bracket's type and
 * orientation and the common graphical properties, then its bounds as content nested one indent
 * level deeper.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.utility.IdGenerator;

class BracketExporter extends WithLineExporter {

    private final Bracket bracket;

    BracketExporter(Bracket bracket, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.bracket = bracket;
    }

    @Override
    public void export() {
        beginElement("MBracket");
        appendAttributeWithSpace("id", idGenerator.next());
        appendAttributeWithSpace("type", bracket.getBracketType().toString());
        appendAttributeWithSpace("orientation", bracket.getOrientation().toString());
        appendCommonGraphicalProperties(bracket);
        endElement();
        // The indent is raised only around the bounds and lowered before closeElement, so later
        // output returns to the element's own level.
        increaseIndentLevel();
        appendBounds(bracket);
        decreaseIndentLevel();
        closeElement();
    }
}
