/*
 * Attaches CDXML bracket builders to group builders and then places the group builders into
 * molecule builders. setBuilders runs four steps in a fixed order. First, a group whose reference
 * id appears among a later group's atom reference ids is nested under that later group. Then every
 * group, nested ones included, takes its brackets out of the document builder and turns them into
 * configurators and customizers. Next, each remaining top-level group is added to the molecule
 * that holds its first atom. Last, each abbreviation support is finalized. Group order is shared
 * state: nesting only looks forward in the list.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.DocumentBuilder;
import com.beldetia.noam.tools.model.builders.customizable.GroupBracketCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.general.MdlConventionGeneralConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.FlippedConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.HeadBondConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.MdlConventionRUConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.PolymerizationConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.RepetitionPatternConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.TailBondConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.converters.MdlConventionConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.PolymerizationConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.customizable.customizers.group.labelplacement.RepetitionPatternPlacementCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.group.labelplacement.RepetitionValuePlacementCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Helper class to manage CDXML group builders.
 */
class GroupBuilderManager {

    /**
     * Two uses: bracket builders are removed from it so each bracket is consumed by its group, and
     * it looks up the molecule builder that receives each top-level group.
     */
    private final DocumentBuilder documentBuilder;
    private final BuilderContext builderContext;
    /**
     * Groups registered through addGroupBuilder, in registration order; handleNestedAbbreviations
     * removes nested children from this list, so after it runs only outermost groups remain.
     */
    private final List<CdxmlGroupBuilder> groupBuilders;
    /**
     * Consulted while nesting to find auxiliary atom ids that must not be copied into a parent
     * group, and finalized at the very end of setBuilders.
     */
    private final List<AbbreviationSupport> abbreviationSupports;

    GroupBuilderManager(DocumentBuilder documentBuilder, BuilderContext builderContext) {
        this.documentBuilder = documentBuilder;
        this.builderContext = builderContext;
        this.groupBuilders = new ArrayList<>();
        this.abbreviationSupports = new ArrayList<>();
    }

    void addGroupBuilder(CdxmlGroupBuilder builder) {
        this.groupBuilders.add(builder);
    }

    void addAbbreviationSupport(AbbreviationSupport support) {
        this.abbreviationSupports.add(support);
    }

    /**
     * Nesting must come before attaching groups to molecules so that nested children are reached
     * only through their parent and not added as separate groups; bracket assignment uses the tree
     * built by the nesting step.
     */
    void setBuilders() {
        handleNestedAbbreviations();
        setGroups();
        addGroupBuildersToParent();
        finalizeAbbreviationSupports();
    }

    private void setGroups() {
        // The traversal covers the whole tree because children are enqueued as their parents are
        // visited, so nested groups get their brackets even though they are no longer in
        // groupBuilders.
        getAllGroupBuildersRecursively().forEach(groupBuilder -> {
            List<GroupBracketInfo> groupBrackets = groupBuilder.getGroupBracketInfo();
            ArrayList<CdxmlBracketBuilder> bracketBuilders = new ArrayList<>();
            // Only the first bracket info is flagged as the first attachment, so it yields a
            // head-bond configurator; every following bracket yields a tail-bond configurator. All
            // brackets share one bracketBuilders list.
            groupBrackets.stream()
                    .limit(1).forEach(groupBracket -> assignBracketToGroup(new ManagerContext(groupBuilder, groupBracket, true, bracketBuilders)));
            groupBrackets.stream()
                    .skip(1).forEach(groupBracket -> assignBracketToGroup(new ManagerContext(groupBuilder, groupBracket, false, bracketBuilders)));
            // Runs only after all brackets of this group are collected, because the label
            // placement measures against the combined bounds of every bracket.
            addLabelPlacementCustomizers(groupBuilder, bracketBuilders);
        });
    }

    /**
     * Lazy breadth-first walk: for top-level groups A and B, where A has child C, the order is A,
     * B, C, because C is enqueued only when A is taken.
     */
    private Stream<CdxmlGroupBuilder> getAllGroupBuildersRecursively() {
        // The traversal uses a copy, so consuming the queue leaves the groupBuilders field
        // unchanged.
        LinkedList<CdxmlGroupBuilder> groupBuilderQueue = new LinkedList<>(groupBuilders);
        Iterator<CdxmlGroupBuilder> iterator = new Iterator<>() {
            @Override
            public boolean hasNext() {
                return !groupBuilderQueue.isEmpty();
            }

            @Override
            public CdxmlGroupBuilder next() {
                CdxmlGroupBuilder result = groupBuilderQueue.removeFirst();
                // Children are appended at the tail when their parent is handed out, which gives
                // level-by-level order.
                result.getChildGroupBuilders()
                        .map(CdxmlGroupBuilder.class::cast)
                        .forEach(groupBuilderQueue::addLast);
                return result;
            }
        };
        Iterable<CdxmlGroupBuilder> iterable = () -> iterator;
        return StreamSupport.stream(iterable.spliterator(), false);
    }

    private void assignBracketToGroup(ManagerContext managerContext) {
        // A bracket is used only if it has an id and the document builder still holds an element
        // under that id. Removing the element keeps it from also being built as a standalone
        // graphic. The found element is cast to CdxmlBracketBuilder.
        managerContext.groupBracket
                .getBracketId()
                        .flatMap(documentBuilder::removeGraphicalElementBuilder)
                        .map(CdxmlBracketBuilder.class::cast)
                .ifPresent(bracketBuilder -> {
                    setGroup(managerContext, bracketBuilder);
                    // Only brackets actually found are collected, so a missing id adds nothing to
                    // the label-placement bounds.
                    managerContext.bracketBuilders.add(bracketBuilder);
                });
    }

    /**
     * Bracket usage, when present, drives the MDL-convention, repeating-unit and polymerization
     * configurators and the group type. The repetition label, pattern, flip, head or tail bonds,
     * bracket customizer and extra properties are applied for every bracket, whether or not it has
     * a usage.
     */
    private void setGroup(ManagerContext managerContext, CdxmlBracketBuilder bracketBuilder) {
        CdxmlGroupBuilder groupBuilder = managerContext.groupBuilder;
        bracketBuilder.getBracketUsage().ifPresent(bracketUsage -> {
            MdlConventionConverter mdlConventionConverter = builderContext.getConverterFactory().getMdlConventionConverter();
            mdlConventionConverter
                    .convertGeneral(bracketUsage)
                    .map(MdlConventionGeneralConfigurator::new)
                    .ifPresent(groupBuilder::addGeneralGroupConfigurator);
            mdlConventionConverter
                    .convertRU(bracketUsage)
                    .map(MdlConventionRUConfigurator::new)
                    .ifPresent(groupBuilder::addRepeatingUnitConfigurator);
            PolymerizationConverter polymerizationConverter = builderContext.getConverterFactory().getPolymerizationConverter();
            polymerizationConverter
                    .convert(bracketUsage)
                    .map(PolymerizationConfigurator::new)
                    .ifPresent(groupBuilder::addCopolymerConfigurator);
            groupBuilder.setType(bracketUsage);
        });
        setRepetitionLabel(groupBuilder, bracketBuilder);
        addRepetitionPatternConfigurator(groupBuilder, bracketBuilder);
        addFlippedConfigurator(groupBuilder, bracketBuilder);
        addHeadAndTailConfigurator(managerContext);
        groupBuilder.addCustomizer(new GroupBracketCustomizer(bracketBuilder));
        bracketBuilder.copyExtraPropertiesTo(groupBuilder);
    }

    private void addLabelPlacementCustomizers(CdxmlGroupBuilder groupBuilder, List<CdxmlBracketBuilder> bracketBuilders) {
        // Label positions are computed against the union of all of this group's bracket bounds,
        // not against each bracket alone.
        Bounds unifiedBounds = new BoundsUnifier(bracketBuilders).getUnifiedBounds();
        bracketBuilders.stream()
                .flatMap(bracketBuilder -> bracketBuilder.getObjectTags().stream())
                .forEach(objectTag -> createLabelPlacements(objectTag, groupBuilder, unifiedBounds));
    }

    @SuppressWarnings("checkstyle:LineLength")
    private void addRepetitionPatternConfigurator(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        RepetitionPatternConverter converter = builderContext.getConverterFactory().getRepetitionPatternConverter();
        // Adds a configurator only when the bracket carries a repeat pattern string.
        bracketBuilder.getPolymerRepeatPattern().ifPresent(patternStr -> {
            RepetitionPattern pattern = converter.convert(patternStr);
            groupBuilder.addRepeatingGroupConfigurator(new RepetitionPatternConfigurator(pattern));
        });
    }

    private void addFlippedConfigurator(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        bracketBuilder.getPolymerFlipType().ifPresent(flipStr -> {
            // Any present flip value yields a configurator: "flip" in any letter case means
            // flipped, and every other string means not flipped.
            boolean flipped = flipStr.equalsIgnoreCase("flip");
            groupBuilder.addRepeatingGroupConfigurator(new FlippedConfigurator(flipped));
        });
    }

    private void addHeadAndTailConfigurator(ManagerContext managerContext) {
        CdxmlGroupBuilder groupBuilder = managerContext.groupBuilder;
        List<String> crossingBonds = managerContext.groupBracket.getCrossingBondIds();
        BuilderStorage storage = builderContext.getStorage();
        // The flag comes from ManagerContext, so the group's first bracket sets the head bonds and
        // later brackets set the tail bonds, each from that bracket's crossing bond ids.
        if (managerContext.firstGroupAttachment) {
            groupBuilder.addRepeatingGroupConfigurator(new HeadBondConfigurator(storage, crossingBonds));
        } else {
            groupBuilder.addRepeatingGroupConfigurator(new TailBondConfigurator(storage, crossingBonds));
        }

    }

    private void setRepetitionLabel(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        bracketBuilder.getObjectTags()
                .stream()
                .filter(ObjectTag::isBracketUsage).forEach(objectTag -> {
                        // The tag's contents are concatenated with no separator, so ["n", "=3"]
                        // gives "n=3". The setter is called once per matching tag, in tag order.
                        String label = String.join("", objectTag.getContents());
                        groupBuilder.setRepetitionLabel(label);
                });
    }

    /**
     * For each builder, only builders later in the list are tested as parents, so a child must be
     * registered before the group that contains it. Example: [X with reference id "a5", Y with
     * atoms "a1", "a5"] nests X under Y.
     */
    private void handleNestedAbbreviations() {
        ArrayList<CdxmlGroupBuilder> children = new ArrayList<>();
        for (int i = 0; i < groupBuilders.size(); i++) {
            CdxmlGroupBuilder possibleChild = groupBuilders.get(i);
            for (int j = i + 1; j < groupBuilders.size(); j++) {
                CdxmlGroupBuilder possibleParent = groupBuilders.get(j);
                String childId = possibleChild.getReferenceId();
                if (possibleParent.getAtomReferenceIds().contains(childId)) {
                    handleNestedAbbreviation(possibleParent, possibleChild);
                    children.add(possibleChild);
                }
            }
        }
        // Removal waits until both loops finish so the indices stay valid while the list is
        // scanned. A child matched by several parents is listed more than once, which removeAll
        // accepts.
        groupBuilders.removeAll(children);
    }

    /**
     * The parent swaps the child's reference id in its atom list for the child's own atom ids. Ids
     * that any abbreviation support reports as auxiliary are skipped.
     */
    private void handleNestedAbbreviation(CdxmlGroupBuilder parent, CdxmlGroupBuilder child) {
        String childId = child.getReferenceId();
        parent.addChild(child);
        parent.removeAtomReferenceId(childId);
        child.getAtomReferenceIds().forEach(atomId -> {
            if (abbreviationSupports.stream().noneMatch(as -> as.isAuxAtomId(atomId))) {
                parent.addAtomReferenceId(atomId);
            }
        });
    }

    private void addGroupBuildersToParent() {
        groupBuilders.forEach(groupBuilder -> {
            // Groups with no atom reference ids are not attached to any molecule.
            if (!groupBuilder.getAtomReferenceIds().isEmpty()) {
                // The first atom alone decides the target molecule. If no molecule builder holds
                // that atom, the group is not attached.
                String atomId = groupBuilder.getAtomReferenceIds().get(0);
                documentBuilder.findMoleculeBuilderByAtom(atomId)
                        .ifPresent(moleculeBuilder -> moleculeBuilder.add(groupBuilder));
            }
        });
    }

    private void finalizeAbbreviationSupports() {
        abbreviationSupports.forEach(AbbreviationSupport::finalizeBuilder);
    }

    private void createLabelPlacements(ObjectTag objectTag,
                                       CdxmlGroupBuilder groupBuilder,
                                       Bounds bounds) {

        // The tag's content location is placed relative to the combined bracket bounds. A tag can
        // be both a polymer-repeat tag and a bracket-usage tag, in which case both customizers get
        // the same placement.
        new LabelPlacementCalculator(objectTag.getContentLocation(), bounds)
                .calculate()
                .ifPresent(labelPlacement -> {
                    if (objectTag.isPolymerRepeat()) {
                        RepetitionPatternPlacementCustomizer customizer = new RepetitionPatternPlacementCustomizer();
                        customizer.setLabelPlacement(labelPlacement);
                        groupBuilder.addCustomizer(customizer);
                    }
                    if (objectTag.isBracketUsage()) {
                        RepetitionValuePlacementCustomizer customizer = new RepetitionValuePlacementCustomizer();
                        customizer.setLabelPlacement(labelPlacement);
                        groupBuilder.addCustomizer(customizer);
                    }
                });
    }

    /**
     * Parameters for one bracket assignment. bracketBuilders is the list shared by all brackets of
     * one group, filled as each bracket is found.
     */
    @SuppressWarnings("checkstyle:VisibilityModifier")
    private record ManagerContext(CdxmlGroupBuilder groupBuilder,
                                  GroupBracketInfo groupBracket,
                                  boolean firstGroupAttachment,
                                  List<CdxmlBracketBuilder> bracketBuilders) {
    }
}
