/*
 * Holds a group's display settings. Scalar settings start null and read as empty Optionals, the
 * two label lists start as empty immutable lists, and brackets accumulate in a private mutable
 * list. Package-private setters fill them in, and no getter hands out a list through which this
 * object can be changed.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.ChargeDisplayFlavor;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.display.LabelPlacements;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Custom display settings of a group; {@link DefaultCustomDisplayProperties} sets them.
 */
public class CustomGroupDisplayPropertiesImpl implements CustomGroupDisplayProperties {

    /**
     * Boxed so that empty (never set) differs from false. Once set, it cannot return to empty,
     * because the setter takes a primitive.
     */
    private Boolean contracted;
    private final List<Bracket> brackets = new ArrayList<>();
    private List<FormattedText> formattedLabel = List.of();
    private List<FormattedText> formattedLeftLabel = List.of();
    private LabelPlacements labelPlacements;
    private ChargeDisplayFlavor chargeDisplayFlavor;
    private CustomAtomNumber customAtomNumber;

    @Override
    public Optional<Boolean> getContracted() {
        return Optional.ofNullable(contracted);
    }

    void setContracted(final boolean contracted) {
        this.contracted = contracted;
    }

    @Override
    public List<Bracket> getBrackets() {
        // Each call builds a new immutable copy, so brackets added later do not appear in a list
        // already returned.
        return List.copyOf(brackets);
    }

    void addBracket(final Bracket bracket) {
        // Duplicates are not checked, so a bracket added twice is listed twice, in the order of
        // the calls.
        brackets.add(bracket);
    }

    @Override
    public List<FormattedText> getFormattedLabel() {
        return formattedLabel;
    }

    void setFormattedLabel(final List<FormattedText> formattedLabel) {
        // List.copyOf takes an immutable snapshot and throws NullPointerException on a null list
        // or element, so the getter can return the field directly.
        this.formattedLabel = List.copyOf(formattedLabel);
    }

    @Override
    public List<FormattedText> getFormattedLeftLabel() {
        return formattedLeftLabel;
    }

    void setFormattedLeftLabel(final List<FormattedText> formattedLeftLabel) {
        this.formattedLeftLabel = List.copyOf(formattedLeftLabel);
    }

    @Override
    public Optional<LabelPlacements> getLabelPlacements() {
        return Optional.ofNullable(labelPlacements);
    }

    void setLabelPlacements(final LabelPlacements labelPlacements) {
        this.labelPlacements = labelPlacements;
    }

    @Override
    public Optional<ChargeDisplayFlavor> getChargeDisplayFlavor() {
        return Optional.ofNullable(chargeDisplayFlavor);
    }

    void setChargeDisplayFlavor(final ChargeDisplayFlavor chargeDisplayFlavor) {
        this.chargeDisplayFlavor = chargeDisplayFlavor;
    }

    @Override
    public Optional<CustomAtomNumber> getCustomAtomNumber() {
        return Optional.ofNullable(customAtomNumber);
    }

    void setCustomAtomNumber(final CustomAtomNumber customAtomNumber) {
        this.customAtomNumber = customAtomNumber;
    }
}
