/*
 * Runs CXONNonUndefinedPartsWriter.main on CXON files written by the beldetia.formats MolExporter
 * and reads its output back with MolImporter. The tests check that the molecules, their order and
 * a molecule property survive. main takes a directory, then an input file name and an output file
 * name inside it.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CXONNonUndefinedPartsWriterTest {

    @Test
    void writesACxonFileThatReadsBack(@TempDir Path dir) throws Exception {
        // Closing the exporter in try-with-resources finishes the file before main reads it.
        try (MolExporter me = new MolExporter(dir.resolve("two.cxon").toString(), "cxon")) {
            me.write(MolImporter.importMol("CCO"));
            me.write(MolImporter.importMol("c1ccccc1O"));
        }
        CXONNonUndefinedPartsWriter.main(new String[] {dir.toString(), "two.cxon", "parsed.cxon"});
        List<String> back = new ArrayList<>();
        try (MolImporter mi = new MolImporter(dir.resolve("parsed.cxon").toString())) {
            assertEquals("cxon", mi.getFormat());
            // read() returns null after the last molecule, which ends the loop.
            for (Molecule m; (m = mi.read()) != null;) {
                back.add(MolExporter.exportToFormat(m, "smiles").trim());
            }
        }
        assertEquals(List.of("CCO", "c1ccccc1O"), back);
    }

    @Test
    void keepsTheColonOfAPropertyKey(@TempDir Path dir) throws Exception {
        Molecule alanine = MolImporter.importMol("N[C@@H](C)C(=O)O");
        alanine.setProperty("NAME", "alanine");
        try (MolExporter me = new MolExporter(dir.resolve("in.cxon").toString(), "cxon")) {
            me.write(alanine);
        }
        CXONNonUndefinedPartsWriter.main(new String[] {dir.toString(), "in.cxon", "out.cxon"});
        String out = Files.readString(dir.resolve("out.cxon"));
        // readTree throws if the output is not well-formed JSON.
        new ObjectMapper().readTree(out);
        // The property must appear in compact form with no spaces; the failure message prints the
        // whole output.
        assertTrue(out.contains("\"properties\":{\"NAME\":\"alanine\"}"), out);
        Molecule back = MolImporter.importMol(out, "cxon");
        assertEquals("alanine", back.getProperty("NAME"));
        assertEquals("N[C@@H](C)C(=O)O", MolExporter.exportToFormat(back, "smiles").trim());
    }
}
