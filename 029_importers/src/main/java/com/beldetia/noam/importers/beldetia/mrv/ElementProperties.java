/*
 * Contract for a parsed MRV element that collects titled scalar values and later adds itself to a
 * molecule. The map passed in links a reference id to an array of atom references.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;

import java.util.Map;

public interface ElementProperties {

    void addScalarValue(String scalar, String value);

    Map<String, String> getScalarValues();

    boolean addElementToMoleculeByData(NOAMChemicalDocument document,
            NOAMMolecule molecule,
            NOAMComponentFactory componentFactory,
            Map<String, String[]> multicenterAtomRefs);

}
