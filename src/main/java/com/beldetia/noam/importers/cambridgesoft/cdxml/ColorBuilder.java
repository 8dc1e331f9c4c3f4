/*
 * Collects the three CDXML colour components and converts them to an integer colour, or returns
 * empty unless all three were set.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Optional;

class ColorBuilder implements Builder<Optional<Color>> {

    /**
     * Scale applied to each component before rounding, so 0.5 becomes 127.5 and rounds to 128, and
     * 1.0 becomes 255.
     */
    public static final int CDXML_COLOR_DOUBLE_TO_INT = 255;

    /**
     * Boxed so that an unset component stays null and build can tell it apart from zero.
     */
    private Double r;
    private Double g;
    private Double b;

    void setR(double r) {
        this.r = r;
    }

    void setG(double g) {
        this.g = g;
    }

    void setB(double b) {
        this.b = b;
    }

    @Override
    public Optional<Color> build() {
        if (r == null || g == null || b == null) {
            return Optional.empty();
        }
        return Optional.of(
                new Color(
                        (int) Math.round(CDXML_COLOR_DOUBLE_TO_INT * r),
                        (int) Math.round(CDXML_COLOR_DOUBLE_TO_INT * g),
                        (int) Math.round(CDXML_COLOR_DOUBLE_TO_INT * b)
                )
        );
    }

}
