package com.beldetia.noam.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Molecules written by the format registry in a document-model format and read back by
 * recognition keep their atoms, bonds, charges and stereo.
 */
class ConnectorRoundTripTest {

    @ParameterizedTest
    @CsvSource({
        "mrv, C[C@@H](N)C(=O)[O-].[Na+]",
        "mrv, F/C=C/Cl",
        "cxon, C[C@@H](N)C(=O)[O-].[Na+]",
        "cxon, F/C=C\\Cl",
    })
    void roundTripThroughFormatKeepsStructure(String format, String smiles) throws Exception {
        Molecule mol = MolImporter.importMol(smiles);
        String expected = MolExporter.exportToFormat(mol, "smiles");
        String text = MolExporter.exportToFormat(mol, format);
        Molecule back = MolImporter.importMol(text);
        assertEquals(expected, MolExporter.exportToFormat(back, "smiles"), text);
    }
}
