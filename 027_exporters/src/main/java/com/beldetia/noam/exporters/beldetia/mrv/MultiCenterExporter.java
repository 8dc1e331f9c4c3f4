/*
 * Writes one self-closed MulticenterSgroup molecule element for a multicenter. It lists the member
 * atom indices and the index of the multicenter's center, both mapped through the context's atom
 * index.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Referenceable;

import java.util.stream.Collectors;

/**
 * Exporter class for position variation (multicenter) brackets and complex coordinate bonds.
 */
class MultiCenterExporter extends MrvExporterSupport {

    private final MultiCenterExporterContext context;

    MultiCenterExporter(MultiCenterExporterContext context) {
        super(context.getWriter());
        this.context = context;
    }

    @Override
    public void export() {
        // With zero or one member atom, nothing is written at all.
        if (1 < context.getAtoms().size()) {
            Referenceable multicenter = context.getMultiCenterId().getReference();
            // The indices are sorted as strings, so the output doesn't depend on the collection's
            // iteration order.
            String atomRefs = context.getAtoms()
                    .stream()
                    .map(context::getAtomIndex)
                    .sorted() // For consistent order of refs.
                    .collect(Collectors.joining(" "));

            beginElement("molecule");
            appendAttributeWithSpace("id", multicenter.getReferenceId());
            appendAttributeWithSpace("role", "MulticenterSgroup");
            appendAttributeWithSpace("molID", multicenter.getReferenceId());
            appendAttributeWithSpace("atomRefs", atomRefs);
            // The center is the atom index of the multicenter reference itself, the same key the
            // dummy MultiCenterAtom reports as its reference id.
            appendAttributeWithSpace("center", context.getAtomIndex(multicenter));
            selfCloseElement();
        }
    }
}
