package com.beldetia.noam.model;

import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.List;
import java.util.Set;

public interface NOAMMarkushStructure extends NOAMModelElement {

    void setScaffold(NOAMMarkushScaffold scaffold);

    /**
     * A duplicate name or an incomplete definition is reported through checked exceptions.
     */
    void addRDefinition(RDefinition rDefinition) throws IdentifierNotUniqueException, IncompleteStructureException;
    /**
     * An R-logic whose target is missing is rejected with MissingTargetException.
     */
    void addRLogic(RLogic rLogic) throws MissingTargetException;

    NOAMMarkushScaffold getScaffold();

    Set<String> getRDefinitionNames();
    RDefinition getRDefinition(String rDefinitionName);

    /**
     * creates a Molecule from the rDefinition. Only one molecule will be generated, {@code MarkushRole.RDEFINITION_COMPONENT}
     *
     * @return its auxiliary molecule, that has to be contained in the document
     */
    NOAMMolecule fuseRDefinitionAlternatives(String rDefinitionName);
    /**
     * The molecule returned by fuseRDefinitionAlternatives must be added to the document by the
     * caller.
     */
    List<RLogic> getRLogics();
}
