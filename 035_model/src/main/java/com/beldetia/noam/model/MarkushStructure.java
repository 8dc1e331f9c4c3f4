package com.beldetia.noam.model;

import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Describes the core structure of a Markush structure ({@link RepetitionType#MARKUSH_STRUCTURE}) {@link Group}.
 *
 * <p>A Markush structure may contain <em>R groups</em>, which are essentially placeholders that define the variable
 * part of the molecule. Each Markush structure must have at least one R group, created by a {@link MarkushR} query
 * atom. Each R group is defined by an {@link RDefinition} instance. Each R definition represents a named attachment
 * point in the Markush structure's scaffold: this scaffold is similar to a simple {@link Molecule} but may contain
 * additional CXSMARTS/RXNRSMARTS query elements.
 *
 * <p>When matching a Markush structure, unless otherwise specified, each R group (i.e. {@link MarkushR} query atom) must
 * match to a <em>non-Hydrogen</em> atom. When defining an {@link RDefinition}, however, it is possible to use the
 * special {@code H} <em>R definition name</em> (represented by {@link RDefinition#HYDROGEN}) to specify that a
 * <em>single Hydrogen atom</em> must be connected to the scaffold at this point. Any attempts to add other kinds of
 * atoms at this point are invalid. An {@link RDefinition} with the {@code H} R group name must be empty (i.e. containing
 * no additional structure) and must have only one attachment point.
 *
 * <p>A Markush structure may also contain additional {@link RLogic} constraints for more specific expression.
 */
public interface MarkushStructure extends ModelElement {

    /**
     * Sets the scaffold of this MarkushStructure.
     *
     * @param scaffold The scaffold.
     */
    void setScaffold(MarkushScaffold scaffold);

    /**
     * Adds an {@link RDefinition} to this MarkushStructure.
     *
     * @param rDefinition The R definition to be added.
     * @throws NullPointerException if {@code rDefinition} is {@code null}
     * @throws IllegalArgumentException if {@code rDefinition} is invalid, see {@link RDefinition#validateNotEmpty()}
     * @throws IllegalArgumentException if an {@link RDefinition} with the same <em>R definition name</em> has already
     *         been added to this MarkushStructure
     */
    void addRDefinition(RDefinition rDefinition);

    /**
     * Adds an {@link RLogic} to this MarkushStructure.
     *
     * @param rLogic The R logic to be added.
     * @throws NullPointerException if {@code rLogic} is {@code null}
     * @throws IllegalArgumentException if the target or optional then-{@link RDefinition} of the {@code rLogic} is not
     *         present in this MarkushStructure
     */
    void addRLogic(RLogic rLogic);

    /**
     * Returns the scaffold of this MarkushStructure.
     *
     * @return The scaffold, or {@code null} if it has not been set
     */
    MarkushScaffold getScaffold();

    /**
     * Returns the available <em>R definition names</em>, the valid <em>names</em> of the {@link MarkushR} query atoms
     * that represent Markush R groups in the {@link MarkushScaffold} of this MarkushStructure and for which a definition
     * is provided by an {@link RDefinition} added to this MarkushStructure.
     *
     * @return The R definition names
     */
    Set<String> getRDefinitionNames();

    /**
     * Looks up an {@link RDefinition} of this MarkushStructure by its <em>R definition name</em>.
     *
     * @param rDefinitionName The R definition name to look up the definition.
     * @return The matching R definition if present, or {@code null} if no such definition exists.
     * @see #getRDefinitionNames()
     */
    RDefinition getRDefinition(String rDefinitionName);

    /**
     * Returns the {@link RDefinition}s that have been added to this MarkushStructure. Their <em>R definition
     * names</em> should match the names of available {@link MarkushR} query atoms in the {@link MarkushScaffold} of this
     * MarkushStructure.
     *
     * @return The stream of R definitions
     */
    Stream<RDefinition> getRDefinitions();

    /**
     * Returns the list of {@link RLogic}s that have been added to this MarkushStructure.
     *
     * @return The list of R logics
     */
    List<RLogic> getRLogics();

}
