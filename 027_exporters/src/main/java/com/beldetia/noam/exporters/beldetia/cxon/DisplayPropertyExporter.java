/*
 * Builds the display-properties section of a document export by filling the propertiesJson object
 * inherited from the superclass in a single pass. toJson first writes document-wide settings and
 * the z-order list. It then hands atom, bond, molecule, reaction and group display data to their
 * own exporters and nests each present result under its own key. General settings come from the
 * chosen DisplayProperties object, while z-order and the atom, bond, molecule and group custom
 * data are read from the document itself.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.ReactionDisplayProperties;

import java.util.List;
import java.util.Optional;

class DisplayPropertyExporter extends AbstractDisplayPropertyExporter {

    /**
     * The settings read by toJson: either the document's own, or an object the caller passes in,
     * such as a copy with defaults applied.
     */
    private final DisplayProperties displayProperties;

    private final ChemicalDocument document;

    /**
     * Exports the display properties the document itself returns.
     */
    DisplayPropertyExporter(
            ChemicalDocument document,
            DocumentExporterContext context) {

        super(context);
        this.document = document;
        this.displayProperties = document.getDisplayProperties();
    }

    /**
     * Exports a supplied DisplayProperties object instead of the document's, while custom display
     * data and extra properties are still taken from the document.
     */
    DisplayPropertyExporter(
            DisplayProperties displayProperties,
            ChemicalDocument document,
            DocumentExporterContext context) {
        super(context);
        this.displayProperties = displayProperties;
        this.document = document;
    }

    @Override
    public Optional<JsonObject> toJson() {
        exportDisplayProperties(displayProperties);
        exportAtomDisplayProperties(displayProperties.getAtomDisplayProperties());
        exportBondDisplayProperties(displayProperties.getBondDisplayProperties());
        exportMoleculeDisplayProperties(displayProperties.getMoleculeDisplayProperties());
        exportReactionDisplayProperties(displayProperties.getReactionDisplayProperties());
        exportGroupDisplayProperties();

        // An empty object means no step added anything, so the caller can drop the whole section
        // instead of writing an empty one.
        return propertiesJson.isEmpty() ? Optional.empty() : Optional.of(propertiesJson);
    }

    private void exportDisplayProperties(DisplayProperties dp) {
        // Each optional setting is written only when present; the default fill color goes out
        // under the key background.
        dp.getDefaultFillColor().ifPresent(backgroundColor -> propertiesJson.addProperty("background", backgroundColor));
        dp.getSaveProperties().ifPresent(saveProperties -> propertiesJson.addProperty("saveProperties", saveProperties));
        dp.getZoomFactor().ifPresent(zoomFactor -> propertiesJson.addProperty("zoomFactor", zoomFactor));
        getExportedPropertyLabelFont(dp).ifPresent(json -> propertiesJson.addProperty("propertyLabelFont", json));
        dp.getJournalStyle().ifPresent(journalStyle -> propertiesJson.addProperty("journalStyleName", journalStyle));

        // Z-order is read from the document's custom display properties, not from dp, so it is the
        // same whichever constructor built this exporter.
        List<Referenceable> zOrderedElements = document.getCustomDisplayProperties().getZOrderDisplayProperties()
                .getElementsInZOrder();
        // With no ordered elements the z-index key is left out; otherwise the array holds
        // reference IDs in list order, so elements A then B give [idA, idB].
        if (!zOrderedElements.isEmpty()) {
            var zOrderValue = new JsonArray();
            zOrderedElements.stream()
                    .map(Referenceable::getReferenceId)
                    .forEach(zOrderValue::addValue);

            propertiesJson.addArray("z-index", zOrderValue);
        }
    }

    private Optional<JsonObject> getExportedPropertyLabelFont(DisplayProperties dp) {
        // flatMap turns both an absent font and a font that FontExporter yields nothing for into
        // an empty result, so the key is skipped in either case.
        return dp.getPropertyLabelFont().flatMap(propertyLabelFont -> new FontExporter(propertyLabelFont).toJson())
        ;
    }

    private void exportAtomDisplayProperties(AtomDisplayProperties adp) {
        var exporter = new AtomDisplayPropertiesExporter(adp, document.getCustomDisplayProperties(), context);
        exporter.toJson()
                .ifPresent(json -> propertiesJson.addProperty("atomDisplayProperties", json));
    }

    private void exportBondDisplayProperties(BondDisplayProperties bdp) {
        var exporter = new BondDisplayPropertiesExporter(bdp, document.getCustomDisplayProperties(), context);
        exporter.toJson()
                .ifPresent(json -> propertiesJson.addProperty("bondDisplayProperties", json));
    }

    private void exportMoleculeDisplayProperties(MoleculeDisplayProperties mdp) {
        var exporter = new MoleculeDisplayPropertyExporter(mdp, document.getCustomDisplayProperties(), context);
        exporter.toJson()
                .ifPresent(json -> propertiesJson.addProperty("moleculeDisplayProperties", json));
    }

    private void exportReactionDisplayProperties(ReactionDisplayProperties rdp) {
        // Unlike the atom, bond and molecule exporters, this one receives the whole document
        // rather than only its custom display properties.
        var exporter = new ReactionDisplayPropertyExporter(rdp, document, context);
        exporter.toJson()
                .ifPresent(json -> propertiesJson.addProperty("reactionDisplayProperties", json));
    }

    private void exportGroupDisplayProperties() {
        // Group display data is built from the document's custom display properties and extra
        // properties container, without the export context.
        var exporter = new GroupDisplayPropertyExporter(document.getCustomDisplayProperties(),
                document.getExtraPropertiesContainer());
        exporter.toJson()
                .ifPresent(json -> propertiesJson.addProperty("groupDisplayProperties", json));
    }

}
