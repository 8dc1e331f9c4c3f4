/*
 * Per-group overrides, read-only: single settings are Optionals, empty when unset.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

/**
 * Display settings of one group that differ from the document's defaults.
 */
public interface CustomGroupDisplayProperties {

    Optional<Boolean> getContracted();

    /**
     * Lists carry no empty marker, so an empty list is the only way to say there is no override.
     */
    List<Bracket> getBrackets();

    List<FormattedText> getFormattedLabel();

    List<FormattedText> getFormattedLeftLabel();

    Optional<LabelPlacements> getLabelPlacements();

    Optional<ChargeDisplayFlavor> getChargeDisplayFlavor();

    Optional<CustomAtomNumber> getCustomAtomNumber();
}
