/*
 * Turns a whole ChemicalDocument into the top-level CXON JSON object. toJson runs one step per
 * section in a fixed order, and each step writes into the same object: schema and version first,
 * then title and comment, then chemistry (molecules, electrons, reactions, Markush structures,
 * calculation boxes, attached data), and finally graphics and display properties. Most sections
 * hand each element to a dedicated exporter and keep only the results that come back present. The
 * export flavor in the context decides whether graphical objects and display properties are
 * written, and whether display defaults are applied first.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.cxon.CxonSchemaProvider;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;

import java.util.Optional;
import java.util.stream.Stream;

class DocumentExporter {

    /**
     * Created once and shared by all instances; the schema URL and version below are read from it
     * once, when the class is initialised.
     */
    private final static CxonSchemaProvider cxonSchemaProvider = new CxonSchemaProvider();

    private final static String cxonSchemaUrl = cxonSchemaProvider.getSchemaUrl();
    private final static String cxonSchemaVersion = cxonSchemaProvider.getVersionAsString();

    private final ChemicalDocument document;
    private final DocumentExporterContext context;

    public DocumentExporter(
            ChemicalDocument document,
            DocumentExporterContext context) {
        this.document = document;
        this.context = context;
    }

    /**
     * Keys are added in the call order below; $schema and $version are written for every document,
     * while the other keys depend on content and flavor.
     */
    public JsonObject toJson() {
        var json = new JsonObject();
        exportSchema(json);
        exportVersion(json);
        exportTitle(json);
        exportComment(json);
        exportMolecules(json);
        exportGraphicalElectrons(json);
        exportReactionExtraProperties(json);
        exportMarkushExtraProperties(json);
        exportCalculationBoxes(json);
        exportAttachedData(json);
        exportGraphicalObjects(json);
        exportDisplayProperties(json);

        return json;
    }

    private void exportSchema(final JsonObject json) {
        json.addProperty("$schema", cxonSchemaUrl);
    }

    private void exportVersion(final JsonObject json) {
        json.addProperty("$version", cxonSchemaVersion);
    }

    private void exportTitle(final JsonObject json) {
        document.getTitle().ifPresent(title -> json.addProperty("title", title));
    }

    private void exportComment(final JsonObject json) {
        document.getComment().ifPresent(comment  -> json.addProperty("comment", comment));
    }

    private void exportMolecules(final JsonObject json) {
        new MoleculesExporter(document.getMolecules(), document.getExtraPropertiesContainer()).toJson()
                .ifPresent(molecules -> json.addProperty("molecules", molecules));
    }

    private void exportGraphicalElectrons(final JsonObject json) {
        // The section is skipped only when both lists are empty; if either has entries, both
        // arrays are written, so one of them may be empty.
        if (document.getElectrons().isEmpty() && document.getElectronFlows().isEmpty()) {
            return;
        }
        var graphicalElectrons = new JsonObject();
        graphicalElectrons.addArray("electrons", getExportedElectrons());
        graphicalElectrons.addArray("electronFlows", getExportedElectronFlows());
        json.addProperty("graphicalElectrons", graphicalElectrons);
    }

    private Stream<JsonObject> getExportedElectrons() {
        // Each electron is exported together with its own extra properties, and electrons whose
        // exporter returns empty are dropped from the array.
        return document.getElectrons()
                .stream()
                .map(electron -> new ElectronExporter(electron, document.getExtraProperties(electron)).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    private Stream<JsonObject> getExportedElectronFlows() {
        return document.getElectronFlows()
                .stream()
                .map(eFlow -> new ElectronFlowExporter(eFlow, document.getExtraProperties(eFlow)).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    private void exportReactionExtraProperties(final JsonObject json) {
        // The reactions key is added even when the document has no reactions or none of them
        // exports, giving an empty array.
        final JsonArray propsJson = new JsonArray();
        document.getReactions()
                .stream()
                .map(reaction -> new ReactionExporter(reaction,
                        document.getExtraPropertiesContainer()).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(propsJson::addValue);
        json.addArray("reactions", propsJson);
    }

    private void exportMarkushExtraProperties(final JsonObject json) {
        // This follows the same pattern as reactions: the markushStructures key is always written,
        // possibly as an empty array.
        final JsonArray propsJson = new JsonArray();
        document.getMarkushStructures().stream()
                .map(markush -> new MarkushExporter(markush,
                        document.getExtraPropertiesContainer()).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(propsJson::addValue);
        json.addArray("markushStructures", propsJson);
    }

    private void exportCalculationBoxes(final JsonObject json) {
        if (document.getCalculationBoxes().isEmpty()) {
            return;
        }
        JsonArray jsonArray = new JsonArray();
        document.getCalculationBoxes()
                .stream()
                .map(calculationBox -> new CalculationBoxExporter(calculationBox, document.getExtraProperties(calculationBox)).toJson())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(jsonArray::addValue);

        // Unlike reactions, this key is omitted when every box fails to export, so a document
        // whose boxes all return empty gets no calculationBoxes entry.
        if (!jsonArray.isEmpty()) {
            json.addArray("calculationBoxes", jsonArray);
        }
    }

    private void exportAttachedData(final JsonObject json) {
        // Only an empty list skips the key; if data exists but every conversion fails,
        // attachedData is still written as an empty array.
        if (document.getAttachedData().isEmpty()) {
            return;
        }

        var exportedAttachedDataStream = document.getAttachedData()
                .stream()
                .map(this::getAttachedDataExporter)
                .map(AttachedDataExporter::toJson) // map to Optional<JsonObject>
                .filter(Optional::isPresent) // filter the unsuccessful conversions out
                .map(Optional::get); // create a stream with the present Json objects

        json.addArray("attachedData", exportedAttachedDataStream);
    }

    private AttachedDataExporter getAttachedDataExporter(AttachedData data) {
        // When the custom display properties give this data a position, the exporter receives it;
        // otherwise the constructor without a position is used.
        return getPosition(data).map(attachedDataPosition -> new AttachedDataExporter(data, attachedDataPosition))
                .orElseGet(() -> new AttachedDataExporter(data));
    }

    private Optional<CustomAttachedDataDisplayProperties.AttachedDataPosition> getPosition(AttachedData data) {
        // Two optional lookups run in turn: first the display properties for this data, then the
        // position inside them; if either is absent, the result is empty.
        return document.getCustomDisplayProperties()
                .getDisplayProperties(data)
                .flatMap(caddp -> caddp.getAttachedDataPosition(data));
    }

    private void exportGraphicalObjects(final JsonObject json) {
        // The CHEMICAL_CONTENT_ONLY flavor carries no graphical objects and no display properties.
        if (context.getExportFlavor() == ExportFlavor.CHEMICAL_CONTENT_ONLY) {
            return;
        }
        // One visitor is shared across all graphical elements and collects their JSON as each
        // element accepts it.
        var graphicalVisitor = new ExporterGraphicalElementVisitor(document.getExtraPropertiesContainer());
        for (var graphicalElement : document.getGraphicalElements()) {
            graphicalElement.accept(graphicalVisitor);
        }

        // graphicalObjects is written only when the visitor collected something.
        var graphicalObjects = graphicalVisitor.getJsonArrayForGraphObjects();
        if (!graphicalObjects.isEmpty()) {
            json.addProperty("graphicalObjects", graphicalObjects);
        }
    }

    private void exportDisplayProperties(final JsonObject json) {
        if (context.getExportFlavor() == ExportFlavor.CHEMICAL_CONTENT_ONLY) {
            return;
        }
        Optional<JsonObject> exportedOpt;
        // WITH_DISPLAY_DEFAULTS works on a copy of the document's display properties, so the
        // defaults are set on that copy and not on the object the document returned; the copy then
        // goes through the three-argument DisplayPropertyExporter constructor.
        if (context.getExportFlavor() == ExportFlavor.WITH_DISPLAY_DEFAULTS) {
            DisplayProperties copy = document.getDisplayProperties().copy();
            context.getDisplayDefaults().setDefaultsOptionally(copy);
            exportedOpt = new DisplayPropertyExporter(copy, document, context).toJson();
        } else {
            // Every remaining flavor exports the document's display properties as they are.
            exportedOpt = new DisplayPropertyExporter(document, context).toJson();
        }

        // An empty result, meaning no display setting produced output, leaves out the
        // displayProperties key.
        exportedOpt.ifPresent(o -> json.addProperty("displayProperties", o));
        }

}
