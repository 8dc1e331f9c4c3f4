package com.beldetia.noam.tools.numbering;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.numbering.NumberingSupport;
import com.beldetia.noam.model.numbering.NumberingSupportFactory;

public class VmnNumberingSupport {

    private final NumberingSupport modelNumberingSupport;

    public VmnNumberingSupport(ChemicalDocument document) {
        // The numbering is tied to the document given here.
        modelNumberingSupport = NumberingSupportFactory.forDocument(document);
    }

    /**
     * Maps the repeating units of the model to increasing positive integers,
     * amplified by 100, for the mrv nu field.
     * So nu = 100 is the first repeating unit, nu = 200 is the second one, etc.
     *
     * @param group model group
     * @return the nu value of the group, based on its numbering among repeating units
     */
    public int getNuMappingFor(Group group) {
        // The +1 makes the first repeating unit, numbering 0, map to nu 100; numbering 1 maps to
        // 200.
        return 100 * (modelNumberingSupport.numberingOf(group, RepeatingUnit.class) + 1);
    }

    public int getNuMappingFor(Atom atom) {
        // One-based atom number: numbering 0 maps to 1, with the R_ATTACHMENT_DOES_NOT_COUNT
        // option.
        return 1 + modelNumberingSupport.numberingOf(
                atom,
                NumberingSupport.Option.R_ATTACHMENT_DOES_NOT_COUNT
        );
    }
}
