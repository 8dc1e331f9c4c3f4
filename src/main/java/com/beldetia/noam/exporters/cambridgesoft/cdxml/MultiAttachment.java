package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Referenceable;

/**
 * The extra node of a complex coordinate bond: the MultiAttachment node that stands for the bond's
 * start atoms. Its id is derived from the bond's id.
 */
class MultiAttachment implements Referenceable {

    private static final String MULTI_ATTACHMENT_ID_PREFIX = "multi_attachment_";

    private final ComplexCoordinateBond bond;

    MultiAttachment(ComplexCoordinateBond bond) {
        this.bond = bond;
    }

    ComplexCoordinateBond getBond() {
        return bond;
    }

    @Override
    public String getReferenceId() {
        return MULTI_ATTACHMENT_ID_PREFIX + bond.getReferenceId();
    }
}
