/*
 * Adapts RDefinition objects for StringTemplate by computing two properties on demand. "fused"
 * merges every alternative's atoms and bonds into one new molecule named after the definition.
 * "id" gives the definition's 1-based position among the first Markush structure's R-definition
 * names, passed through UnicodeStringMapper. The document given at construction is used only for
 * that position lookup.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public class RDefinitionAdaptor implements ModelAdaptor{
    private NOAMChemicalDocument document;

    public RDefinitionAdaptor(NOAMChemicalDocument document) {
        this.document = document;
    }

    @Override
    public Object getProperty(Interpreter interp, ST self, Object o,
            Object property, String propertyName) throws STNoSuchPropertyException {
        // Any object other than an RDefinition fails here with a ClassCastException.
        RDefinition rdefinition = (RDefinition) o;
        switch (propertyName) {
            case "fused":
                return getFusedStructure(rdefinition);
            case "id":
                return retrieveIndex(document, rdefinition);
            default:
                // Every other property name is reported to StringTemplate as missing.
                throw new STNoSuchPropertyException(null, rdefinition, propertyName);
        }
    }
    
    private String retrieveIndex(NOAMChemicalDocument doc, RDefinition def) {
        return UnicodeStringMapper.mapInt(definitionOrder(doc, def));
    }
    
    // 1-based position of the definition's name in the first Markush structure, 0 if not present
    static int definitionOrder(NOAMChemicalDocument doc, RDefinition def) {
        // Requires the document to hold at least one Markush structure.
        Collection<String> rDefinitionNames = doc.getMarkushStructures().get(0).getRDefinitionNames();
        List<String> rDefdDefinitionNames = rDefinitionNames.stream().collect(Collectors.toList());
        // Given names [R1, R2, R3], a definition named R2 gives indexOf 1, so 2; an absent name
        // gives -1 + 1 = 0.
        return rDefdDefinitionNames.indexOf(def.getName()) + 1;
    }
    
    static NOAMMolecule getFusedStructure(RDefinition rdefinition) {
        // A fresh molecule is built on every call, and nothing here removes duplicate atoms or
        // bonds.
        final NOAMMolecule fusedMolecule = new DefaultComponentFactory().createEmptyMolecule(rdefinition.getName());
        for (NOAMMolecule innerMol : rdefinition.getAlternatives()) {
            innerMol.getAtoms().stream().forEach(fusedMolecule::addAtom);
            innerMol.getBonds().stream().forEach(fusedMolecule::addBond);
        }
        return fusedMolecule;
    }
}
