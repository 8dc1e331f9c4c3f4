/*
 * A group with an optional text label and no other state of its own; the parent containment checks
 * come from DefaultGroup.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.GeneralGroup;

import java.util.Objects;
import java.util.Optional;

final class DefaultGeneralGroup extends DefaultGroup implements GeneralGroup {

    private String label;

    DefaultGeneralGroup(String id, Structure parent) {
        super(id, parent);
    }

    @Override
    public Optional<String> getLabel() {
        return Optional.ofNullable(label);
    }

    @Override
    public void setLabel(String label) {
        // Null is rejected with a NullPointerException, so once set the label can be replaced but
        // not cleared.
        this.label = Objects.requireNonNull(label, "Label must not be null");
    }

    @Override
    public String toString() {
        return "General " + super.toString();
    }
}
