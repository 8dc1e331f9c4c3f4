/*
 * Writes one molecule element for a Group. Its attributes depend on the group's subtype: role,
 * title, atom references, and for repeating units the crossing-bond attributes. The element then
 * gets child arrays when the group is contracted, attachment points for abbreviations, and its
 * brackets. Atom and bond positions come from the shared context, which maps reference ids to
 * indexes. Every beginElement/endElement pair is matched by closeElement, with the indent level
 * raised and lowered around the children.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class GroupExporter extends ExporterSupport {

    private final Group group;
    private final BaseExporterContext context;
    /**
     * Built once with the group's subgroups and reused; setBond changes it before each bond
     * exporter is created, so bonds must be exported one after another.
     */
    private final BondExporterContext bondExporterContext;

    GroupExporter(Group group, BaseExporterContext context) {
        super(context.getWriter());
        this.group = group;
        this.context = context;
        this.bondExporterContext = new BondExporterContext(context, group.getGroups());
    }

    @Override
    public void export() {
        beginElement("molecule");
        appendAttributeWithSpace("id", group.getReferenceId());
        appendAttributeWithSpace("role", getRole(group));
        getTitle().ifPresent(title -> appendAttributeWithSpace("title", title));
        appendAttributeWithSpace("molID", group.getReferenceId());
        getAtomRefs().ifPresent(atomRefs -> appendAttributeWithSpace("atomRefs", atomRefs));
        if (group instanceof RepeatingUnit) {
            appendGroupAttributesForRepeatingUnit((RepeatingUnit) group);
        }
        // Closes the start tag, so every attribute must be appended above this line.
        endElement();
        increaseIndentLevel();
        appendElementsForContractedGroups();
        if (group instanceof Abbreviation) {
            appendAttachmentPointArray((Abbreviation) group);
        }
        // Bracket ids are seeded with the group's reference id plus an underscore, starting at 1,
        // and the generator is shared by all brackets of this group.
        IdGenerator bracketIdGenerator = new IdGenerator(group.getReferenceId() + "_", 1);
        context.getDocument().getDisplayProperties().getGroupDisplayProperties().getBrackets(group)
                .forEach(bracket -> new BracketExporter(bracket, context.getWriter(), bracketIdGenerator).export());
        decreaseIndentLevel();
        closeElement();
    }

    /**
     * Joins the context's atom indexes with spaces, in the group's atom order; abbreviations get
     * no atomRefs attribute.
     */
    private Optional<String> getAtomRefs() {
        if (group instanceof Abbreviation) {
            return Optional.empty();
        }
        return Optional.of(group.getAtoms().stream()
                .map(Referenceable::getReferenceId)
                .map(context::getAtomIndex)
                .collect(Collectors.joining(" ")));
    }

    Optional<String> getTitle() {
        if (group instanceof RepeatingUnit) {
            return ((RepeatingUnit) group).getRepetitionLabel();
        }
        if (group instanceof MultipleGroup) {
            // The multiplicity is rounded to the nearest whole number, so 2.6 becomes "3".
            return Optional.of(String.valueOf(Math.round(((MultipleGroup) group).getMultiplicity())));
        }
        if (group instanceof Abbreviation) {
            return Optional.of(((Abbreviation) group).getName());
        }
        return Optional.empty();
    }

    /**
     * The checks run in this order, so a group matching several types takes the first matching
     * role. A repeating unit labelled with digits only, such as "3", becomes MultipleSgroup, and a
     * label like "n" gives SruSgroup. A repeating unit with no label throws.
     */
    private String getRole(Group group) {
        if (group instanceof RepeatingUnit) {
            String repetitionLabel = ((RepeatingUnit) group).getRepetitionLabel()
                    .orElseThrow(() -> new IllegalStateException("Missing repetition label value"));
            return isDiscreteRepeatingUnit(repetitionLabel) ? "MultipleSgroup" : "SruSgroup";
        } else if (group instanceof AminoAcid) {
            return "AminoAcidSgroup";
        } else if (group instanceof Abbreviation) {
            return "SuperatomSgroup";
        } else if (group instanceof MultipleGroup) {
            return "MultipleSgroup";
        } else if (group instanceof GeneralGroup) {
            return "GenericSgroup";
        } else {
            throw new IllegalArgumentException("Unknown Group subtype.");
        }
    }

    /**
     * Only contracted groups get these arrays; an empty atom or bond list is still written, as a
     * self-closed element.
     */
    private void appendElementsForContractedGroups() {
        if (!context.getGroupDisplayProperties().isContracted(group)) {
            return;
        }
        beginElement("atomArray");
        if (group.getAtoms().isEmpty()) {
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
            group.getBonds().forEach(bond -> {
                bondExporterContext.setBond(bond);
                BondLikeExporter<Bond> bondExporter = new BondLikeExporter<>(bondExporterContext);
                bondExporter.export();
            });
            decreaseIndentLevel();
            closeElement();
        }
    }

    /**
     * Ladder units get correspondence and bondList only when the pattern yields bonds, which
     * EITHER_OR_UNKNOWN does not. connect is written for every repeating unit.
     */
    private void appendGroupAttributesForRepeatingUnit(RepeatingUnit group) {
        if (isLadderTypeRepeatingUnit()) {
            // correspondence="bond1 bond2 bond3"
            // bondList="bond1 bond2 bond3 ..."
            List<Bond> correspondence = getCorrespondence(group);
            if (!correspondence.isEmpty()) {
                appendAttributeWithSpace("correspondence", createBondRefList(correspondence));
                List<Bond> bondList = getBondList(group);
                appendAttributeWithSpace("bondList", createBondRefList(bondList));
            }
        }
        // connect="ht|hh|eu"
        appendAttributeWithSpace("connect", getPatternString(group));
    }

    private boolean isDiscreteRepeatingUnit(String title) {
        // Requires at least one digit and nothing else, so an empty label does not match.
        return title.matches("\\d+");
    }

    /**
     * A ladder unit has exactly two head and two tail crossing bonds; getCorrespondence relies on
     * this when it reads tail index 1.
     */
    private boolean isLadderTypeRepeatingUnit() {
        RepeatingUnit repeatingUnit = (RepeatingUnit) group;
        return repeatingUnit.getHead().size() == 2 && repeatingUnit.getTail().size() == 2;
    }

    private <T extends Referenceable> String createBondRefList(List<T> refs) {
        return refs.stream()
                .map(Referenceable::getReferenceId)
                .map(context::getBondIndex)
                .collect(Collectors.joining(" "));
    }

    /**
     * Returns the two head bonds plus one matching bond, three in all. Every pattern takes
     * tail[0]; a flipped unit uses index 1 instead. A missing pattern counts as head-to-tail.
     */
    private List<Bond> getCorrespondence(RepeatingUnit group) {
        // This is checked only when assertions are enabled.
        assert !group.getHead().isEmpty();
        RepetitionPattern pattern = group.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
        if (pattern == RepetitionPattern.EITHER_OR_UNKNOWN) {
            return Collections.emptyList();
        }
        // Copies the head list, so adding the matching bond leaves the group's own list unchanged.
        List<Bond> bonds = new ArrayList<>(group.getHead());
        Bond correspondingBond;
        if (pattern == RepetitionPattern.HEAD_TO_HEAD) {
            correspondingBond = group.isFlipped() ? group.getTail().get(1) : group.getTail().get(0);
        } else {
            correspondingBond = group.isFlipped() ? group.getTail().get(1) : group.getTail().get(0);
        }
        bonds.add(correspondingBond);
        return bonds;
    }

    /**
     * Returns a new list with the head bonds first, then the tail bonds.
     */
    private List<Bond> getBondList(RepeatingUnit group) {
        List<Bond> crossingBonds = new ArrayList<>(group.getHead());
        crossingBonds.addAll(group.getTail());
        return crossingBonds;
    }

    private String getPatternString(RepeatingUnit group) {
        // An absent pattern is written as "ht", the same default getCorrespondence uses.
        RepetitionPattern pattern = group.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
        return switch (pattern) {
            case HEAD_TO_HEAD -> "hh";
            case HEAD_TO_TAIL -> "ht";
            case EITHER_OR_UNKNOWN -> "eu";
        };
    }

    private void appendAttachmentPointArray(Abbreviation group) {
        beginElement("AttachmentPointArray");
        if (group.getAttachmentPoints().isEmpty()) {
            // <AttachmentPointArray/>
            selfCloseElement();
        } else {
            endElement();
            increaseIndentLevel();
            // Each entry key is passed to the attachment point exporter along with the point, in
            // the map's own iteration order.
            for (Map.Entry<Integer, AttachmentPoint> entry : group.getAttachmentPoints().entrySet()) {
                new AttachmentPointExporter(entry.getValue(), entry.getKey(), context).export();
            }
            decreaseIndentLevel();
            closeElement();
        }
    }
}
