/*
 * Writes one self-closed MRV attachmentPoint element. The shared context turns the atom's
 * reference id, and the optional crossing bond's reference id, into output indexes. The order
 * attribute is the value the caller passed in.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.AttachmentPoint;

public class AttachmentPointExporter extends ExporterSupport {

    private final AttachmentPoint attachmentPoint;
    private final int order;
    private final BaseExporterContext context;

    AttachmentPointExporter(AttachmentPoint attachmentPoint, int order, BaseExporterContext context) {
        super(context.getWriter());
        this.attachmentPoint = attachmentPoint;
        this.order = order;
        this.context = context;
    }

    @Override
    public void export() {
        beginElement("attachmentPoint");
        appendAttributeWithSpace("atom", context.getAtomIndex(attachmentPoint.getAtom().getReferenceId()));
        appendAttributeWithSpace("order", order);
        // The bond attribute is written only when the attachment point has a crossing bond.
        attachmentPoint.getCrossingBond().ifPresent(crossingBond -> appendAttributeWithSpace("bond", context.getBondIndex(crossingBond.getReferenceId())));
        selfCloseElement();
    }
}
