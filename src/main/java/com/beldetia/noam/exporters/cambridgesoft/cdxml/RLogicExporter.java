/*
 * Wraps a non-empty list of R-logic rules in one rlogic element and writes each rule as a
 * rlogicitem child, in list order.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.markush.RLogic;

import java.util.List;
import java.util.Objects;

/**
 * Exports logical connections between RDefinitions into CDXML format.
 *
 */
class RLogicExporter extends CdxmlExporterSupport implements Exporter {
    
    private final List<RLogic> rLogics;

    RLogicExporter(List<RLogic> rLogics,  CdxmlExporterContext context) {
        super(context);
        Objects.requireNonNull(rLogics, "rLogics must not be null");
        // An empty list is rejected at construction, so the written element always has at least
        // one child.
        if (rLogics.isEmpty()) {
            throw new IllegalArgumentException("RLogic list is empty");
        }
        this.rLogics = rLogics;
    }

    @Override
    public void export() {
        beginElement("rlogic");
        appendAttributes();
        endElement();
        increaseIndentLevel();
        exportRLogicItems();
        decreaseIndentLevel();
        closeElement();
    }

    private void exportRLogicItems() {
        rLogics.forEach(rLogic -> new RLogicItemExporter(rLogic, context).export());
    }

    private void appendAttributes() {
        // The wrapper has no model object of its own, so it takes a fresh id from the context
        // rather than an id bound to an object.
        appendAttributeWithSpace("id", getContext().getNextId());
    }
    
}
