/*
 * Exports the alanine and ethanol document as CXON and parses the bytes with Jackson to check the
 * version and schema header, the title, both molecules' atom and bond counts, the two charges, a
 * coordinate, the hashed wedge and ethanol's OH group.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

class CxonExportTest {

    @Test
    void writesValidJsonWithMoleculesChargesWedgeAndGroup() throws Exception {
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toCxon().build());
        JsonNode cxon = new ObjectMapper().readTree(exporter.export(ExportDocuments.alanineAndEthanol()));

        assertEquals("cxon", exporter.getFormat());
        assertEquals("1.0.0", cxon.get("$version").asText());
        assertEquals("https://schema-host.example/schema/cxon/1.0.0/schema.json", cxon.get("$schema").asText());
        assertEquals("alanine and ethanol", cxon.get("title").asText());

        JsonNode molecules = cxon.get("molecules");
        assertEquals(2, molecules.size());
        JsonNode alanine = molecules.get(0);
        assertEquals(6, alanine.get("atoms").size());
        assertEquals(5, alanine.get("bonds").size());
        // Atom 2 is a3, the nitrogen, and atom 5 is a6, the anionic oxygen, matching the order in
        // which ExportDocuments adds them.
        assertEquals(1, alanine.get("atoms").get(2).get("charge").asInt());
        assertEquals(-1, alanine.get("atoms").get(5).get("charge").asInt());
        assertEquals(1.5, alanine.get("atoms").get(2).get("location").get("y").asDouble());
        // Bond 1 is b2, the hashed wedge, whose start must stay the stereo centre a2.
        JsonNode wedge = alanine.get("bonds").get(1);
        assertEquals("DOWN", wedge.get("type").asText());
        assertEquals("a2", wedge.get("startAtom").asText());

        // The group lists its atoms by id, here only the oxygen a9.
        JsonNode group = molecules.get(1).get("groups").get(0);
        assertEquals("ABBREVIATION", group.get("type").asText());
        assertEquals("OH", group.get("name").asText());
        assertEquals("a9", group.get("atoms").get(0).asText());
    }
}
