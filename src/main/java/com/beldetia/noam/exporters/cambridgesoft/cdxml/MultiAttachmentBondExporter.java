/*
 * Writes the dative bond that joins a MultiAttachment node to the bond's end atom, so the
 * multi-center bond appears as a single bond from that node.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Referenceable;

class MultiAttachmentBondExporter extends BondLikeExporter {

    private final MultiAttachment multiAttachment;

    MultiAttachmentBondExporter(MultiAttachment multiAttachment, CdxmlExporterContext context) {
        super(context);
        this.multiAttachment = multiAttachment;
    }

    @Override
    protected BondLike getReference() {
        return multiAttachment.getBond();
    }

    /**
     * The start is the MultiAttachment itself, the same object MultiAttachmentAtomExporter uses as
     * its reference, not any real atom.
     */
    @Override
    protected Referenceable getStartAtom() {
        return multiAttachment;
    }

    @Override
    protected Atom getEndAtom() {
        return multiAttachment.getBond().getEndAtom();
    }

    @Override
    protected void appendAttributes() {
        appendAttributeWithSpace("Order", "dative");
    }
}
