/*
 * Turns one group of atoms and bonds into a JSON object and recurses into its subgroups. toJson
 * writes the fields every group shares (id, type label, atom and bond reference IDs). It then adds
 * at most one type-specific block, chosen by the group's runtime class, followed by nested
 * subgroups and extra properties. Subgroups are exported by new GroupExporter instances that share
 * the same extra properties container, so the JSON nesting follows the group tree. The returned
 * Optional is always present.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.extra.ExtraPropertiesContainer;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

class GroupExporter implements JsonExporter<JsonObject> {

    private final Group group;

    /**
     * Used to look up this group's extra properties, and passed unchanged to every nested
     * GroupExporter.
     */
    private final ExtraPropertiesContainer extraPropertiesContainer;


    GroupExporter(final Group group, final ExtraPropertiesContainer extraPropertiesContainer) {
        this.group = group;
        this.extraPropertiesContainer = extraPropertiesContainer;
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject groupJson = new JsonObject();
        // The common fields go first; the branch chain then adds fields for at most one group
        // type, the first listed type the group is an instance of, and a group of none of these
        // types gets only the common fields.
        exportCommon(groupJson);

        // no exporters here, as the group attributes go into the common object JSON structure
        if (group instanceof Abbreviation abbreviation) {
            exportAbbreviation(abbreviation, groupJson);
        } else if (group instanceof RepeatingGroup repeatingGroup) {
            exportRepeatingGroup(repeatingGroup, groupJson);
        } else if (group instanceof MultipleGroup multipleGroup) {
            // Multiplicity is written for every multiple group, unlike the optional fields in the
            // other branches.
            groupJson.addProperty("multiplicity", multipleGroup.getMultiplicity());
        } else if (group instanceof Component component) {
            component.getOrder().ifPresent(order -> groupJson.addProperty("order", order));
        } else if (group instanceof GeneralGroup generalGroup) {
            exportGeneralGroup(generalGroup, groupJson);
        }

        // The groups key is left out for a group with no subgroups.
        if (!group.getGroups().isEmpty()) {
            groupJson.addArray("groups", getGroupArrayJson());
        }

        exportExtraProps(groupJson);

        return Optional.of(groupJson);
    }

    private void exportCommon(final JsonObject json) {
        // atoms is written even as an empty array, while bonds below is left out when empty.
        json.addProperty("id", group.getReferenceId())
                .addProperty("type", new GroupTypeConverter().convert(group))
                .addProperty("atoms", generateAtomRefIds());

        generateBondRefIds().ifPresent( bondRefIds -> json.addProperty("bonds", bondRefIds));
    }

    private void exportAbbreviation(Abbreviation abbreviation, JsonObject json) {
        json.addProperty("name", abbreviation.getName());
        abbreviation.getLocation().ifPresent(json::addLocation);
        // attachmentPoints is written even when the abbreviation has none, as an empty array.
        json.addProperty("attachmentPoints", generateAttachmentPointArray());
    }

    private void exportRepeatingGroup(RepeatingGroup repeatingGroup, JsonObject json) {
        // A repeating unit nests its label, pattern, flip, head and tail under a repetition
        // object, while a copolymer writes pattern, flip, head and tail directly on the group
        // object; other repeating groups get no fields here.
        if (repeatingGroup instanceof RepeatingUnit repeatingUnit) {
            JsonObject common = new JsonObject();
            common.addProperty("value", repeatingUnit.getRepetitionLabel());
            generateRepeatingCommon(repeatingGroup, common);
            json.addProperty("repetition", common);
            repeatingUnit.getMdlConvention()
                    .ifPresent(convention -> json.addProperty("convention", convention.name()));

        } else if (repeatingGroup instanceof Copolymer copolymer) {
            generateRepeatingCommon(repeatingGroup, json);
            copolymer.getPolymerization()
                    .ifPresent(polymerization -> json.addProperty("polymerization", polymerization.name()));
        }

    }

    private void exportGeneralGroup(GeneralGroup group, JsonObject json) {
        group.getLabel().ifPresent(label -> json.addProperty("label", label));
        group.getMdlConvention().ifPresent(convention -> json.addProperty("convention", convention.name()));
    }

    private void exportExtraProps(JsonObject groupJson) {
        // Extra properties are written only when the container holds some for this group and the
        // exporter returns a result.
        var properties = extraPropertiesContainer.getExtraProperties(group);
        if (!properties.isEmpty()) {
            new ExtraPropertyExporter(properties).toJson()
                    .ifPresent(json -> groupJson.addProperty("properties", json));
        }
    }

    private OneLinerJsonArray generateAtomRefIds() {
        var atomRefIds = group.getAtoms()
                .map(Referenceable::getReferenceId);
        return new OneLinerJsonArray(atomRefIds);
    }

    private Optional<OneLinerJsonArray> generateBondRefIds() {
        // Regular bonds come first, then position-variation bonds; for example, bonds b1 and b2
        // plus variation bond v1 give the reference IDs [b1, b2, v1].
        var bondRefIds = (Stream.concat(group.getBonds().stream(), group.getPositionVariationBonds().stream()))
                .map(Referenceable::getReferenceId);
        var oneLiner = new OneLinerJsonArray(bondRefIds);
        return oneLiner.isEmpty() ? Optional.empty() : Optional.of(oneLiner);
    }

    /**
     * Returns empty for an empty list, so the head and tail keys are left out rather than written
     * as empty arrays.
     */
    private <T extends Referenceable> Optional<OneLinerJsonArray> generateRefIds(List<T> refs) {
        if (refs.isEmpty()) {
            return Optional.empty();
        }
        var refIds = refs.stream()
                .map(Referenceable::getReferenceId);
        return Optional.of(new OneLinerJsonArray(refIds));
    }

    private JsonArray generateAttachmentPointArray() {
        final JsonArray jsonArray = new JsonArray();
        // The cast holds because the only caller is exportAbbreviation; entries are copied into a
        // list and visited in the map's iteration order, each exported with its key as the
        // attachment ID, and points whose exporter returns empty are skipped.
        var attachmentPointEntries = new ArrayList<>(((Abbreviation) group).getAttachmentPoints().entrySet());
        for (var entry : attachmentPointEntries) {
            var attachmentId = entry.getKey();
            var attachmentPoint = entry.getValue();
            var attachmentPointExporter = new AttachmentPointExporter(attachmentId, attachmentPoint);
            attachmentPointExporter.toJson()
                    .ifPresent(jsonArray::addValue);
        }
        return jsonArray;
    }

    private JsonObject generateRepeatingCommon(RepeatingGroup group, JsonObject common) {
        // Fills the given object in place, adding each of pattern, flip, head and tail only when
        // present, so a repeating group with none of them set contributes nothing.
        group.getRepetitionPattern().ifPresent(pattern -> common.addProperty("pattern", pattern.name()));
        group.isFlipped().ifPresent(flipped -> common.addProperty("flip", flipped));
        generateRefIds(group.getHead()).ifPresent(headJson -> common.addProperty("head", headJson));
        generateRefIds(group.getTail()).ifPresent(tailJson -> common.addProperty("tail", tailJson));
        return common;
    }

    private Stream<JsonObject> getGroupArrayJson() {
        return group.getGroups()
                .stream()
                .map(group -> new GroupExporter(group, extraPropertiesContainer).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get);
    }


}
