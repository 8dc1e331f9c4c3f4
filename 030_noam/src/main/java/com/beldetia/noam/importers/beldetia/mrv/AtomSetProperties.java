/*
 * Holds the optional color and font of one atom set. AtomProperties finds it by sequence number
 * and applies only the values present, since unset fields come back as empty Optionals.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

public class AtomSetProperties {
    public Optional<Color> getColor() {
        return Optional.ofNullable(color);
    }

    public Optional<FontWrapper> getFontWrapper() {
        return Optional.ofNullable(fontWrapper);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setFontWrapper(FontWrapper fontWrapper) {
        this.fontWrapper = fontWrapper;
    }

    private Color color;
    private FontWrapper fontWrapper;
}
