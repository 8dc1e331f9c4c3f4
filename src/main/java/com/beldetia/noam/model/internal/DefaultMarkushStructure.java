/*
 * Holds a Markush structure: a scaffold, R-definitions keyed by unique name, and R-logic rules
 * that may refer only to definitions already added. Definitions must therefore be added before any
 * logic that targets them, and a definition that fails its emptiness check is not stored.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Basic shared implementation based on standard collections.
 */
public class DefaultMarkushStructure implements MarkushStructure {

    private final String referenceId;

    /**
     * Null until setScaffold is called, and setScaffold also accepts null.
     */
    private MarkushScaffold scaffold;

    /**
     * A HashMap, so getRDefinitionNames gives no particular order.
     */
    private final Map<String, RDefinition> rDefinitionsByName;

    private final List<RLogic> rLogics;

    DefaultMarkushStructure(String referenceId) {
        this.referenceId = referenceId;
        this.rDefinitionsByName = new HashMap<>();
        this.rLogics = new ArrayList<>();
    }

    @Override
    public void setScaffold(MarkushScaffold scaffold) {
        this.scaffold = scaffold;
    }

    @Override
    public void addRDefinition(RDefinition rDefinition) throws IdentifierNotUniqueException, IncompleteStructureException {
        // The name clash is checked first, then validateNotEmpty, and only then is the definition
        // stored, so a failing definition leaves the map unchanged.
        if (rDefinitionsByName.keySet().contains(rDefinition.getName())) {
            throw new IdentifierNotUniqueException(String.format("There is already an RDefinition with name %s in the markush structure.", rDefinition.getName()));
        }
        rDefinition.validateNotEmpty();
        rDefinitionsByName.put(rDefinition.getName(), rDefinition);
    }

    @Override
    public void addRLogic(RLogic rLogic) throws MissingTargetException {
        // Both the target and, when present, the then-definition must equal a stored definition
        // value. Membership is tested by equals, not by name, and either failure throws before the
        // rule is added.
        if (!rDefinitionsByName.values().contains(rLogic.getTargetRDefinition())) {
            throw new MissingTargetException(String.format("RLogic target RDefinition %s is not in the markush structure.", rLogic.getTargetRDefinition().getName()));
        }

        Optional<RDefinition> thenR = rLogic.getThenRDefinition();
        if (thenR.isPresent() && !rDefinitionsByName.values().contains(thenR.get())) {
            throw new MissingTargetException(String.format("RLogic then-RDefinition %s is not in the markush structure.", thenR.get().getName()));
        }

        rLogics.add(rLogic);
    }

    @Override
    public MarkushScaffold getScaffold() {
        return scaffold;
    }

    @Override
    public Set<String> getRDefinitionNames() {
        // The map's live key set, which reflects later additions.
        return rDefinitionsByName.keySet();
    }

    @Override
    public RDefinition getRDefinition(String rDefinitionName) {
        // Returns null for an unknown name.
        return rDefinitionsByName.get(rDefinitionName);
    }

    @Override
    public List<RLogic> getRLogics() {
        return Collections.unmodifiableList(rLogics);
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public void accept(final ModelElementVisitor visitor) {
        visitor.visit(this);
    }
}
