/*
 * Writes one group as a JSON object with its id, type, atom references and, when there are any,
 * bond references. It then adds fields that depend on the kind of group. Abbreviations get a name,
 * a location unless it is the origin, and their attachment points. Repeating units get a
 * repetition object, and multiple groups get their multiplicity. General groups get a label unless
 * it is empty.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

class GroupExporter implements JsonExporter {

    private final Group group;

    GroupExporter(Group group) {
        this.group = group;
    }

    @Override
    public JsonObject toJson() {
        // Atoms are always written, even when the list is empty, unlike bonds, which are omitted
        // when there are none.
        JsonObject result = new JsonObject().addProperty("id", group.getReferenceId()) //
                .addProperty("type", getGroupType(group)) //
                .addProperty("atoms", generateAtomRefIds());
        generateBondRefIds().ifPresent( //
                bondRefIds -> result.addProperty("bonds", bondRefIds));

        // Only the first matching branch runs, so a group matching several of these types gets
        // only the fields of the first one.
        if (group instanceof Abbreviation) {
            result.addProperty("name", group.getName());
            // A location equal to Point.ORIGO is treated as unset and no location is written.
            if (!group.getLocation().equals(Point.ORIGO)) {
                result.addLocation(group.getLocation());
            }
            result.addProperty("attachmentPoints", generateAttachmentPointArray());
        } else if (group instanceof RepeatingUnit) {
            result.addProperty("repetition", generateRepetition((RepeatingUnit) group));
        } else if (group instanceof MultipleGroup) {
            result.addProperty("multiplicity", ((MultipleGroup) group).getMultiplicity());
        } else if (group instanceof GeneralGroup) {
            String label = ((GeneralGroup) group).getLabel();
            if (!label.isEmpty()) {
                result.addProperty("label", label);
            }
        }

        return result;
    }


    /**
     * Checks run in order and the first match wins, so an instance that is both AminoAcid and
     * Abbreviation is typed AMINO_ACID. Anything not matched falls through to GENERAL.
     */
    private String getGroupType(Group group) {
        if (group instanceof AminoAcid) {
            return "AMINO_ACID";
        } else if (group instanceof Abbreviation) {
            return "ABBREVIATION";
        } else if (group instanceof RepeatingUnit) {
            return "REPEATING_UNIT";
        } else if (group instanceof MultipleGroup) {
            return "MULTIPLE";
        } else {
            return "GENERAL";
        }
    }

    private OneLinerJsonArray generateAtomRefIds() {
        List<String> atomRefIds = group.getAtoms() //
                .stream() //
                .map(Referenceable::getReferenceId) //
                .collect(Collectors.toList());
        return new OneLinerJsonArray(atomRefIds);
    }

    private Optional<OneLinerJsonArray> generateBondRefIds() {
        List<String> bondRefIds = group.getBonds() //
                .stream() //
                .map(Referenceable::getReferenceId) //
                .collect(Collectors.toList());

        return bondRefIds.isEmpty() //
                ? Optional.empty() //
                : Optional.of(new OneLinerJsonArray(bondRefIds));
    }

    /**
     * Same mapping as generateBondRefIds but generic, used for the head and tail lists. An empty
     * list yields no key at all.
     */
    private <T extends Referenceable> Optional<OneLinerJsonArray> generateRefIds(List<T> refs) {
        if (refs.isEmpty()) {
            return Optional.empty();
        }
        List<String> refIds = refs.stream().map(Referenceable::getReferenceId).toList();

        return Optional.of(new OneLinerJsonArray(refIds));
    }

    private JsonArray generateAttachmentPointArray() {
        JsonArray jsonArray = new JsonArray();
        // Entries are exported in the map's iteration order, with each key passed to
        // AttachmentPointExporter together with its point.
        List<Map.Entry<Integer, AttachmentPoint>> attachmentPointEntries = new ArrayList<>( //
                ((Abbreviation) group).getAttachmentPoints().entrySet());
        for (Map.Entry<Integer, AttachmentPoint> entry : attachmentPointEntries) {
            jsonArray.addValue(new AttachmentPointExporter(entry.getKey(), entry.getValue()).toJson());
        }
        return jsonArray;
    }

    private JsonObject generateRepetition(RepeatingUnit group) {
        JsonObject repetitionJson = new JsonObject();

        // A repeating unit without a repetition label stops the whole export with
        // IllegalStateException instead of writing an incomplete object.
        group.getRepetitionLabel().ifPresentOrElse(value -> repetitionJson.addProperty("value", value), () -> {
            throw new IllegalStateException("Group can have label, but it is missing");
        });

        // A missing pattern defaults to head-to-tail, so "pattern" is always written.
        RepetitionPattern pattern = group.getRepetitionPattern().orElse(RepetitionPattern.HEAD_TO_TAIL);
        repetitionJson.addProperty("pattern", convert(pattern));
        repetitionJson.addProperty("flip", group.isFlipped());

        generateRefIds(group.getHead()) //
                .ifPresent(headJson -> repetitionJson.addProperty("head", headJson));
        generateRefIds(group.getTail()) //
                .ifPresent(tailJson -> repetitionJson.addProperty("tail", tailJson));

        return repetitionJson;
    }

    private String convert(RepetitionPattern pattern) {
        // EITHER_OR_UNKNOWN is written as "UNKNOWN". The switch has no default, so adding a
        // constant to the enum makes this fail to compile until the constant is mapped.
        return switch (pattern) {
            case HEAD_TO_HEAD -> "HEAD_TO_HEAD";
            case HEAD_TO_TAIL -> "HEAD_TO_TAIL";
            case EITHER_OR_UNKNOWN -> "UNKNOWN";
        };
    }
}
