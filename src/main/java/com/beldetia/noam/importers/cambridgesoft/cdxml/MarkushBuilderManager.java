/*
 * Collects R-group definitions while a CDXML document is parsed, groups them into Markush builders
 * keyed by scaffold id, and hands those builders to the document builder. A definition is opened
 * with addRDefinition(), named with setRDefinitionId, filled through addAlternative and
 * setRDefName, and closed with closeRDefinition; currentRDefinition holds it in between. A named
 * definition that no Markush builder holds yet waits in the dangling list until a scaffold
 * references it through addRDefinition(scaffoldId, rDefId). setBuilders must come last: it wraps
 * leftover dangling definitions into one Markush builder, attaches R-logic builders, and adds
 * everything to the document.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.utility.IdGenerator;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.DocumentBuilder;
import com.beldetia.noam.tools.model.builders.customizable.RDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages Markush objects for {@link DocumentBuilder}.
 */
public class MarkushBuilderManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkushBuilderManager.class);

    @SuppressWarnings("checkstyle:LineLength")
    private final List<CdxmlMarkushBuilder> markushBuilders = new ArrayList<>(3);
    /**
     * Definitions that were named before any scaffold referenced them; each is removed once a
     * scaffold claims it.
     */
    private final List<CdxmlRDefinitionBuilder> danglingRdefinitions = new ArrayList<>(3);
    private final DocumentBuilder documentBuilder;
    private final BuilderContext builderContext;
    /**
     * Non-null only between addRDefinition() and closeRDefinition(); isOngoing reads this field.
     */
    private CdxmlRDefinitionBuilder currentRDefinition;
    private final IdGenerator idGenerator = new IdGenerator("rg");
    private final List<CdxmlRLogicBuilder> rLogicBuilders = new ArrayList<>();

    MarkushBuilderManager(DocumentBuilder documentBuilder, BuilderContext builderContext) {
        this.documentBuilder = documentBuilder;
        this.builderContext = builderContext;
    }

    void setBuilders() {
        // Dangling definitions never claimed by a scaffold are put together into one extra Markush
        // builder, on which no scaffold id is set.
        if (!danglingRdefinitions.isEmpty()) {
            CdxmlMarkushBuilder mb = new CdxmlMarkushBuilder(builderContext);
            mb.setReferenceId(idGenerator.next());
            danglingRdefinitions.forEach(mb::add);
            markushBuilders.add(mb);
        }
        // Runs after the extra Markush builder is added, so that builder can also accept R-logic.
        assignRLogicBuilders();
        markushBuilders.forEach(documentBuilder::add);
    }

    private void assignRLogicBuilders() {
        List<CdxmlRLogicBuilder> unassignedBuilders = new ArrayList<>();
        rLogicBuilders.forEach(rlb -> {
            boolean unassigned = true;
            for (CdxmlMarkushBuilder markushBuilder : markushBuilders) {
                // Each R-logic goes to the first Markush builder, in list order, that accepts it.
                if (markushBuilder.addRLogicBuilder(rlb)) {
                    unassigned = false;
                    break;
                }
            }
            if (unassigned) {
                unassignedBuilders.add(rlb);
            }
        });
        if (!unassignedBuilders.isEmpty()) {
            // Unaccepted R-logic builders are only logged by definition name and not added
            // anywhere.
            unassignedBuilders.forEach(rlb -> LOGGER.warn("Found unassigned r-logic: " + rlb.getDefinitionName()));
        }
    }

    boolean isOngoing() {
        return currentRDefinition != null;
    }

    private CdxmlMarkushBuilder createMarkushBuilder(RDefinitionBuilder rDefBuilder, String scaffoldId) {
        CdxmlMarkushBuilder markushBuilder = createMarkushBuilder(scaffoldId);
        markushBuilder.add(rDefBuilder);
        return markushBuilder;
    }

    private CdxmlMarkushBuilder createMarkushBuilder(String scaffoldId) {
        CdxmlMarkushBuilder markushBuilder = new CdxmlMarkushBuilder(builderContext);
        markushBuilder.setReferenceId(idGenerator.next());
        markushBuilder.setScaffoldId(scaffoldId);
        return markushBuilder;
    }

    void addRDefinition(String scaffoldId, String rDefId) {
        Optional<CdxmlRDefinitionBuilder> danglingOpt =
                danglingRdefinitions.stream().filter(rdb -> rDefId.equals(rdb.getId())).findFirst();
        if (danglingOpt.isPresent()) {
            CdxmlRDefinitionBuilder danglingRDef = danglingOpt.get();
            CdxmlMarkushBuilder mb = createMarkushBuilder(danglingRDef, scaffoldId);
            markushBuilders.add(mb);
            danglingRdefinitions.remove(danglingRDef);
            return;
        }
        CdxmlRDefinitionBuilder rdb = new CdxmlRDefinitionBuilder(builderContext);
        rdb.setId(rDefId);
        // While another definition is open, a scaffold reference belongs to the Markush builder
        // that already holds the open definition. If none holds it yet, the reference cannot be
        // placed and an IllegalStateException is thrown.
        if (isOngoing()) {
            Optional<CdxmlMarkushBuilder> mbOpt = findMarkushBuilderForCurrentRDef();
            if (mbOpt.isPresent()) {
                mbOpt.get().add(rdb);
            } else {
                String msg = String.format("Found a nested r-definition [id:%s], "
                                + "but current r-definition [id:%s] is not assigned yet to a markush",
                        rDefId, currentRDefinition.getId());
                throw new IllegalStateException(msg);
            }
        } else {
            // Otherwise the reference goes to the first Markush builder with this scaffold, and a
            // new one is created and registered if there is none.
            findMarkushBuilder(scaffoldId).orElseGet(() -> {
                CdxmlMarkushBuilder mb = createMarkushBuilder(scaffoldId);
                markushBuilders.add(mb);
                return mb;
            }).add(rdb);
        }
    }

    private Optional<CdxmlMarkushBuilder> findMarkushBuilderForCurrentRDef() {
        return markushBuilders.stream()
                .filter(mb -> mb.findRDefinitionBuilder(currentRDefinition.getId())
                        .isPresent())
                .findFirst();
    }

    void addRDefinition() {
        this.currentRDefinition = new CdxmlRDefinitionBuilder(builderContext);
    }

    /**
     * Applies only to an open definition that still needs an id. If a Markush builder already
     * holds a definition with this id, that definition becomes current, so the alternatives that
     * follow go to it. Otherwise the open definition takes the id and is parked as dangling.
     * Returns whether the id was applied, and a null id throws in every case.
     */
    boolean setRDefinitionId(String id) {
        Objects.requireNonNull(id, "altgroup id cannot be null");
        if (isOngoing() && currentRDefinition.isIdNeeded()) {
            findRDefinitionBuilder(id)
                    .ifPresentOrElse(rdb -> currentRDefinition = rdb,
                            () -> {
                                currentRDefinition.setId(id);
                                danglingRdefinitions.add(currentRDefinition);
                            });
            return true;
        } else {
            return false;
        }
    }

    void addAlternative(String fragmentId) {
        // Alternatives are accepted only after the open definition has its id; otherwise the call
        // is ignored, including the null check.
        if (isOngoing() && !currentRDefinition.isIdNeeded()) {
            Objects.requireNonNull(fragmentId, "fragment id cannot be null");
            currentRDefinition.addAlternativeId(fragmentId);
        }
    }

    private Optional<CdxmlMarkushBuilder> findMarkushBuilder(String scaffoldId) {
        assert scaffoldId != null;
        return markushBuilders.stream()
                .filter(mb -> mb.hasScaffold(scaffoldId))
                .findFirst();
    }

    /**
     * Searches only definitions held by Markush builders; dangling ones are not found here.
     */
    private Optional<CdxmlRDefinitionBuilder> findRDefinitionBuilder(String rDefId) {
        return markushBuilders.stream()
                .map(mb -> mb.findRDefinitionBuilder(rDefId))
                .flatMap(Optional::stream)
                .findFirst();
    }

    void addRLogicBuilder(CdxmlRLogicBuilder rLogicBuilder) {
        rLogicBuilders.add(rLogicBuilder);
    }

    public void closeRDefinition() {
        this.currentRDefinition = null;
    }

    public boolean setRDefName(CdxmlTextBoxBuilder textBoxBuilder) {
        // The name builder is set only while a definition is open.
        if (isOngoing()) {
            currentRDefinition.setNameBuilder(textBoxBuilder);
        }
        return false;
    }
}
