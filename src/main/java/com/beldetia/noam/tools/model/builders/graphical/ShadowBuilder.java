/*
 * Builds a Shadow from an x and y offset. It returns empty with a warning when either offset was
 * never set, and x is checked first.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Shadow;
import com.beldetia.noam.tools.model.builders.Builder;

import java.util.Optional;

public class ShadowBuilder implements Builder<Shadow> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShadowBuilder.class);
    private Double offsetX;
    private Double offsetY;

    public void setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
    }


    @Override
    public Optional<Shadow> build() {
        if (offsetX == null) {
            LOGGER.warn("Shadow has no offsetX, it cannot be built.");
            return Optional.empty();
        }

        if (offsetY == null) {
            LOGGER.warn("Shadow has no offsetY, it cannot be built.");
            return Optional.empty();
        }

        // Zero or negative offsets are accepted, because only null counts as missing.
        return Optional.of(new Shadow(offsetX, offsetY));
    }
}
