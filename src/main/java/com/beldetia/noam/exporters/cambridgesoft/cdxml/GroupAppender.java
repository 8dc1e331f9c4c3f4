/*
 * Writes the CDXML for a document's groups and their brackets. Brackets come first: those of
 * groups embedded in copolymers, then those of top-level repeating groups and repeating units.
 * After that, each top-level group gets its bracketedgroup element. Bracket geometry comes from
 * the context's GroupBracketManager, which caches the brackets for each group. GroupExporter later
 * reads the same cached brackets, so the bracket ids written here match its attachments. Link-node
 * repeating units and abbreviations are left out of both the bracket pass and the group pass.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.display.LabelPlacement;
import com.beldetia.noam.model.display.LabelPlacements;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.text.FormattedText;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

class GroupAppender extends CdxmlExporterSupport {

    private final ChemicalDocument document;

    GroupAppender(CdxmlExporterContext context) {
        super(context);
        document = context.getDocument();
    }

    /**
     * The three steps run in a fixed order, so all bracket elements are written before any
     * bracketedgroup element that refers to them.
     */
    void appendGroupsAndBrackets() {
        appendCopolymerEmbeddedGroupsBrackets();
        appendRepeatingUnitsBrackets();
        appendGroups();
    }

    /**
     * Only direct groups of each molecule are exported here. GroupExporter recurses into their
     * embedded groups itself.
     */
    private void appendGroups() {
        document.getMolecules().stream()
            .map(molecule -> molecule.getGroups().values())
            .flatMap(Collection::stream)
            .filter(NOT_LINK_NODE)
            .filter(group -> !(group instanceof Abbreviation))
            .forEach(group -> new GroupExporter(group, getContext()).export());
    }

    /**
     * Passes any group that is not a RepeatingUnit. It also passes a RepeatingUnit with no MDL
     * convention, or one whose convention is anything but LINK_NODE. Only a repeating unit whose
     * convention is LINK_NODE is rejected.
     */
    static final Predicate<Group> NOT_LINK_NODE = group -> !(group instanceof RepeatingUnit)
        || ((RepeatingUnit) group).getMdlConvention().isEmpty()
        || MdlConventionRU.LINK_NODE != ((RepeatingUnit) group).getMdlConvention().get();

    /**
     * Only RepeatingGroup and RepeatingUnit instances get brackets here. Copolymer children are handled separately.
     */
    private void appendRepeatingUnitsBrackets() {
        // Both repeating groups and repeating units are bracketed, but link-node repeating units
        // are skipped.
        document.getMolecules().stream()
            .map(molecule -> molecule.getGroups().values())
            .flatMap(Collection::stream)
            .filter(group -> group instanceof RepeatingGroup || group instanceof RepeatingUnit)
            .filter(NOT_LINK_NODE)
            .forEach(this::appendGroupBrackets);
    }

    /**
     * The list comes from the manager's cache, so GroupExporter later sees the same bracket
     * objects and ids. An empty list writes nothing.
     */
    private void appendGroupBrackets(Group group) {
        GroupBracketManager groupBracketManager = getContext().getGroupBracketManager();
        List<Bracket> brackets = groupBracketManager.getBrackets(group);

        // Only the first bracket carries the group-level data: the usage, the extra properties,
        // the label tags and the repetition settings. Its labels are placed against the union of
        // all the group's bracket bounds, not against its own bounds.
        brackets.stream()
            .limit(1)
            .forEach(bracket -> exportFirstBracket(bracket, group, new BoundsUnifier(brackets).getUnifiedBounds()));
        // The remaining brackets are written as plain brackets with no usage or labels.
        brackets.stream()
            .skip(1)
            .forEach(bracket -> new BracketExporter(bracket, getContext()).export());
    }

    private void exportFirstBracket(Bracket bracket, Group group, Bounds unifiedBounds) {
        Optional<LabelPlacement> repetitionPatternLabelPlacement =
            getLabelPlacementFor(group, LabelPlacements::getRepetitionPattern);
        Optional<LabelPlacement> repetitionValueLabelPlacement =
            getLabelPlacementFor(group, LabelPlacements::getRepetitionValue);

        String bracketUsage = getBracketUsage(group);

        BracketExporter bracketExporter = new BracketExporter(bracket, getContext(), bracketUsage);
        bracketExporter.setExtraPropertyExporter(new ExtraPropertyExporter(group, context));
        // A repeating unit gets up to two object tags. The repetition-pattern tag is added only
        // when a placement is configured. The repetition-value tag is always added.
        if (group instanceof RepeatingUnit) {
            RepeatingUnit repeatingUnit = (RepeatingUnit) group;
            repetitionPatternLabelPlacement.ifPresent(placement -> {
                Point location = new LabelPlacementCalculator(unifiedBounds, placement).calculate();
                // With no pattern set, HEAD_TO_TAIL is used, so a placed pattern label always has
                // text.
                RepetitionPattern repetitionPattern =
                    repeatingUnit.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
                List<FormattedText> content =
                    List.of(new FormattedText(new RepetitionPatternConverter().convertShort(repetitionPattern)));
                ObjectTag objectTag = new ObjectTag(location, content, "polymerrepeat");
                bracketExporter.addObjectTag(objectTag);
            });

            // With no value-label placement, the location stays null. With no repetition label,
            // the text is empty, but the bracketusage tag is still added.
            Point location = repetitionValueLabelPlacement
                .map(placement -> new LabelPlacementCalculator(unifiedBounds, placement).calculate())
                .orElse(null);
            List<FormattedText> content = List.of(new FormattedText(repeatingUnit.getRepetitionLabel().orElse("")));
            ObjectTag objectTag = new ObjectTag(location, content, "bracketusage");
            bracketExporter.addObjectTag(objectTag);
        }

        // A repeating group does not use object tags. Its pattern and flip state go to the bracket
        // exporter directly, and only when they are present.
        if (group instanceof RepeatingGroup) {
            RepeatingGroup repeatingGroup = (RepeatingGroup) group;
            repeatingGroup.getRepetitionPattern().ifPresent(bracketExporter::setRepetitionPattern);
            repeatingGroup.isFlipped().ifPresent(bracketExporter::setFlipped);
        }

        bracketExporter.export();
    }

    /**
     * A repeating unit falls back to "SRU" and a general group to "Generic" when no MDL convention
     * is set. A copolymer always maps its polymerization.
     */
    private String getBracketUsage(Group group) {
        if (group instanceof RepeatingUnit) {
            RepeatingUnit repeatingUnit = (RepeatingUnit) group;
            return repeatingUnit.getMdlConvention()
                .map(convention -> new MdlConventionRUConverter().convert(convention))
                .orElse("SRU");
        }
        if (group instanceof Copolymer) {
            Copolymer copolymer = (Copolymer) group;
            return new PolymerizationConverter().convert(copolymer.getPolymerization());
        }
        if (group instanceof GeneralGroup) {
            GeneralGroup generalGroup = (GeneralGroup) group;
            return generalGroup.getMdlConvention()
                .map(convention -> new MdlConventionGeneralConverter().convert(convention))
                .orElse("Generic");
        }
        // Any group of another type reaches this throw, which stops the export.
        throw new IllegalArgumentException(
            "Cannot calculate bracketUsage for group type " + group.getClass().getName());
    }

    /**
     * Returns empty when the group has no custom display properties, no label placements, or no
     * placement for the requested label.
     */
    private Optional<LabelPlacement> getLabelPlacementFor(
        Group group,
        Function<LabelPlacements, Optional<LabelPlacement>> getPlacementFunction
    ) {
        return document.getCustomDisplayProperties()
            .getDisplayProperties(group)
            .flatMap(CustomGroupDisplayProperties::getLabelPlacements)
            .flatMap(getPlacementFunction);
    }

    /**
     * Copolymer children are found one level down, inside each copolymer group, and their brackets
     * are exported. Abbreviations among them are skipped, but no link-node filter is applied here.
     */
    private void appendCopolymerEmbeddedGroupsBrackets() {
        document.getMolecules().stream()
            .map(molecule -> molecule.getGroups().values())
            .flatMap(Collection::stream)
            .filter(Copolymer.class::isInstance)
            .map(group -> group.getGroups().values())
            .flatMap(Collection::stream)
            .filter(g -> !(g instanceof Abbreviation))
            .forEach(this::appendGroupBrackets);
    }
}
