/*
 * Holds one optional reaction arrow, returned wrapped in Optional. It is empty until set, and
 * setting null clears it. The arrow is stored as the reference passed in, not copied.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.CustomReactionDisplayProperties;
import com.beldetia.noam.model.graphical.Arrow;

import java.util.Optional;

/**
 * Custom display settings of a reaction; {@link DefaultCustomDisplayProperties} sets them.
 */
public class CustomReactionDisplayPropertiesImpl implements CustomReactionDisplayProperties {

    private Arrow reactionArrow;

    @Override
    public Optional<Arrow> getReactionArrow() {
        return Optional.ofNullable(reactionArrow);
    }

    void setReactionArrow(final Arrow reactionArrow) {
        this.reactionArrow = reactionArrow;
    }
}
