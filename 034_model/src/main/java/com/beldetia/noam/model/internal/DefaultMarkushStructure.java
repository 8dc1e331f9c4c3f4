/*
 * Collects a Markush structure: one scaffold, named R-definitions kept in insertion order, and
 * R-logic rules that point at those definitions. Definitions must be added before any logic that
 * targets them, because addRLogic checks membership against the definitions already stored. Names
 * are unique, and a duplicate name is refused before the definition's own emptiness check runs.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class DefaultMarkushStructure implements MarkushStructure {

    private final String referenceId;
    private MarkushScaffold scaffold;
    private final Map<String, RDefinition> rDefinitionsByName;
    private final List<RLogic> rLogics;

    /**
     * Package-private, so instances are created within this package; the reference id is stored
     * without any check and never changes.
     */
    DefaultMarkushStructure(String referenceId) {
        this.referenceId = referenceId;
        this.rDefinitionsByName = new LinkedHashMap<>();
        this.rLogics = new ArrayList<>();
    }

    @Override
    public void setScaffold(MarkushScaffold scaffold) {
        this.scaffold = scaffold;
    }

    @Override
    public void addRDefinition(RDefinition rDefinition) {
        // The duplicate check runs first and put runs last, so a definition that fails either
        // check is never stored.
        if (rDefinitionsByName.containsKey(rDefinition.getName())) {
            throw new IllegalArgumentException(
                String.format("There is already an RDefinition with name %s in the markush structure.", rDefinition.getName()));
        }
        rDefinition.validateNotEmpty();
        rDefinitionsByName.put(rDefinition.getName(), rDefinition);
    }

    @Override
    public void addRLogic(RLogic rLogic) {
        // containsValue compares by equals across every stored definition, so this check is linear
        // in their count; the target must be the added definition or one equal to it.
        if (!rDefinitionsByName.containsValue(rLogic.getTargetRDefinition())) {
            throw new IllegalArgumentException(
                String.format("RLogic target RDefinition %s is not in the markush structure.", rLogic.getTargetRDefinition().getName()));
        }
        // The then-definition is optional; only a present one must already belong to the
        // structure.
        Optional<RDefinition> thenR = rLogic.getThenRDefinition();
        if (thenR.isPresent() && !rDefinitionsByName.containsValue(thenR.get())) {
            throw new IllegalArgumentException(
                String.format("RLogic then-RDefinition %s is not in the markush structure.", thenR.get().getName()));
        }
        rLogics.add(rLogic);
    }

    @Override
    public MarkushScaffold getScaffold() {
        return scaffold;
    }

    @Override
    public Set<String> getRDefinitionNames() {
        // Returns the map's own key view, not a copy, so it reflects later additions in insertion
        // order.
        return rDefinitionsByName.keySet();
    }

    @Override
    public RDefinition getRDefinition(String rDefinitionName) {
        // Returns null for a name that was never added.
        return rDefinitionsByName.get(rDefinitionName);
    }

    @Override
    public Stream<RDefinition> getRDefinitions() {
        return rDefinitionsByName.values().stream();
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
    public void accept(ModelElementVisitor visitor) {
        visitor.visit(this);
    }
}
