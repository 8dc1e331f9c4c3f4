/*
 * Maps a group's runtime class to the type label written in the group JSON, falling back to
 * GENERAL for any class not listed.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

class GroupTypeConverter {

    /**
     * The checks run in order and the first match wins, so a group that was both an AminoAcid and
     * an Abbreviation would get AMINO_ACID; reordering the branches can change labels.
     */
    String convert(Group group) {
        if (group instanceof AminoAcid) {
            return "AMINO_ACID";

        } else if (group instanceof Abbreviation) {
            return "ABBREVIATION";

        } else if (group instanceof RepeatingUnit) {
            return "REPEATING_UNIT";

        } else if (group instanceof MultipleGroup) {
            return "MULTIPLE";

        } else if (group instanceof Copolymer) {
            return "COPOLYMER";

        } else if (group instanceof Component) {
            return "COMPONENT";

        } else if (group instanceof Mixture) {
            return "MIXTURE";

        } else {
            return "GENERAL";
        }
    }
}
