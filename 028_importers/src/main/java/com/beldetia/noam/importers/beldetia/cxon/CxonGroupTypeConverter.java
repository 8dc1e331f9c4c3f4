/*
 * Maps a CXON group type string to the Group subclass the model builder should use, choosing among
 * eight exact upper-case names; for example "AMINO_ACID" gives AminoAcid.class.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.converters.GroupTypeConverter;

class CxonGroupTypeConverter implements GroupTypeConverter {

    @Override
    public Class<? extends Group> convert(String referenceId, String type) {
        // Matching is exact and case-sensitive: "abbreviation" or " ABBREVIATION" falls to the
        // default branch, and a null type makes the string switch throw NullPointerException
        // before any case is tested.
        switch (type) {
            case "ABBREVIATION":
                return Abbreviation.class;
            case "AMINO_ACID":
                return AminoAcid.class;
            case "REPEATING_UNIT":
                return RepeatingUnit.class;
            case "GENERAL":
                return GeneralGroup.class;
            case "MULTIPLE":
                return MultipleGroup.class;
            case "COPOLYMER":
                return Copolymer.class;
            case "MIXTURE":
                return Mixture.class;
            case "COMPONENT":
                return Component.class;
            default:
                // The message includes the bad value, for example "Invalid group type: POLYMER",
                // so a failed import shows which type was rejected.
                throw new IllegalArgumentException("Invalid group type: " + type);
        }
    }
}
