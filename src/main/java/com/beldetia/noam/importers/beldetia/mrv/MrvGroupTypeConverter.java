package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.converter.GroupTypeConverter;

/**
 * Maps MRV Sgroup type names to NOAM Group classes. ref only matters for superatom groups.
 */
final class MrvGroupTypeConverter implements GroupTypeConverter {
    private final String ref;

    MrvGroupTypeConverter(String ref) {
        this.ref = ref;
    }


    /**
     * Converts the importer specific group type strings to NOAM model type.
     *
     * @param type the importer specific type string
     * @return the NOAM model type
     * @throws IllegalArgumentException if the group type parameter is invalid
     */
    @Override
    public Class<? extends Group> convert(String type) {
        final Class<? extends Group> groupClass;
        // A null type throws NullPointerException here, not the documented
        // IllegalArgumentException.
        switch (type) {
            case "GenericSgroup":
                groupClass = GeneralGroup.class;
                break;
            case "SuperatomSgroup":
                // A ref starting with "aa", such as "aa1", gives AminoAcid; any other ref gives
                // Abbreviation. A null ref throws NullPointerException.
                groupClass = (ref.startsWith("aa")) ? AminoAcid.class : Abbreviation.class;
                break;
            case "SruSgroup":
            case "MultipleSgroup":
                groupClass = RepeatingUnit.class;
                break;
            case "AminoAcidSgroup":
                groupClass = AminoAcid.class;
                break;
            case "MulticenterSgroup":
                groupClass = MulticenterSgroup.class;
                break;
            default:
                throw new IllegalArgumentException("Invalid group type: " + type);
        }
        return groupClass;
    }
}
