/*
 * Maps a CDXML bracket usage string to a model group class, ignoring case. Null gives a general
 * group, any value starting with copolymer gives a copolymer, and a fixed set of names gives an
 * abbreviation or a repeating unit.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.converters.GroupTypeConverter;

public class CdxmlGroupTypeConverter implements GroupTypeConverter {

    @Override
    public Class<? extends Group> convert(String referenceId, String type) {
        if (type == null) {
            return GeneralGroup.class;
        }
        Class<? extends Group> result;
        // Upper-casing first lets copolymerBlock and COPOLYMERBLOCK match alike, and the prefix
        // test catches every copolymer variant before the switch.
        final String value = type.toUpperCase();
        if (value.startsWith("COPOLYMER")) {
            result = Copolymer.class;
        } else {
            result = switch (value) {
                case "ABBREVIATION" -> Abbreviation.class;
                case "SRU",
                     "GRAFT",
                     "MULTIPLEGROUP",
                     "CROSSLINK",
                     "MODIFICATION" -> RepeatingUnit.class;
                // Unknown or empty values fall back to a general group instead of failing.
                default -> GeneralGroup.class;
            };
        }
        return result;
    }

}
