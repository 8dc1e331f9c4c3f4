package com.beldetia.noam.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * CDXML through the format registry: a hand-written file recognized without a format name, and
 * a molecule written as cdxml and read back, both through the document model and the connector.
 */
class CdxmlThroughRegistryTest {

    @Test
    void cdxmlFileIsRecognizedAndRead() throws Exception {
        try (InputStream in = getClass().getResourceAsStream(
                "/com/beldetia/noam/importers/cambridgesoft/cdxml/ethanol.cdxml")) {
            Molecule mol = new MolImporter(in).read();
            assertEquals("CCO", MolExporter.exportToFormat(mol, "smiles"));
        }
    }

    @Test
    void cdxmlRoundTripKeepsChargesAndStereo() throws Exception {
        for (String smiles : new String[] {"N[C@@H](C)C(=O)[O-].[Na+]", "N[C@H](C)C(=O)O"}) {
            String cdxml = MolExporter.exportToFormat(MolImporter.importMol(smiles), "cdxml");
            assertEquals(smiles, MolExporter.exportToFormat(MolImporter.importMol(cdxml, "cdxml"), "smiles"));
        }
    }
}
