package com.beldetia.noam.model;

import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Markush structure: a scaffold with R-group definitions and logics.
 */
public interface MarkushStructure extends ModelElement {

    /**
     * Sets the scaffold of the Markush structure.
     *
     * @param markushScaffold the Markush scaffold
     */
    void setScaffold(MarkushScaffold markushScaffold);

    /**
     * Get the scaffold of the Markush structure.
     *
     * @return the scaffold of the Markush structure.
     */
    MarkushScaffold getScaffold();

    /**
     * Adds the definition of an R-group.
     *
     * @param rDefinition definition to add
     */
    void addRDefinition(RDefinition rDefinition)
        throws IdentifierNotUniqueException, IncompleteStructureException;

    /**
     * Adds the Markush logic to the scaffold.
     *
     * @param rLogic the logic to add
     * @throws MissingTargetException if the target of the logic is missing
     */
    void addRLogic(RLogic rLogic) throws MissingTargetException;

    /**
     * Names of defined R-groups
     *
     * @return R-group names
     */
    Set<String> getRDefinitionNames();

    /**
     * Returns a definition for a particular R-group name.
     *
     * @param name name of the definition
     * @return the definition of the R-group
     */
    RDefinition getRDefinition(String name);

    /**
     * Returns the R-definitions in the order of {@link #getRDefinitionNames()}.
     */
    default Stream<RDefinition> getRDefinitions() {
        return getRDefinitionNames().stream().map(this::getRDefinition);
    }

    /**
     * Gets logics about how different parts can be combined.
     *
     * @return list of rlogic elements
     */
    List<RLogic> getRLogics();
}
