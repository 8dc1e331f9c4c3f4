/*
 * Keeps a Markush structure's scaffold, its R definitions keyed by name, and its R logic entries.
 * Names must be unique when a definition is added, and each R logic may refer only to definitions
 * that are already present. Definitions must therefore be added before any R logic that targets
 * them.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Denotes the core structure of a query Markush Group.
 */
public class DefaultMarkushStructure implements MarkushStructure {

    private final String referenceId;

    private MarkushScaffold scaffold;

    /**
     * HashMap keyed by R definition name, so the iteration order of names and definitions is
     * unspecified.
     */
    private final Map<String, RDefinition> rDefinitionsByName;

    private final List<RLogic> rLogics;

    DefaultMarkushStructure(final String referenceId) {
        this.referenceId = referenceId;

        this.rDefinitionsByName = new HashMap<>();
        this.rLogics = new ArrayList<>();
    }

    @Override
    public void setScaffold(final MarkushScaffold scaffold) {
        this.scaffold = scaffold;
    }

    @Override
    public void addRDefinition(final RDefinition rDefinition) {
        // The duplicate-name check runs before validateNotEmpty, so a duplicate name is reported
        // even when the definition is also invalid. A null argument fails with
        // NullPointerException at getName().
        if (rDefinitionsByName.containsKey(rDefinition.getName())) {
            throw new IllegalArgumentException(
                    String.format("There is already an RDefinition with name %s in the markush structure.",
                            rDefinition.getName()));
        }

        rDefinition.validateNotEmpty();

        rDefinitionsByName.put(rDefinition.getName(), rDefinition);
    }

    @Override
    public void addRLogic(final RLogic rLogic) {
        // containsValue scans all definitions and compares them with equals, so this check is
        // linear in the number of definitions.
        if (!rDefinitionsByName.containsValue(rLogic.getTargetRDefinition())) {
            throw new IllegalArgumentException(String.format("RLogic target RDefinition %s is not in the markush structure.",
                    rLogic.getTargetRDefinition().getName()));
        }

        final Optional<RDefinition> thenR = rLogic.getThenRDefinition();
        // The then-definition is optional: an absent one passes, and a present one must already be
        // registered.
        if (thenR.isPresent() && !rDefinitionsByName.containsValue(thenR.get())) {
            throw new IllegalArgumentException(String.format("RLogic then-RDefinition %s is not in the markush structure.",
                    thenR.get().getName()));
        }

        rLogics.add(rLogic);
    }

    @Override
    public MarkushScaffold getScaffold() {
        return scaffold;
    }

    @Override
    public Set<String> getRDefinitionNames() {
        // Returns the map's live key view: it reflects later additions, and removing a name
        // through it also removes that definition.
        return rDefinitionsByName.keySet();
    }

    @Override
    public RDefinition getRDefinition(final String rDefinitionName) {
        return rDefinitionsByName.get(rDefinitionName);
    }

    @Override
    public Stream<RDefinition> getRDefinitions() {
        return rDefinitionsByName.values().stream();
    }

    @Override
    public List<RLogic> getRLogics() {
        // A read-only view in insertion order that also reflects R logics added later.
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
