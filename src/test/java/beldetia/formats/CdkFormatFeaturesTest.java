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
            Molecule back = MolImporter.importMol(MolExporter.exportToFormat(m, "mol:V3"));
            assertEquals(kind, back.getAtom(2).getAtno());
            assertArrayEquals(new int[] {7, 8}, back.getAtom(2).getList());
        }
    }

    private static final String QUERY_BONDS_MOL = String.join("\n", "query bonds", "  test", "",
            "  6  5  0  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.2990    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    2.5981    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    3.8971    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    5.1962    0.0000    0.0000 N   0  0  0  0  0  0  0  0  0  0  0  0",
            "    6.4952    0.7500    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0",
            "  1  2  8  0  0  0  0",
            "  2  3  5  0  0  0  0",
            "  3  4  6  0  0  0  0",
            "  4  5  7  0  0  0  0",
            "  5  6  4  0  0  0  0",
            "M  END", "");

    @Test
    void queryBondsRoundTripThroughMolfiles() throws Exception {
        int[] types = {MolBond.ANY, MolBond.SINGLE_OR_DOUBLE, MolBond.SINGLE_OR_AROMATIC, MolBond.DOUBLE_OR_AROMATIC,
                MolBond.AROMATIC};
        Molecule m = MolImporter.importMol(QUERY_BONDS_MOL);
        for (String fmt : new String[] {null, "mol", "mol:V3", "sdf"}) {
            Molecule back = fmt == null ? m : MolImporter.importMol(MolExporter.exportToFormat(m, fmt));
            for (int i = 0; i < types.length; i++) {
                assertEquals(types[i], back.getBond(i).getType(), fmt + " bond " + i);
            }
        }
        // an aromatic bond between aliphatic query atoms is no double bond
        Molecule cn = MolImporter.importMol("C:N", "smarts");
        assertTrue(write(cn, "mol").contains("\n  1  2  4  0"));
        assertEquals(MolBond.AROMATIC, MolImporter.importMol(MolExporter.exportToFormat(cn, "mol:V3")).getBond(0).getType());
    }
}
