package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Objects;

class RingBondCountConverter {

    /**
     *
     * @param ringBondCount of RLogic object to be converted
     * @return CDXML representation of RLogic's ring bond count attribute
     */
    String convert(Integer ringBondCount) {
        Objects.requireNonNull(ringBondCount, "Ring bond count cannot be null");

        // Accepted values are -1, 0 and 2 upward; 1 and anything below -1 throw. Every value from
        // 4 up maps to "SpiroOrHigher".
        if (1 == ringBondCount || -1 > ringBondCount) {
            throw new IllegalArgumentException("Ring bond count cannot be " + ringBondCount);
        }

        return switch (ringBondCount) {
            case -1 -> "AsDrawn";
            case 0 -> "NoRingBonds";
            case 2 -> "SimpleRing";
            case 3 -> "Fusion";
            default -> "SpiroOrHigher";
        };
    }
    
}
