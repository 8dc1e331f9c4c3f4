package beldetia.formats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

import java.io.IOException;

/**
 * Features of the MDL, SMILES, CML, CSV and PDB formats on CDK that the source format holds and the
 * target can hold, read and written through the format registry.
 */
class CdkFormatFeaturesTest {

    private static String write(Molecule m, String fmt) throws IOException {
        return MolExporter.exportToFormat(m, fmt).trim();
    }

    @Test
    void atomMapsAreWrittenToSmilesCxsmilesAndSmarts() throws Exception {
        assertEquals("[CH3:1][CH2:2]O", write(MolImporter.importMol("[CH3:1][CH2:2]O"), "smiles"));
        assertEquals("[CH3:1][CH2:2]O", write(MolImporter.importMol("[CH3:1][CH2:2]O"), "cxsmiles"));
        Molecule rxn = MolImporter.importMol("[CH3:1][CH2:2]O>>[CH3:1][CH:2]=O");
        assertEquals("[CH3:1][CH2:2]O>>[CH3:1][CH:2]=O", write(rxn, "smiles"));
        Molecule query = MolImporter.importMol("[CH3:1][CH2:2]O");
        query.getBond(1).setType(beldetia.struc.MolBond.ANY);
        assertEquals("[C:1]-[C:2]~O", write(query, "smarts"));
    }
}
