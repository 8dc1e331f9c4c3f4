/*
 * Assembles a Markush structure from a reference id, one scaffold (a molecule or a reaction) and a
 * list of R-definitions. The scaffold is first come, first kept: later molecules or reactions are
 * logged and ignored. Build creates an empty structure through the component factory, attaches the
 * scaffold, then adds each R-definition. Any duplicate identifier or incomplete-structure error
 * becomes an unchecked exception.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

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
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MarkushBuilder implements Builder<MarkushStructure>, HavingRefId, HavingReactions, HavingMolecules {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkushBuilder.class);

    private final ComponentFactory componentFactory;
    private final List<RDefinition> rDefinitions;
    private String refId;
    /**
     * Molecules and reactions both arrive here as a MarkushScaffold.
     */
    private MarkushScaffold scaffold;

    public MarkushBuilder(ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
        rDefinitions = new ArrayList<>();
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void add(Molecule molecule) {
        setScaffold(molecule);
    }

    @Override
    public void add(Reaction reaction) {
        setScaffold(reaction);
    }

    private void setScaffold(MarkushScaffold scaffold) {
        // For example, adding a molecule and then a reaction keeps the molecule and only logs the
        // reaction.
        if (null != this.scaffold) {
            LOGGER.warn("There is already a scaffold for this markush. Ignoring new.");
            return;
        }

        this.scaffold = scaffold;
    }

    public void add(RDefinition rDefinition) {
        rDefinitions.add(rDefinition);
    }

    @Override
    public Optional<MarkushStructure> build() {
        // Without a refId the scaffold and R-definitions collected so far are not used.
        if (null == refId) {
            return Optional.empty();
        }

        MarkushStructure markush = componentFactory.createEmptyMarkushStructure(refId);

        addScaffoldTo(markush);

        // Definitions are added in insertion order, and the first failure aborts the build with an
        // IllegalStateException naming the definition and refId.
        for (RDefinition rDefinition : rDefinitions) {
            try {
                markush.addRDefinition(rDefinition);
            } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
                throw new IllegalStateException(String.format("RDefinition \"%s\" couldn't be created in markush (refId=%s).", rDefinition.getName(), refId), e);
            }
        }

        return Optional.of(markush);
    }

    private void addScaffoldTo(MarkushStructure markush) {
        if (null == scaffold) {
            return;
        }

        // Only a molecule scaffold is marked as RGROUP_ROOT; a reaction scaffold is attached
        // unchanged.
        if (scaffold instanceof Molecule) {
            ((Molecule) scaffold).setMarkushRole(MarkushRole.RGROUP_ROOT);
        }

        markush.setScaffold(scaffold);
    }
}
