/*
 * Adapts R-group ligand ordering to CDXML, where each attachment is given as a bond id instead of
 * a neighbour atom id, and turns those ids into atom ids.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.customizable.configurators.molecule.RGroupLigandOrderConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.List;

public class CdxmlRGroupLigandOrderConfigurator extends RGroupLigandOrderConfigurator {

    public CdxmlRGroupLigandOrderConfigurator(CdxmlBuilderContext context,
            AtomBuilder centralAtomBuilder,
            List<String> neighborIds) {
        super(context, centralAtomBuilder, neighborIds);
    }

    // On CDXML the bond id in the attachment is used as a reference id
    protected String convertToAtomId(String bondId) {
        BuilderStorage storage = this.context.getStorage();
        Bond bond = storage.getElement(bondId, Bond.class);
        Atom rAtom = storage.getElement(this.centralAtomBuilder.getReferenceId(), Atom.class);

        // Picks the bond end that is not the central R atom, compared by identity. For a bond
        // between R atom a1 and atom a7 this returns a7's reference id, whichever end a1 is on.
        return (bond.getStart() == rAtom
                ? bond.getEnd()
                : bond.getStart())
                        .getReferenceId();
    }

}
