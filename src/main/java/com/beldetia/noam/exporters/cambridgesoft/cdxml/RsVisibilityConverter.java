/*
 * Maps an R/S visibility to its ShowAtomStereo text, yes or no; the switch covers both constants,
 * so the Optional is never empty.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.RsVisibility;

import java.util.Optional;

/**
 * R/S label visibility to the ShowAtomStereo value.
 */
class RsVisibilityConverter {

    Optional<String> convert(RsVisibility visibility) {
        return switch (visibility) {
            case ALL_POSSIBLE -> Optional.of("yes");
            case NONE -> Optional.of("no");
        };
    }
}
