/*
 * Exports documents as JSON and parses the result with Jackson. The first test checks structure
 * and that display properties and graphical objects stay out by default. The second attaches
 * string properties and a colour to the nitrogen and turns both options on. The third puts double
 * quotes into the title and a property value, so the output parses only if they are escaped.
 */
package com.beldetia.noam.exporters.beldetia.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

class JsonExportTest {

    @Test
    void writesValidJsonWithMoleculesChargesAndWedge() throws Exception {
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toJson().build());
        JsonNode json = new ObjectMapper().readTree(exporter.export(ExportDocuments.alanineAndEthanol()));

        assertEquals("json", exporter.getFormat());
        assertEquals("alanine and ethanol", json.get("title").asText());
        JsonNode molecules = json.get("molecules");
        assertEquals(2, molecules.size());
        JsonNode alanine = molecules.get(0);
        assertEquals("m1", alanine.get("id").asText());
        assertEquals(6, alanine.get("atoms").size());
        assertEquals(5, alanine.get("bonds").size());
        JsonNode nitrogen = alanine.get("atoms").get(2);
        assertEquals("N", nitrogen.get("label").asText());
        assertEquals(1, nitrogen.get("charge").asInt());
        assertEquals(1.5, nitrogen.get("location").get("y").asDouble());
        assertEquals(-1, alanine.get("atoms").get(5).get("charge").asInt());
        // Atom 1 is the stereo centre, which has no charge set, and for it the charge key is left
        // out rather than written as 0.
        assertFalse(alanine.get("atoms").get(1).has("charge"));
        JsonNode wedge = alanine.get("bonds").get(1);
        assertEquals("DOWN", wedge.get("type").asText());
        assertEquals("a2", wedge.get("startAtom").asText());
        assertEquals("a3", wedge.get("endAtom").asText());
        JsonNode ethanol = molecules.get(1);
        assertEquals(3, ethanol.get("atoms").size());
        assertEquals("O", ethanol.get("atoms").get(2).get("label").asText());
        // display properties and graphical objects are written only when the context asks for them
        assertFalse(json.has("displayProperties"));
        assertFalse(json.has("graphicalObjects"));
    }

    @Test
    void writesAtomPropertiesColoursAndGraphicalObjectsWhenAsked() throws Exception {
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        Atom nitrogen = document.getMolecules().get(0).getAtoms().get(2);
        // Every value is added as a string; the asserts below show the exporter typing them:
        // "9.69" comes out as a number, "TRUE" as a JSON boolean, and "amine" stays text.
        document.getExtraProperties().add(nitrogen, "pKa", "9.69");
        document.getExtraProperties().add(nitrogen, "basic", "TRUE");
        document.getExtraProperties().add(nitrogen, "note", "amine");
        // Colours are set per atom and come out keyed by the atom's id a3 as a lower-case hex
        // string, Color.BLUE giving "#0000ff".
        document.getDisplayProperties().getAtomDisplayProperties().setAtomColor(nitrogen, Color.BLUE);

        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder()
                .withDisplayProperties(true).withGraphicalObjects(true).toJson().build());
        JsonNode json = new ObjectMapper().readTree(exporter.export(document));

        // Atom properties are written inside the atom object under "properties", not at document
        // level.
        JsonNode properties = json.get("molecules").get(0).get("atoms").get(2).get("properties");
        assertEquals(9.69, properties.get("pKa").asDouble());
        assertTrue(properties.get("basic").isBoolean());
        assertEquals("amine", properties.get("note").asText());
        // With graphical objects asked for, the key is present as an array even though this
        // document has no graphical elements added.
        assertTrue(json.get("graphicalObjects").isArray());
        assertEquals("#0000ff", json.get("displayProperties").get("atomDisplayProperties").get("a3").get("color").asText());
    }

    @Test
    void writesQuotesInTextAsValidJson() throws Exception {
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        document.setTitle("the \"dry\" set");
        Atom nitrogen = document.getMolecules().get(0).getAtoms().get(2);
        document.getExtraProperties().add(nitrogen, "note", "a \"primary\" amine");

        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder()
                .withDisplayProperties(true).toJson().build());
        // readTree throws on an unescaped quote, so a successful parse plus the exact strings read
        // back show that the quotes were escaped.
        JsonNode json = new ObjectMapper().readTree(exporter.export(document));

        assertEquals("the \"dry\" set", json.get("title").asText());
        JsonNode atom = json.get("molecules").get(0).get("atoms").get(2);
        assertEquals("a \"primary\" amine", atom.get("properties").get("note").asText());
    }
}
