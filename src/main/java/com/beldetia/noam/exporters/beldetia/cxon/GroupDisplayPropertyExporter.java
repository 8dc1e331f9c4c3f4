/*
 * Builds the group display-properties JSON for a whole document. The constructor walks molecules,
 * Markush structures and reactions and gathers their groups up front. toJson then looks up each
 * group in the document's group display properties and writes an entry holding its contraction
 * flag, formatted label and brackets. A group gets an entry only if at least one of these is set.
 * If no group qualifies, the result is an empty object with no "customized" key.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;

class GroupDisplayPropertyExporter implements JsonExporter {

    private final GroupDisplayProperties groupDisplayProperties;
    private final ChemicalDocument document;
    private final List<Group> customizedGroups;

    /**
     * toJson fills and returns this field, so calling toJson again works on the same object rather
     * than a fresh one.
     */
    private final JsonObject propertiesJson = new JsonObject();

    GroupDisplayPropertyExporter(ChemicalDocument document) {
        this.document = document;
        this.groupDisplayProperties = document.getDisplayProperties().getGroupDisplayProperties();
        // The group list is fixed here, so groups added to the document after construction are not
        // exported.
        this.customizedGroups = getAllGroups();
    }

    @Override
    public JsonObject toJson() {
        JsonArray jsonArray = generateCustomGroupProperties();
        // Leaves the key out entirely instead of writing an empty array.
        if (jsonArray.isEmpty()) {
            return propertiesJson;
        }
        propertiesJson.addProperty("customized", jsonArray);

        return propertiesJson;
    }

    private JsonArray generateCustomGroupProperties() {
        JsonArray groupArray = new JsonArray();

        for (Group group : customizedGroups) {
            JsonObject currentGroupJson = new JsonObject();
            currentGroupJson.addProperty("id", group.getReferenceId());

            addContracted(group, currentGroupJson);
            addFormatted(group, currentGroupJson);
            addBrackets(group, currentGroupJson);

            // The object always holds "id", so a size of exactly 1 means none of the three add
            // methods wrote anything and the group is dropped. For example, a group that is only
            // contracted has size 2 and is kept.
            if (currentGroupJson.size() != 1) {
                groupArray.addValue(currentGroupJson);
            }
        }
        return groupArray;
    }

    private void addContracted(Group group, JsonObject groupJson) {
        if (groupDisplayProperties.isContracted(group)) {
            groupJson.addProperty("contracted", true);
        }
    }

    private void addFormatted(Group group, JsonObject groupJson) {
        List<FormattedText> formattedLabel = groupDisplayProperties.getFormattedLabel(group);
        if (!formattedLabel.isEmpty()) {
            groupJson.addProperty(JsonFactory.toArray("formattedLabel", formattedLabel));
        }
    }

    private void addBrackets(Group group, JsonObject groupJson) {
        List<Bracket> brackets = groupDisplayProperties.getBrackets(group);

        JsonArray bracketArray = new JsonArray();
        // Each bracket goes through the same BracketExporter used for drawn brackets in the
        // graphics array.
        brackets.forEach(bracket -> bracketArray.addValue(new BracketExporter(bracket).toJson()));
        if (!bracketArray.isEmpty()) {
            groupJson.addProperty("brackets", bracketArray);
        }
    }


    /**
     * Groups are gathered in order: molecules, then Markush structures, then reactions. Nothing
     * removes duplicates, so a group reachable from two places is listed, and can be exported,
     * twice.
     */
    private List<Group> getAllGroups() {
        List<Group> groupsInDocument = new ArrayList<>();
        for (Molecule molecule : document.getMolecules()) {
            groupsInDocument.addAll(molecule.getGroups().values());
        }

        for (MarkushStructure markush : document.getMarkushStructures()) {
            extractFromMarkush(groupsInDocument, markush);
        }

        for (Reaction reaction : document.getReactions()) {
            extractFromReaction(groupsInDocument, reaction);
        }

        return groupsInDocument;
    }

    /**
     * A scaffold may be a molecule or a reaction. Any other scaffold type adds no groups of its
     * own, but its R-definition alternatives below are still scanned.
     */
    private void extractFromMarkush(List<Group> groups, MarkushStructure markush) {
        MarkushScaffold scaffold = markush.getScaffold();

        if (scaffold instanceof Molecule) {
            groups.addAll(((Molecule) scaffold).getGroups().values());
        } else if (scaffold instanceof Reaction) {
            extractFromReaction(groups, (Reaction) scaffold);
        }

        for (String definition : markush.getRDefinitionNames()) {
            for (Molecule alternative : markush.getRDefinition(definition).getAlternatives()) {
                groups.addAll(alternative.getGroups().values());
            }
        }
    }

    private void extractFromReaction(List<Group> groups, Reaction reaction) {
        for (Molecule molecule : reaction.getReactants()) {
            groups.addAll(molecule.getGroups().values());
        }

        for (Molecule molecule : reaction.getAgents()) {
            groups.addAll(molecule.getGroups().values());
        }

        for (Molecule molecule : reaction.getProducts()) {
            groups.addAll(molecule.getGroups().values());
        }
    }

    private boolean isCustomized(Group group) {
        return groupDisplayProperties.isContracted(group)
                || !groupDisplayProperties.getFormattedLabel(group).isEmpty()
                || !groupDisplayProperties.getBrackets(group).isEmpty();
    }
}
