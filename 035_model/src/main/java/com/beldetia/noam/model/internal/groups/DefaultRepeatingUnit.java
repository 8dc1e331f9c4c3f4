/*
 * Adds a required repetition label and an optional MDL convention to the repeating group base.
 * Choosing the link-node convention first checks that the label has the form LinkNodeRange
 * accepts.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.Optional;

final class DefaultRepeatingUnit extends AbstractRepeatingGroup implements RepeatingUnit {

    private final String repetitionLabel;
    private MdlConventionRU mdlConvention;

    DefaultRepeatingUnit(String id, Structure parent, String repetitionLabel) {
        super(id, parent);
        if (repetitionLabel == null || repetitionLabel.isBlank()) {
            throw new IllegalArgumentException("Unspecified or blank repetition label");
        }
        this.repetitionLabel = repetitionLabel;
    }

    @Override
    public Optional<MdlConventionRU> getMdlConvention() {
        return Optional.ofNullable(mdlConvention);
    }

    @Override
    public void setMdlConvention(MdlConventionRU convention) {
        if (convention == MdlConventionRU.LINK_NODE) {
            // Called only for its check: a label such as 1-3 passes, while 1-1 or 2-5 throws
            // IllegalArgumentException before the convention is stored, so a failed call leaves
            // the old convention in place.
            LinkNodeRange.parse(repetitionLabel);
        }
        this.mdlConvention = convention;
    }

    @Override
    public String getRepetitionLabel() {
        return repetitionLabel;
    }

    @Override
    public String toString() {
        return "RepeatingUnit " + super.toString();
    }

}
