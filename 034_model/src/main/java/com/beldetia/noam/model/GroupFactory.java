/*
 * Declares creation methods for the kinds of group in the groups package. Every one takes a
 * reference id and the structure the group stands for. Three of the eight also take a string,
 * which the parameters name as an abbreviation label, an amino acid id and a repeating unit
 * pattern.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

public interface GroupFactory {

    Abbreviation createAbbreviation(
            String referenceId, Structure structure, String cxn_abbreviationLabel);

    AminoAcid createAminoAcid(String referenceId, Structure expandedForm, String cxn_aminoAcidId);

    GeneralGroup createGeneralGroup(String referenceId, Structure expandedForm);

    MultipleGroup createMultipleGroup(String referenceId, Structure expandedForm);

    RepeatingUnit createRepeatingUnit(
            String referenceId, Structure expandedForm, String cxn_repeatingUnitPattern);

    Copolymer createCopolymer(String referenceId, Structure expandedForm);

    Component createComponent(String referenceId, Structure expandedForm);

    Mixture createMixture(String referenceId, Structure expandedForm);
}
