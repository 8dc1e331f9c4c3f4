/*
 * Marks an abbreviation group as an amino acid; all attachment-point and group behaviour comes
 * from the parent class.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.AminoAcid;

final class DefaultAminoAcid extends DefaultAbbreviation implements AminoAcid {

    DefaultAminoAcid(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base, parent);
    }

}
