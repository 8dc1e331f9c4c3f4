/*
 * Builds an optional enhanced-stereo value: nothing without a type, otherwise a value of that type
 * that carries the group id when one was given.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Optional;

class EnhancedStereoBuilder implements Builder<Optional<EnhancedStereo>> {

    private EnhancedStereoType type;
    /**
     * Boxed so that an id never set leaves the grouping id unset rather than zero.
     */
    private Integer id;

    @Override
    public Optional<EnhancedStereo> build() {
        if (type == null) {
            return Optional.empty();
        }
        EnhancedStereo enhancedStereo = new EnhancedStereo(type);
        if (id != null) {
            enhancedStereo.setGroupingId(id);
        }
        return Optional.of(enhancedStereo);
    }

    void setType(EnhancedStereoType type) {
        this.type = type;
    }

    void setGroupId(int id) {
        this.id = id;
    }

}
