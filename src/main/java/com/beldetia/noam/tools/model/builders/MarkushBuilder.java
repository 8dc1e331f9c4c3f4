package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The MarkushBuilder class is responsible for building a MarkushStructure object.
 * It implements the Builder interface and provides methods for setting the reference ID,
 * adding a molecule and/or reaction, and building the markush structure.
 * If a scaffold already exists for the markush or if both reaction and molecule are provided,
 * a warning log message is generated and the first provided component is used.
 *
 * @see Builder
 * @see HavingRefId
 * @see HavingReactions
 * @see HavingMolecules
 */
public final class MarkushBuilder implements Builder<MarkushStructure>, HavingRefId, HavingReactions, HavingMolecules{

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkushBuilder.class);

    private final ComponentFactory componentFactory;
    private final List<RDefinition> rDefinitions;
    private final List<RLogicBuilder> rLogics;

    private String refId;
    private MarkushScaffold scaffold;

    public MarkushBuilder(final ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
        this.rDefinitions = new ArrayList<>();
        this.rLogics = new ArrayList<>();
    }

    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return this.refId;
    }

    @Override
    public void add(final Molecule molecule) {
        setScaffold(molecule);
    }

    @Override
    public void add(final Reaction reaction) {
        setScaffold(reaction);
    }

    /**
     * The first scaffold wins, whether molecule or reaction. Any later one is logged and dropped,
     * so adding a molecule and then a reaction keeps the molecule.
     */
    private void setScaffold(final MarkushScaffold scaffold) {
        if (null != this.scaffold) {
            LOGGER.warn("There is already a scaffold for this markush. Ignoring new.");
            return;
        }
        this.scaffold = scaffold;
    }

    /**
     * Adds an RDefinition to the list of rDefinitions in the MarkushBuilder.
     *
     * @param rDefinition The RDefinition to be added.
     */
    public void add(final RDefinition rDefinition) {
        rDefinitions.add(rDefinition);
    }

    public void add(final RLogicBuilder rLogic) {
        rLogics.add(rLogic);
    }

    /**
     * Builds a MarkushStructure object using the provided refId, scaffold, rDefinitions, and rLogics.
     *
     * @return An Optional containing the built MarkushStructure, or an empty Optional if the refId is null.
     * @throws IllegalStateException if both scaffold and rDefinition are missing, or if a RDefinition or RLogic couldn't be created in the markush.
     */
    @Override
    public Optional<MarkushStructure> build() {
        // A null ref id yields empty before any check, so missing parts do not throw in that case.
        if (null == this.refId) {
            return Optional.empty();
        }
        // A Markush needs a scaffold or at least one R definition. With only definitions, an empty
        // molecule scaffold is created below.
        if (this.scaffold == null && rDefinitions.isEmpty()) {
            throw new IllegalStateException(String.format("Both scaffold and rDefinition are missing, markush cannot be created (refId=%s).", this.refId));
        }
        final MarkushStructure markush = componentFactory.createEmptyMarkushStructure(this.refId);
        addScaffoldTo(markush);
        // R definitions go in before any R logic, so each logic is built against a markush that
        // already holds every definition.
        for (RDefinition rDefinition : rDefinitions) {
            try {
                markush.addRDefinition(rDefinition);
            } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
                throw new IllegalStateException(String.format("RDefinition \"%s\" couldn't be created in markush (refId=%s).", rDefinition.getName(), this.refId), e);
            }
        }
        for (RLogicBuilder rLogic : rLogics) {
            try {
                rLogic.setMarkush(markush);
                // An empty result from the logic builder throws NoSuchElementException. That is
                // not wrapped like MissingTargetException.
                markush.addRLogic(rLogic.build().orElseThrow());
            } catch (MissingTargetException e) {
                throw new IllegalStateException(String.format("RLogic couldn't be added to markush (refId=%s).", this.refId), e);
            }
        }
        return Optional.of(markush);
    }

    private void addScaffoldTo(final MarkushStructure markush) {
        if (null == scaffold) {
            // The id is derived from the markush id, e.g. "M1" gives "M1.scaffold". The field is
            // set here, so a second build reuses this molecule.
            scaffold = DefaultComponentFactory.INSTANCE.createEmptyMolecule(refId + ".scaffold");
        }
        // Only a molecule scaffold is marked as R-group root; a reaction scaffold is set as is.
        if (scaffold instanceof Molecule) {
            ((Molecule) scaffold).setMarkushRole(MarkushRole.RGROUP_ROOT);
        }
        markush.setScaffold(scaffold);
    }
}
