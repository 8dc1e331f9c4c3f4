/*
 * Turns a type name and an optional group id into an enhanced stereo value. If the type is
 * unrecognised or was never set, build returns empty.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;

import java.util.Optional;

public final class EnhancedStereoBuilder implements Builder<EnhancedStereo>, HavingType {
    private static final Logger LOGGER = LoggerFactory.getLogger(EnhancedStereoBuilder.class);

    private EnhancedStereoType enhancedStereoType;
    /**
     * Boxed so that null can mean no group id was given.
     */
    private Integer groupId;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public Optional<EnhancedStereo> build() {
        if (null == enhancedStereoType) {
            return Optional.empty();
        }

        EnhancedStereo enhancedStereo = new EnhancedStereo(enhancedStereoType);
        // ABSOLUTE never receives a grouping id, even when one was set. Other types get it only if
        // setGroupId was called.
        if (enhancedStereoType != EnhancedStereoType.ABSOLUTE && groupId != null) {
            enhancedStereo.setGroupingId(groupId);
        }
        return Optional.of(enhancedStereo);
    }

    @Override
    public void setType(String type) {
        try {
            this.enhancedStereoType = EnhancedStereoType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // Only logged; the previous type is kept.
            LOGGER.warn("Unknown enhanced stereo type value: {}. No enhanced stereo query added to atom", type);
        }
    }
}
