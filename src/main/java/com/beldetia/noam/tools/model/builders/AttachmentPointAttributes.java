package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.Optional;

/**
 * Companion class of BondBuilder to complete {@link AttachmentPoint} with Atom references that have not yet been built. Use with
 * {@link com.beldetia.noam.tools.model.reader.ParseListener#afterBuiltBond exitEdge and afterBuiltBond}.
 */
public final class AttachmentPointAttributes implements Builder<AttachmentPoint> {

    private String atomRef;
    /**
     * Stored only for callers through getBondRef; build does not use it.
     */
    private String bondRef;
    private Integer order;

    private Abbreviation group;

    /**
     * Sets reference id of atom at attachment point. @param atomRef Atom reference identifier
     */
    public void setAtomRef(String atomRef) {
        this.atomRef = atomRef;
    }

    /**
     * Sets attachment point bond reference.
     *
     * @param bondRef reference id of the bond at attachment point
     */
    public void setBondRef(String bondRef) {
        this.bondRef = bondRef;
    }

    public String getBondRef() {
        return bondRef;
    }

    /**
     * Sets output order of attachment point.
     *
     * @param order integer valued order of the attachment point, should be in interval [0, attachmentPoints.size()]
     */
    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * Adds attachment point information to associated group. Also stores reference for when the attachment point is built.
     *
     * @param group the group to which we add the attachment point
     */
    public void addToGroup(Abbreviation group) {
        // The returned Optional is ignored; the attachment point stays registered in the group,
        // and the group is kept for later build calls.
        this.group = group;
        build();
    }

    @Override
    public Optional<AttachmentPoint> build() {
        // The assert runs only with assertions enabled; otherwise a null group fails at findAtom
        // with NullPointerException.
        assert null != group;
        // The atom must already belong to the group, or an IllegalStateException naming both IDs
        // is thrown.
        final Atom attachmentAtom = group.findAtom(atomRef).orElseThrow(() -> new IllegalStateException(
                String.format("atom with id %s was not found in group %s, therefore cannot be added as " + "attachment point.", atomRef,
                        group.getReferenceId()
                )));
        group.addAttachmentPoint(order,
                attachmentAtom
        );

        // Lookup uses the requested order, not a value returned by addAttachmentPoint.
        return Optional.ofNullable(group.getAttachmentPoints().get(order));
    }
}
