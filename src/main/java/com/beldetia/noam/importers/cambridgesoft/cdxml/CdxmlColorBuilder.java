package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Objects;
import java.util.Optional;

/**
 * Used to build a {@link Color} object from the color index.
 */
class CdxmlColorBuilder implements Builder<Optional<Color>> {

    private final ColorManager colorManager;
    private Integer colorIndex;

    CdxmlColorBuilder(ColorManager colorManager) {
        // A null color manager is rejected at construction, not when build runs.
        this.colorManager = Objects.requireNonNull(colorManager);
    }

    /**
     * Sets the index of the Color object.
     */
    void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public Optional<Color> build() {
        // If no index was ever set, the result is empty without consulting the color manager.
        if (colorIndex == null) {
            return Optional.empty();
        }
        return this.colorManager.getColor(colorIndex);
    }
}
