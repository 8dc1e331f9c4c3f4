/*
 * Writes one R-logic rule as a self-closing rlogicitem. Its attributes name the target group and
 * add occurrence, if-then group and rest-H only when the rule sets them.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Optional;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.Objects;

/**
 * Exports given RLogic item to CDXML.
 *
 */
public class RLogicItemExporter extends CdxmlExporterSupport implements Exporter {

    private final RLogic rLogic;

    RLogicItemExporter(RLogic rLogic, CdxmlExporterContext context) {
        super(context);
        Objects.requireNonNull(rLogic, "rLogic is null");
        this.rLogic = rLogic;
    }

    @Override
    public void export() {
        beginElement("rlogicitem");
        appendAttributes();
        selfCloseElement();
    }

    private void appendAttributes() {
        appendAttributeWithSpace("id", getContext().getNextId());

        // Groups are referred to by their definition name, not by an id.
        appendAttributeWithSpace("RLogicGroup", rLogic.getTargetRDefinition().getName());
        // A null occurrence count leaves the attribute out rather than writing an empty value.
        Optional.ofNullable(rLogic.getOccurrenceCount()).ifPresent(occurence -> appendAttributeWithSpace("RLogicOccurrence", occurence));
        rLogic.getThenRDefinition()
            .map(RDefinition::getName)
            .ifPresent(name -> appendAttributeWithSpace("RLogicIfThenGroup", name));
        // RestH is only ever written as "yes"; when the flag is false the attribute is left out.
        if (rLogic.isRestH()) {
            appendAttributeWithSpace("RLogicRestH", "yes");
        }
    }
}
