/*
 * Holds a single optional attached data position, empty until the package-private setter runs.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;

import java.util.Optional;

/**
 * Custom display settings of one attached data; {@link DefaultCustomDisplayProperties} sets them.
 */
public class CustomAttachedDataDisplayPropertiesImpl implements CustomAttachedDataDisplayProperties {

    private AttachedDataPosition attachedDataPosition;

    /**
     * The argument is ignored, so every attached data gets the same stored position; a null field
     * reads as empty.
     */
    @Override
    public Optional<AttachedDataPosition> getAttachedDataPosition(final AttachedData attachedData) {
        return Optional.ofNullable(attachedDataPosition);
    }

    void setAttachedDataPosition(final AttachedDataPosition attachedDataPosition) {
        this.attachedDataPosition = attachedDataPosition;
    }
}
