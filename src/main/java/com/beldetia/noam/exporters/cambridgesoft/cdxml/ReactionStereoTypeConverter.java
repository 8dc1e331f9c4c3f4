package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.atomquery.ReactionStereoType;

import java.util.Objects;

class ReactionStereoTypeConverter {
    
    /**
     *
     * @param reactionStereoType to be converted
     * @return reaction stereo chemistry attribute value of CDXML File
     */
    String convert(ReactionStereoType reactionStereoType) {
        Objects.requireNonNull(reactionStereoType);
        // No default branch, so a new ReactionStereoType constant must be mapped here before this
        // compiles.
        return switch (reactionStereoType) {
            case RETENTION -> "Retention";
            case INVERSION -> "Inversion";
        };
    }
    
}
