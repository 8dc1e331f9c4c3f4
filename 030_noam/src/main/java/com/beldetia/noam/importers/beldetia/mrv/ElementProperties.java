/*
 * Contract for parsed element data that collects scalar values and attaches itself to a molecule,
 * returning false when it cannot be attached.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;

import java.util.Map;

public interface ElementProperties {
    void addScalarValue(String title, String value);
    Map<String, String> getScalarValues();
    boolean addElementToMoleculeByData(ChemicalDocument document, Molecule molecule, ComponentFactory componentFactory, Map<String, String[]> multicenterAtomRefs);
}
