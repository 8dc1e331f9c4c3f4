/*
 * Collects CDXML group builders and supporting builders during parsing, then wires them together
 * in one pass when setBuilders is called. That pass walks every group, including nested children,
 * and attaches the brackets each group refers to, turning bracket attributes into configurators
 * and customizers on the group. It then hands each top-level group to the molecule builder that
 * owns its first referenced atom, and last it finalizes every registered support. The add methods
 * therefore have to be called before setBuilders, and bracket builders are fetched through the
 * document builder's removeGraphicalElementBuilder.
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

class GroupBuilderManager {

    private final DocumentBuilder documentBuilder;
    private final BuilderContext builderContext;
    /**
     * Only the groups registered directly. Nested children are reached through
     * getChildGroupBuilders during setGroups, but they are never passed to a molecule here.
     */
    private final List<CdxmlGroupBuilder> groupBuilders;
    /**
     * Finalized only after all groups are configured and placed in molecules.
     */
    private final List<GroupBuildingSupport> groupBuildingSupports;

    GroupBuilderManager(DocumentBuilder documentBuilder, BuilderContext builderContext) {
        this.documentBuilder = documentBuilder;
        this.builderContext = builderContext;
        this.groupBuilders = new ArrayList<>();
        this.groupBuildingSupports = new ArrayList<>();
    }

    void addGroupBuilder(CdxmlGroupBuilder builder) {
        groupBuilders.add(builder);
    }

    void addGroupBuildingSupport(GroupBuildingSupport support) {
        groupBuildingSupports.add(support);
    }

    /**
     * The order matters: groups get their brackets and configurators before they are added to
     * molecules, and supports are finalized last.
     */
    void setBuilders() {
        setGroups();
        addGroupBuildersToMolecules();
        finalizeGroupBuildingSupports();
    }

    private void setGroups() {
        // All brackets of one group share one bracketBuilders list, so the label placement step
        // below sees every bracket attached to that group.
        getAllGroupBuildersRecursively().forEach(groupBuilder -> {
            List<GroupBracketInfo> groupBrackets = groupBuilder.getGroupBracketInfo();
            ArrayList<CdxmlBracketBuilder> bracketBuilders = new ArrayList<>();
            // Only the first bracket entry is marked as the first attachment, which gives it the
            // head-bond configurator; every later entry gets the tail-bond one. With no entries,
            // neither stream runs and the bracket list stays empty.
            groupBrackets.stream()
                    .limit(1)
                    .forEach(groupBracket -> assignBracketToGroup(
                            new ManagerContext(groupBuilder, groupBracket, true, bracketBuilders)
                    ));
            groupBrackets.stream()
                    .skip(1)
                    .forEach(builder -> assignBracketToGroup(
                            new ManagerContext(groupBuilder, builder, false, bracketBuilders)
                    ));
            addLabelPlacementCustomizers(groupBuilder, bracketBuilders);
        });
    }

    /**
     * Breadth-first and lazy: a group's children are queued only when next() returns that group,
     * so for top-level A and B where A has child C the order is A, B, C. The queue is a copy, so
     * the groupBuilders field is left untouched, and the returned stream can be consumed only
     * once.
     */
    private Stream<CdxmlGroupBuilder> getAllGroupBuildersRecursively() {
        LinkedList<CdxmlGroupBuilder> groupBuilderQueue = new LinkedList<>(groupBuilders);
        Iterator<CdxmlGroupBuilder> iterator = new Iterator<>() {

            @Override
            public boolean hasNext() {
                return !groupBuilderQueue.isEmpty();
            }

            @Override
            public CdxmlGroupBuilder next() {
                CdxmlGroupBuilder result = groupBuilderQueue.removeFirst();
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
        // A bracket info without an id, or with an id that removeGraphicalElementBuilder does not
        // resolve, is skipped. Such a bracket adds no configurators and is left out of the label
        // bounds.
        managerContext.groupBracket.getBracketId()
                .flatMap(documentBuilder::removeGraphicalElementBuilder)
                .map(CdxmlBracketBuilder.class::cast)
                .ifPresent(bracketBuilder -> {
                    setGroup(managerContext, bracketBuilder);
                    managerContext.bracketBuilders.add(bracketBuilder);
                });
    }

    /**
     * Usage-based configurators are added only when the bracket has a usage and the converter
     * yields a value. The label, pattern, flip, head/tail and bracket customizer steps run for
     * every attached bracket regardless.
     */
    private void setGroup(ManagerContext managerContext, CdxmlBracketBuilder bracketBuilder) {
        CdxmlGroupBuilder groupBuilder = managerContext.groupBuilder;
        bracketBuilder.getBracketUsage().ifPresent(bracketUsage -> {
            MdlConventionConverter mdlConventionConverter = builderContext.getConverterFactory().getMdlConventionConverter();
            mdlConventionConverter.convertGeneral(bracketUsage)
                    .map(MdlConventionGeneralConfigurator::new)
                    .ifPresent(groupBuilder::addGeneralGroupConfigurator);
            mdlConventionConverter.convertRU(bracketUsage)
                    .map(MdlConventionRUConfigurator::new)
                    .ifPresent(groupBuilder::addRepeatingUnitConfigurator);
            PolymerizationConverter polymerizationConverter = builderContext.getConverterFactory().getPolymerizationConverter();
            polymerizationConverter.convert(bracketUsage)
                    .map(PolymerizationConfigurator::new)
                    .ifPresent(groupBuilder::addCopolymerConfigurator);
            groupBuilder.setType(bracketUsage);
        });
        setRepetitionLabel(groupBuilder, bracketBuilder);
        addRepetitionPatternConfigurator(groupBuilder, bracketBuilder);
        addFlippedConfigurator(groupBuilder, bracketBuilder);
        addHeadAndTailConfigurator(managerContext);
        groupBuilder.addCustomizer(new GroupBracketCustomizer(bracketBuilder));
    }

    private void addLabelPlacementCustomizers(CdxmlGroupBuilder groupBuilder, List<CdxmlBracketBuilder> bracketBuilders) {
        // Placement is measured against the combined bounds of all the group's brackets, not each
        // bracket's own, and every object tag of every bracket is placed against those same
        // bounds.
        Bounds unifiedBounds = new BoundsUnifier(bracketBuilders).getUnifiedBounds();
        bracketBuilders.stream().flatMap(bracketBuilder -> bracketBuilder.getObjectTags().stream())
                .forEach(objectTag -> createLabelPlacements(objectTag, groupBuilder, unifiedBounds));
    }


    private void addRepetitionPatternConfigurator(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        RepetitionPatternConverter converter = builderContext.getConverterFactory().getRepetitionPatternConverter();
        // A missing pattern attribute adds nothing; a present one always adds a configurator with
        // whatever the converter returns.
        bracketBuilder.getPolymerRepeatPattern().ifPresent(patternStr -> {
            RepetitionPattern pattern = converter.convert(patternStr);
            groupBuilder.addRepeatingGroupConfigurator(new RepetitionPatternConfigurator(pattern));
        });
    }

    private void addFlippedConfigurator(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        bracketBuilder.getPolymerFlipType().ifPresent(flipStr -> {
            // Only the value flip, in any letter case, counts as flipped. Any other present value,
            // such as noflip, still adds a configurator with false.
            boolean flipped = flipStr.equalsIgnoreCase("flip");
            groupBuilder.addRepeatingGroupConfigurator(new FlippedConfigurator(flipped));
        });
    }

    private void addHeadAndTailConfigurator(ManagerContext managerContext) {
        CdxmlGroupBuilder groupBuilder = managerContext.groupBuilder;
        // A copy of the bracket's crossing bond ids, which GroupBracketInfo caps at two.
        List<String> crossingBonds = managerContext.groupBracket.getCrossingBondIds();
        BuilderStorage storage = builderContext.getStorage();
        if (managerContext.firstGroupAttachment) {
            groupBuilder.addRepeatingGroupConfigurator(new HeadBondConfigurator(storage, crossingBonds));
        } else {
            groupBuilder.addRepeatingGroupConfigurator(new TailBondConfigurator(storage, crossingBonds));
        }
    }

    private void setRepetitionLabel(CdxmlGroupBuilder groupBuilder, CdxmlBracketBuilder bracketBuilder) {
        // Contents are joined with no separator, so the parts n, = and 3 yield n=3. When several
        // tags are bracket usages, setRepetitionLabel is called for each one in tag order.
        bracketBuilder.getObjectTags().stream()
                .filter(ObjectTag::isBracketUsage)
                .forEach(objectTag -> {
                    String label = String.join("", objectTag.getContents());
                    groupBuilder.setRepetitionLabel(label);
                });
    }

    private void addGroupBuildersToMolecules() {
        // Groups with no atom references, or whose first atom belongs to no known molecule, are
        // not added to any molecule.
        groupBuilders.forEach(groupBuilder -> {
            if (!groupBuilder.getAtomReferenceIds().isEmpty()) {
                String atomReferenceId = groupBuilder.getAtomReferenceIds().get(0);
                documentBuilder.findMoleculeBuilderByAtom(atomReferenceId).ifPresent(
                        moleculeBuilder -> moleculeBuilder.add(groupBuilder)
                );
            }
        });
    }

    private void finalizeGroupBuildingSupports() {
        groupBuildingSupports.forEach(GroupBuildingSupport::finalizeBuilder);
    }

    private void createLabelPlacements(ObjectTag objectTag, CdxmlGroupBuilder groupBuilder, Bounds bounds) {
        new LabelPlacementCalculator(objectTag.getContentLocation(), bounds).calculate().ifPresent(
                labelPlacement -> {
                    // The two checks are not exclusive: a tag that is both a polymer repeat and a
                    // bracket usage gets both customizers with the same placement. An empty
                    // calculation adds neither.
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
                }
        );
    }

    /**
     * Per-bracket arguments bundled for assignBracketToGroup. bracketBuilders is the list shared
     * by all brackets of one group, and assignBracketToGroup appends each resolved bracket to it.
     */
    private record ManagerContext(CdxmlGroupBuilder groupBuilder, GroupBracketInfo groupBracket,
                                  boolean firstGroupAttachment,
                                  List<CdxmlBracketBuilder> bracketBuilders) {
    }

}
