package beldetia.formats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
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
        query.getBond(1).setType(MolBond.ANY);
        assertEquals("[C:1]-[C:2]~O", write(query, "smarts"));
    }

    private static final String LIST_MOL = String.join("\n", "list", "  test", "",
            "  3  2  1  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.2990    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    2.5981    0.0000    0.0000 L   0  0  0  0  0  0  0  0  0  0  0  0",
            "  1  2  1  0  0  0  0",
            "  2  3  1  0  0  0  0",
            "  3 F    2   7   8",
            "M  ALS   3  2 F N   O   ",
            "M  END", "");

    @Test
    void atomListsRoundTripThroughV2000AndV3000() throws Exception {
        for (boolean not : new boolean[] {false, true}) {
            String v2 = not ? LIST_MOL.replace("  2 F N", "  2 T N").replace("  3 F ", "  3 T ") : LIST_MOL;
            Molecule m = MolImporter.importMol(v2);
            int kind = not ? MolAtom.NOTLIST : MolAtom.LIST;
            assertEquals(kind, m.getAtom(2).getAtno());
            assertArrayEquals(new int[] {7, 8}, m.getAtom(2).getList());
            assertTrue(write(m, "mol").contains("M  ALS   3  2 " + (not ? "T" : "F") + " N   O"));
            String v3 = write(m, "mol:V3");
            assertTrue(v3.contains("M  V30 3 " + (not ? "NOT " : "") + "[N,O] 2.5981 0 0 0"), v3);
            Molecule back = MolImporter.importMol(v3);
            assertEquals(kind, back.getAtom(2).getAtno());
            assertArrayEquals(new int[] {7, 8}, back.getAtom(2).getList());
        }
    }
}
