package com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

/**
 * Adds one attachment point to a built abbreviation: the atom of the group that the outside
 * connects to, with its order and the crossing bond. GroupBuilder fills in the crossing bond of a
 * point that has none, from the bonds of the atom that leave the group; a point still without one
 * is added without a crossing bond. The ids are resolved through the builder storage when the
 * abbreviation is configured.
 */
public class AttachmentPointConfigurator implements AbbreviationConfigurator {

    private final BuilderContext builderContext;
    private String atomReferenceId;
    private String crossingBondReferenceId;
    private int order;

    public AttachmentPointConfigurator(BuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public String getAtomReferenceId() {
        return atomReferenceId;
    }

    public void setAtomReferenceId(String atomReferenceId) {
        this.atomReferenceId = atomReferenceId;
    }

    /**
     * {@return the id of the crossing bond, or null when it is not known yet}
     */
    public String getCrossingBondReferenceId() {
        return crossingBondReferenceId;
    }

    public void setCrossingBondReferenceId(String crossingBondReferenceId) {
        this.crossingBondReferenceId = crossingBondReferenceId;
    }

    /**
     * {@return the order of the attachment point, 1 for the first}
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void configure(Abbreviation subject) {
        BuilderStorage storage = builderContext.getStorage();
        Atom atom = storage.getElement(atomReferenceId, Atom.class);
        if (crossingBondReferenceId == null) {
            subject.addAttachmentPoint(order, atom);
        } else {
            subject.addAttachmentPoint(order, atom, storage.getElement(crossingBondReferenceId, Bond.class));
        }
    }
}
