/*
 * Registers one attachment point on a substructure group. The group must be set, and atomRef must
 * name an atom found in that group. build adds that atom to the group under the requested order
 * and reads the stored point back.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Optional;

/**
 * This builder collects the necessary attributes for attachment points in order to construct {@link com.beldetia.noam
 * .model.AttachmentPoint AttachmentPoints}.
 */
public class AttachmentPointBuilder implements Builder<AttachmentPoint> {
    private String atomRef;
    private Integer order;
    private SubstructureGroup group;


    public void setAtomRef(String atomRef) {
        this.atomRef = atomRef;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setGroup(SubstructureGroup group) {
        this.group = group;
    }

    @Override
    public Optional<AttachmentPoint> build() {
        // The assert checks only when assertions are enabled; otherwise a null group fails at the
        // findAtom call with NullPointerException.
        assert null != group;
        // An atomRef that is not in the group throws IllegalStateException naming both the ref and
        // the group's reference id.
        Atom attachmentAtom = group.findAtom(atomRef).orElseThrow(
            () -> new IllegalStateException(
                String.format(
                    "atom with id %s was not found in group %s, therefore cannot be added as attachment point.",
                    atomRef, group.getReferenceId()
                )));
        // The group returns the order it actually stored the point under. That value is used for
        // the lookup, so the returned point matches the group's own record.
        Integer storedOrder = group.addAttachmentPoint(order, attachmentAtom);
        return Optional.of(group.getAttachmentPoints().get(storedOrder));
    }
}
