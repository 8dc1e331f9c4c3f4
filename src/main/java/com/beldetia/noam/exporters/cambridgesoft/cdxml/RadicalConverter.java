package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.RadicalCenter;

class RadicalConverter {
    
    /**
     *
     * @param radicalCenter that is to be converted
     * @return spin multiplicity attribute value of CDXML
     */
    String convert(RadicalCenter radicalCenter) {
        // No default branch: a new RadicalCenter constant breaks compilation here, and null throws
        // NullPointerException.
        return switch(radicalCenter) {
            case NONE -> "None";
            case MONOVALENT -> "Doublet";
            case DIVALENT_SINGLET, DIVALENT -> "Singlet";
            // Three radical electrons, an odd count, are never a singlet. CDXML has no quartet value,
            // so the quartet and the centre of unstated multiplicity are written as doublets too.
            case TRIVALENT_QUARTET, TRIVALENT_DOUBLET, TRIVALENT -> "Doublet";
            case DIVALENT_TRIPLET -> "Triplet";
        };
    }
}
