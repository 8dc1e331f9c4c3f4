/*
 * Writes one self-closed "attachmentPoint" element holding the atom's index from the shared
 * context and the order given by the caller, plus the crossing bond's index only when the point
 * has one.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.AttachmentPoint;

public class AttachmentPointExporter extends MrvExporterSupport {

    private final AttachmentPoint attachmentPoint;
    private final int order;
    private final MrvExporterContext context;

    AttachmentPointExporter(AttachmentPoint attachmentPoint, int order, MrvExporterContext context) {
        super(context.getWriter());
        this.attachmentPoint = attachmentPoint;
        this.order = order;
        this.context = context;
    }

    @Override
    public void export() {
        beginElement("attachmentPoint");
        appendAttributeWithSpace("atom", context.getAtomIndex(attachmentPoint.getAtom()));
        appendAttributeWithSpace("order", order);
        attachmentPoint.getCrossingBond().ifPresent(crossingBond -> {
            appendAttributeWithSpace("bond", context.getBondIndex(crossingBond));
        });
        selfCloseElement();
    }

}
