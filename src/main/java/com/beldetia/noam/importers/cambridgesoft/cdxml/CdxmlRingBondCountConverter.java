package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.converters.RingBondCountConverter;

import java.util.Objects;
import java.util.Optional;

public class CdxmlRingBondCountConverter implements RingBondCountConverter {

    /**
     * According to the spec:
     *
     * "Ring Bond Count" is a query search option for non-aromatic ring bonds.
     *  It can stand alone as well as be associated with a bond query property.
     *  Possible values are as follow:
     * <ul>
     * <li>No Ring Bonds: exclude ring bonds
     * </li>
     * <li>Simple Ring: a single non-aromatic ring bond
     *  that is not a fusion or a spiro bond , or</li>
     * <li>Fusion: any of two or three ring bonds at a fused atom</li>
     * <li>Spiro or Higher</li>
     * <li>As Drawn: only match as many ring bonds as specified in the drawing</li>
     * </ul>
     */
    @Override
    public Optional<Integer> convert(String content) {
        // Matching ignores case; null throws NullPointerException.
        content = Objects.requireNonNull(content, "content cannot be null").toLowerCase();

        Integer value;
        switch (content) {
        // The values produced are -1, 0, 2, 3 and 4; 1 is never returned.
        case "asdrawn":
            value = -1;
            break;
        case "noringbonds":
            value = 0;
            break;
        case "simplering":
            value = 2;
            break;
        case "fusion":
            value = 3;
            break;
        case "spiroorhigher":
            value = 4;
            break;
        // "unspecified" and any unknown value both give an empty Optional.
        case "unspecified":
            value = null;
            break;
        default:
            value = null;
        }
        return Optional.ofNullable(value);
    }
}
