/*
 * Checks the JSON importer in two ways. Output of DocumentExporter for
 * ExportDocuments.alanineAndEthanol() is read back with DocumentImporter. Hand-written JSON tests
 * fields, atom properties, graphics and an empty property value. Atoms are named by string ids
 * that bonds point to through startAtom and endAtom. Three malformed inputs must each end in
 * FormatMismatchException: a syntax error, a stray bracket and a bond to a missing atom.
 */
package com.beldetia.noam.importers.beldetia.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.PolyLine;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JsonImportTest {

    /**
     * Methylammonium with an up wedge from C to N, a +1 charge and a property on N, an atom field
     * that the importer does not read, a red line and an arrow with a styled head.
     */
    private static final String METHYLAMMONIUM = String.join("\n",
            "{",
            "  \"title\": \"hand written\",",
            "  \"molecules\": [ {",
            "    \"id\": \"m1\",",
            "    \"atoms\": [",
            "      { \"id\": \"a1\", \"label\": \"C\", \"nature\": \"ELEMENT\", \"location\": { \"x\": 0, \"y\": 0 } },",
            "      { \"id\": \"a2\", \"label\": \"N\", \"charge\": 1, \"isotope\": 15,",
            "        \"location\": { \"x\": 1.54, \"y\": \"0.5\" }, \"properties\": { \"pKa\": 10.6 } }",
            "    ],",
            "    \"bonds\": [ { \"id\": \"b1\", \"type\": \"UP\", \"startAtom\": \"a1\", \"endAtom\": \"a2\" } ]",
            "  } ],",
            "  \"graphicalObjects\": [",
            "    { \"shape\": \"line\", \"lineColor\": \"#FF0000\", \"points\": [ { \"x\": 0, \"y\": 2 }, { \"x\": 2, \"y\": 2 } ] },",
            "    { \"shape\": \"arrow\", \"tail\": { \"x\": 3, \"y\": 0 },",
            "      \"head\": { \"x\": 6, \"y\": 0, \"length\": 0.8, \"width\": 0.4 } }",
            "  ]",
            "}");

    @Test
    void importsTheJsonExportOfTwoMoleculesWithChargesAndAWedge() throws Exception {
        byte[] json = new DocumentExporter(DocumentExporterContext.builder().toJson().build())
                .export(ExportDocuments.alanineAndEthanol());

        // Export and import form a round trip: the exporter's bytes are decoded as UTF-8 and
        // handed to the importer as text.
        ChemicalDocument document = new DocumentImporter().importDocument(
                new String(json, StandardCharsets.UTF_8), DocumentImporterContext.builder().asJSON().build());

        assertEquals(2, document.getMolecules().size());
        Molecule alanine = document.getMolecules().get(0);
        // The exporter's molecule id m1 is kept as the reference id.
        assertEquals("m1", alanine.getReferenceId());
        assertEquals(6, alanine.getAtoms().size());
        assertEquals(5, alanine.getBonds().size());
        // Index 2 is the nitrogen, charged +1; index 5 carries the -1 charge and index 1 is
        // neutral.
        Atom nitrogen = alanine.getAtoms().get(2);
        assertEquals("N", nitrogen.getSymbol());
        assertEquals(1, nitrogen.getCharge());
        assertEquals(1.5, nitrogen.getLocation().getY(), 1e-9);
        assertEquals(-1, alanine.getAtoms().get(5).getCharge());
        assertEquals(0, alanine.getAtoms().get(1).getCharge());
        // Bond 1 is a DOWN wedge whose start is atom a2 and whose end is the nitrogen; its display
        // style matches its type.
        Bond wedge = alanine.getBonds().get(1);
        assertEquals(BondType.DOWN, wedge.getType());
        assertEquals("a2", wedge.getStart().getReferenceId());
        assertEquals(nitrogen, wedge.getEnd());
        assertEquals(BondStyle.DOWN, document.getDisplayProperties().getBondDisplayProperties().getBondStyle(wedge));
        assertEquals(BondType.DOUBLE, alanine.getBonds().get(3).getType());
        // The second molecule keeps its own three atoms and two bonds, with the oxygen last.
        Molecule ethanol = document.getMolecules().get(1);
        assertEquals(3, ethanol.getAtoms().size());
        assertEquals(2, ethanol.getBonds().size());
        assertEquals("O", ethanol.getAtoms().get(2).getSymbol());
    }

    @Test
    void importsAHandWrittenDocumentWithPropertiesAndGraphics() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(
                METHYLAMMONIUM, DocumentImporterContext.builder().asJSON().build());

        Molecule molecule = document.getMolecules().get(0);
        Atom nitrogen = molecule.getAtoms().get(1);
        assertEquals(1, nitrogen.getCharge());
        // The y value is written as the string "0.5" and still reads as a number.
        assertEquals(0.5, nitrogen.getLocation().getY(), 1e-9);
        // The numeric property 10.6 comes back as the string "10.6".
        assertEquals("10.6", document.getExtraProperties().get(nitrogen, "pKa").orElseThrow());
        Bond wedge = molecule.getBonds().get(0);
        assertEquals(BondType.UP, wedge.getType());
        assertEquals(BondStyle.UP, document.getDisplayProperties().getBondDisplayProperties().getBondStyle(wedge));

        assertEquals(2, document.getGraphicalElements().size());
        // The shape "line" with its hex colour gives a PolyLine coloured Color.RED. The shape
        // "arrow" gives an Arrow, and both keep their input order.
        PolyLine line = assertInstanceOf(PolyLine.class, document.getGraphicalElements().get(0));
        assertEquals(2, line.getPoints().size());
        assertEquals(Color.RED, line.getLineColor().orElseThrow());
        Arrow arrow = assertInstanceOf(Arrow.class, document.getGraphicalElements().get(1));
        assertEquals(6.0, arrow.getHead().getLocation().getX(), 1e-9);
        assertEquals(3.0, arrow.getTail().getLocation().getX(), 1e-9);
        // The length and width written inside head become the head's style.
        assertEquals(0.8, arrow.getHead().getStyle().orElseThrow().getLength(), 1e-9);
    }

    @Test
    void importsAnEmptyPropertyValue() throws Exception {
        // One carbon with a property whose value is the empty string.
        ChemicalDocument document = new DocumentImporter().importDocument(
                "{\"molecules\": [{\"id\": \"m1\", \"atoms\": [{\"id\": \"a1\", \"label\": \"C\","
                        + " \"properties\": {\"note\": \"\"}}]}]}",
                DocumentImporterContext.builder().asJSON().build());

        Atom carbon = document.getMolecules().get(0).getAtoms().get(0);
        // An empty value is stored as the empty string rather than dropped, so get returns a
        // present Optional.
        assertEquals("", document.getExtraProperties().get(carbon, "note").orElseThrow());
    }

    @Test
    void reportsMalformedInput() {
        DocumentImporter importer = new DocumentImporter();
        // One importer and one forced-JSON context serve all three inputs.
        DocumentImporterContext asJson = DocumentImporterContext.builder().asJSON().build();

        // a missing comma between two atom fields
        FormatMismatchException syntax = assertThrows(FormatMismatchException.class, () -> importer.importDocument(
                "{\"molecules\": [{\"id\": \"m1\", \"atoms\": [{\"id\": \"a1\" \"label\": \"C\"}]}]}", asJson));
        // The syntax error reaches the caller as the cause of the FormatMismatchException.
        assertInstanceOf(UnparsableInputException.class, syntax.getCause());

        // a stray ']' after the molecule list, which the parser reports and skips without throwing
        assertThrows(FormatMismatchException.class, () -> importer.importDocument(
                "{\"molecules\": [{\"id\": \"m1\", \"atoms\": [{\"id\": \"a1\", \"label\": \"C\"}]}]]}", asJson));

        // a bond to an atom that the molecule does not hold
        FormatMismatchException dangling = assertThrows(FormatMismatchException.class, () -> importer.importDocument(
                "{\"molecules\": [{\"id\": \"m1\", \"atoms\": [{\"id\": \"a1\", \"label\": \"C\"}],"
                        + " \"bonds\": [{\"id\": \"b1\", \"type\": \"SINGLE\", \"startAtom\": \"a1\", \"endAtom\": \"a9\"}]}]}",
                asJson));
        // The cause's message names the missing atom id a9.
        assertTrue(dangling.getCause().getMessage().contains("a9"));
    }
}
