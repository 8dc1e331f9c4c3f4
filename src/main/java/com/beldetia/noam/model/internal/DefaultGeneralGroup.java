package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MdlConventionGeneral;

import java.util.Objects;
import java.util.Optional;

/**
 * In this general group, each label is stored in exactly one String.
 * If both empty string and null string is required as valid labels then this implementation is not suitable.
 */
final class DefaultGeneralGroup extends DefaultGroup implements GeneralGroup {

    private String label;
    private MdlConventionGeneral mdlConvention;

    DefaultGeneralGroup(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base, parent);
        // Starts as an empty string, and setLabel rejects null, so getLabel never returns null.
        this.label = "";
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(final String label) {
        Objects.requireNonNull(label, "Label must not be null");
        this.label = label;
    }

    @Override
    public Optional<MdlConventionGeneral> getMdlConvention() {
        return Optional.ofNullable(mdlConvention);
    }

    @Override
    public void setMdlConvention(final MdlConventionGeneral convention) {
        this.mdlConvention = convention;
    }
}
