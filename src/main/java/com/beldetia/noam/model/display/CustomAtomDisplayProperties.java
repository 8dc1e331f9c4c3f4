/*
 * Declares the display overrides for a single atom: positions and colors for the charge, map,
 * stereo and enhanced stereo labels, plus atom color and font, a custom number and a formatted
 * label. Every getter except the label list returns an Optional.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public interface CustomAtomDisplayProperties {

    Optional<Point> getChargeLocation();

    Optional<Color> getChargeColor();

    Optional<Point> getMapLocation();

    Optional<Color> getMapColor();

    Optional<Point> getStereoLocation();

    Optional<Color> getStereoLabelColor();

    Optional<Point> getEnhancedStereoLocation();

    Optional<Color> getEnhancedStereoLabelColor();

    Optional<Color> getAtomColor();

    Optional<NoamFont> getAtomFont();

    List<FormattedText> getFormattedLabel();

    Optional<CustomAtomNumber> getCustomAtomNumber();

    /**
     * Joins the content of each label fragment with no separator, so fragments C, H and 3 give
     * CH3. An empty label list gives an empty string.
     */
    default String getLabelWithoutFormatting() {
        return getFormattedLabel().stream()
                .map(FormattedText::getContent)
                .collect(Collectors.joining());
    }
}
