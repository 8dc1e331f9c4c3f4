/*
 * Lets StringTemplate templates read three properties of an RDefinition: a number rendered through
 * UnicodeStringMapper, the same number as a plain int, and a fused molecule. The number comes from
 * sorting the R-definition names of the document's first Markush structure. So the adaptor needs
 * the document given at construction, and that document must hold at least one Markush structure.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.fragment.Fuser;

import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public class RDefinitionAdaptor implements ModelAdaptor {
    private ChemicalDocument document;

    public RDefinitionAdaptor(ChemicalDocument document) {
        this.document = document;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getProperty(Interpreter interp, ST self, Object o,
            Object property, String propertyName)
            throws STNoSuchPropertyException {
        // The cast throws ClassCastException if a template hands this adaptor an object that is
        // not an RDefinition.
        RDefinition definition = (RDefinition) o;
        switch (propertyName) {
        case "id":
            return UnicodeStringMapper.mapInt(retrieveIndex(document, definition));
        case "plainId":
            return retrieveIndex(document, definition);
        case "fused":
            return getFusedStructure(definition);
        default:
            // Any other property name is reported to StringTemplate as missing instead of
            // returning null.
            throw new STNoSuchPropertyException(null, definition, propertyName);
        }
    }

    private int retrieveIndex(ChemicalDocument document, RDefinition definition) {
        return definitionOrder(document, definition);
    }

    // 1-based position of the definition's name among the sorted R-definition names
    static int definitionOrder(ChemicalDocument document, RDefinition definition) {
        // A name missing from the list gives indexOf -1 and so 0. With names C, A, B, the name B
        // sorts to index 1 and returns 2.
        return document.getMarkushStructures().get(0).getRDefinitionNames().stream()
                .sorted()
                .collect(Collectors.toList())
                .indexOf(definition.getName()) + 1;
    }

    /**
     * All alternatives are merged into one molecule named after the definition, in alternative
     * order, with their groups rebuilt in it (the tools' Fuser does this); no alternative gives an
     * empty molecule.
     */
    static Molecule getFusedStructure(RDefinition definition) {
        if (definition.getAlternatives().isEmpty()) {
            return DefaultComponentFactory.INSTANCE.createEmptyMolecule(definition.getName());
        }
        return new Fuser().fuse(definition.getAlternatives(), definition.getName());
    }
}
