package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public class RDefinitionAdaptor implements ModelAdaptor {
    private NOAMChemicalDocument document;

    public RDefinitionAdaptor(NOAMChemicalDocument document) {
        this.document = document;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getProperty(Interpreter interp, ST self, Object o,
            Object property, String propertyName)
            throws STNoSuchPropertyException {
        RDefinition definition = (RDefinition) o;
        // "id" is the index passed through UnicodeStringMapper and "plainId" is the raw int.
        // Unknown names throw, so a template typo fails rather than printing nothing.
        switch (propertyName) {
        case "id":
            return UnicodeStringMapper.mapInt(retrieveIndex(document, definition));
        case "plainId":
            return retrieveIndex(document, definition);
        case "fused":
            return getFusedStructure(definition);
        default:
            throw new STNoSuchPropertyException(null, definition, propertyName);
        }
    }

    private int retrieveIndex(NOAMChemicalDocument document, RDefinition definition) {
        return definitionOrder(document, definition);
    }

    // 1-based position of the definition's name among the sorted R-definition names
    static int definitionOrder(NOAMChemicalDocument document, RDefinition definition) {
        // Only the first Markush structure is used, and an empty structure list throws here. Names
        // sort as strings: R2, R1, R10 become R1, R10, R2, so R2 gets 3. A name not in the list
        // gets 0.
        return document.getMarkushStructures().get(0).getRDefinitionNames().stream()
                .sorted()
                .collect(Collectors.toList())
                .indexOf(definition.getName()) + 1;
    }

    /**
     * All alternatives are merged into one molecule named after the definition, in alternative
     * order.
     */
    static NOAMMolecule getFusedStructure(RDefinition definition) {
        NOAMMolecule fused = new DefaultComponentFactory().createEmptyMolecule(definition.getName());
        for (NOAMMolecule m : definition.getAlternatives()) {
            m.getAtoms().stream().forEach(fused::addAtom);
            m.getBonds().stream().forEach(fused::addBond);
            m.getGroups().entrySet().stream()
                    .forEach(x -> copyGroupTo(fused, x.getKey(), x.getValue()));
        }
        return fused;
    }

    private static void copyGroupTo(NOAMMolecule fused, String name, SubstructureGroup group) {
        SubstructureGroup newGroup = fused.createGroup(name, group.getGroupNature());
        group.getAtoms().forEach(newGroup::addAtom);
        group.getBonds().forEach(newGroup::addBond);
        // The label is set only when the group nature allows one. A missing label is passed as
        // null.
        if (newGroup.getGroupNature().canHaveRepetitionLabel()) {
            newGroup.setRepetitionLabel(group.getRepetitionLabel().orElse(null));
        }
    }
}
