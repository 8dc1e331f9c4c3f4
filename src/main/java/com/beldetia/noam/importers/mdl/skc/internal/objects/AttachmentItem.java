package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.Atom;

/**
 * Attachment point item
 */
class AttachmentItem {
    private final Atom ap;
    private final int order;

    /**
     * Constructor
     *
     * @param attachmentPoint atom of the attachment point
     * @param attachmentOrder order of the attachment point
     */
    AttachmentItem(final Atom attachmentPoint, final int attachmentOrder) {
        ap = attachmentPoint;
        order = attachmentOrder;
    }

    public Atom getAttachmentPoint() {
        return ap;
    }

    public int getAttachmentOrder() {
        return order;
    }
}
