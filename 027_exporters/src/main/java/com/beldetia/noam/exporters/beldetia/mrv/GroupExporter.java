/*
 * Writes one chemical group as an MRV "molecule" element: attributes for id, role, title, charge
 * display, atom references and repetition details, then a nested body. The body is rendered first
 * into a separate, more indented writer taken from the shared context. If that writer stays empty
 * the tag self-closes; otherwise the buffered text is appended after the opening tag. The body
 * exporter writes contracted atom and bond arrays, abbreviation labels and attachment points, then
 * recurses into subgroups with new GroupExporter instances and finally writes brackets. All ids
 * come from the context's index lookups, so references match the rest of the document.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MdlConventionGeneral;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.Polymerization;
import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.IdGenerator;
import com.beldetia.noam.tools.model.finder.MoleculeCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GroupExporter extends MrvExporterSupport {

    /**
     * Kind passed to every ScalarExporter that writes a formatted label inside SgroupAtom.
     */
    private static final String ATOMPROP = "atomprop";
    private final Group group;
    private final MrvExporterContext context;

    GroupExporter(Group group, MrvExporterContext context) {
        super(context.getWriter());
        this.group = group;
        this.context = context;
    }

    /**
     * The body is rendered before the start tag is finished, because whether the tag self-closes
     * depends on whether the body produced any output.
     */
    @Override
    public void export() {
        beginElement("molecule");
        appendAttributes();

        DocumentWriter bodyWriter = getExportedGroupBodyWriter();
        if (bodyWriter.isEmpty()) {
            selfCloseElement();
        } else {
            endElement();
            context.getWriter().append(bodyWriter);
            closeElement();
        }
    }

    /**
     * Raises the buffer's indent one level and wraps it in a child context, so nested exporters,
     * including recursive GroupExporters for subgroups, write here instead of into the main
     * output.
     */
    private DocumentWriter getExportedGroupBodyWriter() {
        DocumentWriter bodyWriter = context.getWriter().newInstance();
        bodyWriter.increaseIndentLevel();
        MrvExporterContext bodyBaseExporterContext = context.newInstance(bodyWriter);
        new GroupBodyExporter(group, bodyBaseExporterContext).export();

        return bodyWriter;
    }

    /**
     * The id and molID attributes carry the same reindexed id. Repeating units then add
     * correspondence, bondList and connect; copolymers add only connect.
     */
    private void appendAttributes() {
        String reindexedId = context.getGroupIndex(group);
        appendAttributeWithSpace("id", reindexedId);
        appendAttributeWithSpace("role", getRole(group));
        getTitle().ifPresent(title -> appendAttributeWithSpace("title", title));
        getChargeDisplayFlavor().ifPresent(chargeDisplay -> appendAttributeWithSpace("charge", chargeDisplay));
        appendAttributeWithSpace("molID", reindexedId);
        getAtomRefs().ifPresent(atomRefs -> appendAttributeWithSpace("atomRefs", atomRefs));

        if (group instanceof RepeatingUnit) {
            RepeatingUnit repeatingUnit = (RepeatingUnit) group;
            appendGroupAttributesForRepeatingUnit(repeatingUnit);
        } else if (group instanceof Copolymer) {
            Copolymer copolymer = (Copolymer) group;
            appendCopolymerAttributes(copolymer);
        }

    }

    /**
     * Abbreviations get no atomRefs attribute. Other groups list the context index of each atom,
     * separated by single spaces. A group with no atoms gets an empty attribute value rather than
     * no attribute.
     */
    private Optional<String> getAtomRefs() {
        if (group instanceof Abbreviation) {
            return Optional.empty();
        }
        return Optional.of(group.getAtoms().map(context::getAtomIndex).collect(Collectors.joining(" ")));
    }

    /**
     * A repeating unit uses its repetition label, and a null label leaves the title out. A
     * multiple group's multiplicity is rounded to the nearest whole number, so 2.6 gives "3". An
     * abbreviation with a null name gets an empty title. Every other group gets no title.
     */
    private Optional<String> getTitle() {
        String title = null;
        if (group instanceof RepeatingUnit) {
            title = ((RepeatingUnit) group).getRepetitionLabel();
        } else if (group instanceof MultipleGroup) {
            title = String.valueOf(Math.round(((MultipleGroup) group).getMultiplicity()));
        } else if (group instanceof Abbreviation) {
            Abbreviation abbreviation = (Abbreviation) group;
            title = abbreviation.getName() != null ? abbreviation.getName() : "";
        }
        return Optional.ofNullable(title);
    }

    /**
     * The attribute is left out when the group has no custom display properties or those
     * properties carry no charge flavor.
     */
    private Optional<String> getChargeDisplayFlavor() {
        return getDisplayProperties(group)
                .flatMap(CustomGroupDisplayProperties::getChargeDisplayFlavor)
                .map(flavor -> new MrvChargeDisplayFlavorConverter().convert(flavor));
    }

    private Optional<CustomGroupDisplayProperties> getDisplayProperties(Group group) {
        return context.getCustomDisplayProperties().getDisplayProperties(group);
    }

    /**
     * The first matching instanceof branch decides the role. Any group matching none of these
     * types throws IllegalArgumentException and aborts the export.
     */
    private String getRole(Group group) {
        if (group instanceof RepeatingUnit) {
            RepeatingUnit repeatingUnit = (RepeatingUnit) group;

            String repetitionLabel = repeatingUnit.getRepetitionLabel();
            // A purely numeric label such as "3" marks a discrete repetition, exported as
            // MultipleSgroup; a label such as "n" gives SruSgroup.
            return isDiscreteRepeatingUnit(repetitionLabel) ? "MultipleSgroup" : "SruSgroup";
        } else if (group instanceof AminoAcid) {
            return "AminoAcidSgroup";
        } else if (group instanceof Abbreviation) {
            return "SuperatomSgroup";
        } else if (group instanceof MultipleGroup) {
            return "MultipleSgroup";
        } else if (group instanceof GeneralGroup) {
            GeneralGroup generalGroup = (GeneralGroup) group;
            // A general group without an MDL convention falls back to GenericSgroup.
            return generalGroup.getMdlConvention()
                    .map(this::convertToRole)
                    .orElse("GenericSgroup");
        } else if (group instanceof Copolymer) {
            Copolymer copolymer = (Copolymer) group;
            return copolymer.getPolymerization()
                    .map(this::convertToRole)
                    .orElse("CopolymerSgroup");
        } else if (group instanceof Mixture) {
            return "MixtureSgroup";
        } else if (group instanceof Component) {
            return "ComponentSgroup";
        }
        throw new IllegalArgumentException("Unknown Group subtype.");
    }

    /**
     * The switch expression has no default branch; it covers the ALTERNATING, BLOCK and RANDOM
     * constants.
     */
    private String convertToRole(Polymerization polymerization) {
        return switch (polymerization) {
            case ALTERNATING -> "AlternatingCopolymerSgroup";
            case BLOCK -> "BlockCopolymerSgroup";
            case RANDOM -> "RandomCopolymerSgroup";
        };
    }

    /**
     * Only MONOMER and MER have roles. Any other convention throws UnsupportedOperationException.
     */
    private String convertToRole(MdlConventionGeneral convention) {
        if (convention == MdlConventionGeneral.MONOMER) {
            return "MonomerSgroup";
        } else if (convention == MdlConventionGeneral.MER) {
            return "MerSgroup";
        }

        throw new UnsupportedOperationException("unsupported type: " + convention);
    }

    /**
     * Ladder units have two head and two tail bonds. For them, correspondence and bondList are
     * written together, and only when the correspondence list is non-empty; an UNKNOWN pattern
     * yields an empty list and so suppresses both. The connect attribute is always written.
     */
    private void appendGroupAttributesForRepeatingUnit(RepeatingUnit group) {
        if (isLadderTypeRepeatingUnit()) {
            List<BondLike> correspondence = getCorrespondence(group);

            if (!correspondence.isEmpty()) {
                appendAttributeWithSpace("correspondence", createBondRefList(correspondence));

                List<BondLike> bondList = getBondList(group);
                appendAttributeWithSpace("bondList", createBondRefList(bondList));
            }
        }

        appendAttributeWithSpace("connect", getPatternString(group));
    }

    private boolean isDiscreteRepeatingUnit(String title) {
         // matches() must cover the whole label, so "12" qualifies but "2n" and "" do not.
         return title.matches("\\d+");
    }

    /**
     * Casts the field rather than taking a parameter, so it is only called on the repeating-unit
     * path.
     */
    private boolean isLadderTypeRepeatingUnit() {
        RepeatingUnit repeatingUnit = (RepeatingUnit) group;
        return repeatingUnit.getHead().size() == 2 && repeatingUnit.getTail().size() == 2;
    }

    /**
     * Maps each bond to its context bond index and keeps list order, joining the indices with
     * single spaces.
     */
    private <BonLike> String createBondRefList(List<BondLike> refs) {
        return refs.stream()
                .map(context::getBondIndex)
                .collect(Collectors.joining(" "));
    }

    /**
     * A missing pattern is treated as HEAD_TO_TAIL. The result is both head bonds followed by one
     * tail bond: the second if the unit is flipped, otherwise the first. For example, head [b1,
     * b2] and tail [b3, b4] with the flipped flag set give [b1, b2, b4].
     */
    private List<BondLike> getCorrespondence(RepeatingUnit group) {
        assert !group.getHead().isEmpty();
        RepetitionPattern pattern = group.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
        if (pattern == RepetitionPattern.UNKNOWN) {
            return Collections.emptyList();
        }
        List<BondLike> bonds = new ArrayList<>(group.getHead());
        BondLike correspondingBond;
        if (pattern == RepetitionPattern.HEAD_TO_HEAD) {
            // For head-to-head the corresponding bond is also taken from the tail.
            correspondingBond = group.isFlipped().orElse(false)
                    ? group.getTail().get(1)
                    : group.getTail().get(0);
        } else {
            correspondingBond = group.isFlipped().orElse(false)
                    ? group.getTail().get(1)
                    : group.getTail().get(0);
        }
        bonds.add(correspondingBond);
        return bonds;
    }

    /**
     * Head bonds come first, then tail bonds, so a ladder unit yields four entries in that order.
     */
    private List<BondLike> getBondList(RepeatingUnit group) {
        List<BondLike> crossingBonds = new ArrayList<>(group.getHead());
        crossingBonds.addAll(group.getTail());
        return crossingBonds;
    }

    /**
     * A missing pattern defaults to HEAD_TO_TAIL, written as "ht".
     */
    private String getPatternString(RepeatingGroup group) {
        RepetitionPattern pattern = group.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
        return switch (pattern) {
            case HEAD_TO_HEAD -> "hh";
            case HEAD_TO_TAIL -> "ht";
            case UNKNOWN -> "eu";
        };
    }


    private void appendCopolymerAttributes(Copolymer copolymer) {
        appendAttributeWithSpace("connect", getPatternString(copolymer));
    }

    /**
     * Writes the children of one molecule element into its context's writer, which is the buffered
     * body writer. The order is: contracted atom and bond arrays, abbreviation label scalars and
     * attachment points, subgroup molecules, then brackets.
     */
    private static class GroupBodyExporter extends MrvExporterSupport {

        private final Group group;
        private final MrvExporterContext context;

        GroupBodyExporter(Group group, MrvExporterContext context) {
            super(context.getWriter());
            this.group = group;
            this.context = context;
        }

        @Override
        public void export() {
            appendElementsForContractedGroups();

            if (group instanceof Abbreviation) {
                Abbreviation abbreviation = (Abbreviation) group;

                appendSgroupAtomScalars();
                appendAttachmentPointArray(abbreviation);
            }

            // Subgroups share this context, so their molecule elements land in this body buffer,
            // and each builds its own deeper buffer for its body.
            group.getGroups().forEach(subGroup -> new GroupExporter(subGroup, context).export());
            // A single generator, seeded with the group's reference id plus an underscore and
            // starting at 1, serves all brackets of this group, so their ids differ from one
            // another.
            IdGenerator bracketIdGenerator = new IdGenerator(group.getReferenceId() + "_", 1);
            Optional<CustomGroupDisplayProperties> customGroupDisplayPropertiesOpt = getDisplayProperties(group);
            customGroupDisplayPropertiesOpt.ifPresent(
                    customGroupDisplayProperties -> customGroupDisplayProperties.getBrackets()
                            .forEach(bracket -> new BracketExporter(bracket, context.getWriter(), bracketIdGenerator).export()));
        }

        private Optional<CustomGroupDisplayProperties> getDisplayProperties(Group group) {
            return context.getCustomDisplayProperties().getDisplayProperties(group);
        }

        /**
         * Writes nothing unless display properties exist and mark the group contracted; a missing
         * contracted flag counts as false. Otherwise atomArray and bondArray are both written, and
         * each self-closes when there is nothing to list.
         */
        private void appendElementsForContractedGroups() {
            Optional<CustomGroupDisplayProperties> cgdpOpt = getDisplayProperties(group);
            if (cgdpOpt.isEmpty()) {
                return;
            }

            if (cgdpOpt.get().getContracted().orElse(false)) {
                beginElement("atomArray");
                // getAtoms() is called again for the loop because the stream used by findAny
                // cannot be reused.
                if (group.getAtoms().findAny().isEmpty()) {
                    selfCloseElement();
                } else {
                    endElement();
                    increaseIndentLevel();
                    group.getAtoms().forEach(atom -> new ContractedGroupAtomExporter(group, atom, context).export());
                    decreaseIndentLevel();
                    closeElement();
                }

                beginElement("bondArray");
                if (group.getBonds().isEmpty()) {
                    selfCloseElement();
                } else {
                    endElement();
                    increaseIndentLevel();
                    // The collector and finder are built once per group and shared by every bond
                    // exporter in the loop.
                    MoleculeCollector moleculeCollector = new MoleculeCollector(context.getDocument());
                    ReplacerAtomFinder finder = new ReplacerAtomFinder(group,
                            context.getCustomDisplayProperties(), moleculeCollector);
                    group.getBonds().forEach(bond -> {
                        BondExporterContext bondExporterContext = new BondExporterContext(context, bond, finder);
                        BondLikeExporter<Bond> bondExporter = new BondLikeExporter<>(bondExporterContext);
                        bondExporter.export();
                    });
                    decreaseIndentLevel();
                    closeElement();
                }
            }
        }

        // Writes the formatted labels of the group as ShortTeX atom properties
        private void appendSgroupAtomScalars() {
            // SgroupAtom is written only when display properties exist and at least one of the two
            // labels is non-empty; it then holds one or two atomprop scalars.
            Optional<CustomGroupDisplayProperties> customGroupDisplayPropertiesOpt = getDisplayProperties(group);
            if (customGroupDisplayPropertiesOpt.isEmpty()) {
                return;
            }
            List<FormattedText> formattedLabel = customGroupDisplayPropertiesOpt.get().getFormattedLabel();
            List<FormattedText> leftFormattedLabel = customGroupDisplayPropertiesOpt.get().getFormattedLeftLabel();
            if (!formattedLabel.isEmpty() || !leftFormattedLabel.isEmpty()) {
                beginElement("SgroupAtom");

                endElement();
                increaseIndentLevel();
                // One generator converts both labels to ShortTeX.
                ShortTeXGenerator shortTeXGenerator = new ShortTeXGenerator();
                if (!formattedLabel.isEmpty()) {
                    String formattedLabelShortTeX = shortTeXGenerator.generate(formattedLabel);
                    new ScalarExporter(null, "graphicalMarvinProperty::FormattedLabel",
                            formattedLabelShortTeX, ATOMPROP, writer).export();
                }
                if (!leftFormattedLabel.isEmpty()) {
                    String leftFormattedLabelShortTeX = shortTeXGenerator.generate(leftFormattedLabel);
                    new ScalarExporter(null, "graphicalMarvinProperty::FormattedLeftLabel",
                            leftFormattedLabelShortTeX, ATOMPROP, writer).export();
                }
                decreaseIndentLevel();
                closeElement();
            }

        }

        /**
         * Each map entry is handed to AttachmentPointExporter value first, then key. An empty map
         * gives a self-closed element.
         */
        private void appendAttachmentPointArray(Abbreviation group) {
            beginElement("AttachmentPointArray");

            if (group.getAttachmentPoints().isEmpty()) {
                selfCloseElement();
            } else {
                endElement();
                increaseIndentLevel();
                group.getAttachmentPoints().forEach(
                        (key, value) -> new AttachmentPointExporter(value, key, context).export()
                );
                decreaseIndentLevel();
                closeElement();
            }
        }
    }
}
