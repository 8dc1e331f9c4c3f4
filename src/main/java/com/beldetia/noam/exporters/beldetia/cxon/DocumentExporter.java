/*
 * Builds the top-level JSON object for a whole chemical document. toJson writes the schema URL and
 * version, the title and an optional comment. Then come the molecule, reaction and Markush arrays,
 * each element built by its own exporter with the document's shared extra properties, and optional
 * electron, attached-data, graphical-object and display-property sections. The export flavor
 * controls the last two sections: CHEMICAL_CONTENT_ONLY drops both, WITH_DISPLAY_DEFAULTS passes
 * true for exporting display defaults, and any other flavor passes false.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.cxon.CxonSchemaProvider;
import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

class DocumentExporter implements JsonExporter {

    /**
     * Supplies the "$schema" URL and "$version" string written at the top of every document.
     */
    private final CxonSchemaProvider cxonSchemaProvider = new CxonSchemaProvider();
    private final ChemicalDocument document;
    private final ExportFlavor exportFlavor;

    public DocumentExporter(ChemicalDocument document) {
        // When no flavor is given, WITHOUT_DISPLAY_DEFAULTS is used. It keeps graphics and display
        // properties but does not ask for default display values.
        this(document, ExportFlavor.WITHOUT_DISPLAY_DEFAULTS);
    }

    public DocumentExporter(ChemicalDocument document, ExportFlavor exportFlavor) {
        this.document = document;
        this.exportFlavor = exportFlavor;
    }

    @Override
    public JsonObject toJson() {
        JsonObject jsonObjectForDocument = new JsonObject();
        jsonObjectForDocument.addProperty("$schema", cxonSchemaProvider.getSchemaUrl());
        jsonObjectForDocument.addProperty("$version", cxonSchemaProvider.getVersionAsString());
        jsonObjectForDocument.addProperty("title", document.getTitle());
        getComment().ifPresent(c -> jsonObjectForDocument.addProperty("comment", c));
        // The molecules, reactions and markushStructures arrays are always present, empty when the
        // document has none. The optional sections are left out entirely when they have nothing to
        // hold.
        jsonObjectForDocument.addArray("molecules", createMoleculeArray());
        createGraphicalElectronObject()
            .ifPresent(ge -> jsonObjectForDocument.addProperty("graphicalElectrons", ge));
        jsonObjectForDocument.addArray("reactions", createReactionArray());
        jsonObjectForDocument.addArray("markushStructures", createMarkushArray());
        // The attachedData key appears only when the document has at least one attached data item.
        if (!document.getAttachedData().isEmpty()) {
            jsonObjectForDocument.addArray("attachedData", createAttachedDataList());
        }
        createGraphicalObjects().ifPresent(
            go -> jsonObjectForDocument.addProperty("graphicalObjects", go));
        createDisplayPropertiesObject().ifPresent(
            o -> jsonObjectForDocument.addProperty("displayProperties", o));
        return jsonObjectForDocument;
    }

    private Optional<String> getComment() {
        String comment = document.getComment();
        // A null comment and an empty comment are treated alike: no "comment" key is written.
        return comment != null && !comment.isEmpty() ? Optional.of(comment) : Optional.empty();
    }

    private JsonArray createMoleculeArray() {
        JsonArray moleculeArray = new JsonArray();
        for (Molecule molecule : document.getMolecules()) {
            // Every molecule exporter receives the same document-wide extra properties map;
            // reactions and Markush structures below get it too.
            moleculeArray.addValue(new MoleculeExporter(molecule, document.getExtraProperties()).toJson());
        }
        return moleculeArray;
    }

    private JsonArray createReactionArray() {
        JsonArray reactionArray = new JsonArray();
        for (Reaction reaction : document.getReactions()) {
            reactionArray.addValue(new ReactionExporter(reaction, document.getExtraProperties()).toJson());
        }
        return reactionArray;
    }

    private JsonArray createMarkushArray() {
        JsonArray markushArray = new JsonArray();
        for (MarkushStructure markush : document.getMarkushStructures()) {
            markushArray.addValue(new MarkushExporter(markush, document.getExtraProperties()).toJson());
        }
        return markushArray;
    }

    private List<JsonValue> createAttachedDataList() {
        return document.getAttachedData()
            .stream()
            .map(data -> new AttachedDataExporter(data).toJson())
            .collect(Collectors.toList());
    }

    private Optional<JsonArray> createGraphicalObjects() {
        if (exportFlavor == ExportFlavor.CHEMICAL_CONTENT_ONLY) {
            return Optional.empty();
        }

        // The visitor collects JSON for each graphical element it visits, and the array is read
        // only after every element has been visited.
        ExporterGraphicalElementVisitor graphicalVisitor = new ExporterGraphicalElementVisitor();
        for (GraphicalElement graphicalElement : document.getGraphicalElements()) {
            graphicalElement.accept(graphicalVisitor);
        }
        final JsonArray graphicalObjects = graphicalVisitor.getJsonArrayForGraphObjects();
        // An empty array becomes Optional.empty, so no "graphicalObjects" key is written.
        return graphicalObjects.isEmpty() ? Optional.empty() : Optional.of(graphicalObjects);
    }

    private Optional<JsonObject> createDisplayPropertiesObject() {
        if (exportFlavor == ExportFlavor.CHEMICAL_CONTENT_ONLY) {
            return Optional.empty();
        }

        DisplayPropertyExporter displayPropertyExporter = new DisplayPropertyExporter(
                document,
                exportFlavor == ExportFlavor.WITH_DISPLAY_DEFAULTS);
        final JsonObject o = displayPropertyExporter.toJson();
        return o.isEmpty() ? Optional.empty() : Optional.of(o);
    }

    private Optional<JsonObject> createGraphicalElectronObject() {
        // The object is built when either list has entries. Both the "electrons" and
        // "electronFlows" arrays are then included, and one of them may be empty.
        if (document.getElectrons().isEmpty() && document.getElectronFlows().isEmpty()) {
            return Optional.empty();
        }
        JsonObject graphicalElectrons = new JsonObject();
        graphicalElectrons.addArray("electrons", document.getElectrons().stream()
                .map(ElectronExporter::new)
                .map(JsonExporter::toJson)
                .collect(Collectors.toList()));
        graphicalElectrons.addArray("electronFlows", document.getElectronFlows().stream()
                .map(ElectronFlowExporter::new)
                .map(JsonExporter::toJson)
                .collect(Collectors.toList()));
        return Optional.of(graphicalElectrons);
    }
}
