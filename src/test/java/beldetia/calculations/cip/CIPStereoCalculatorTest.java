package beldetia.calculations.cip;

import beldetia.formats.MolImporter;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.CIPStereoDescriptorIface.CIPType;
import beldetia.struc.CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue;
import beldetia.struc.CIPStereoDescriptorIface.CIPValue.TetrahedralStereoIUPACValue;
import beldetia.struc.Molecule;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CIPStereoCalculatorTest {

    private static List<CIPStereoDescriptorIface> cip(String smiles, boolean undefined) throws Exception {
        Molecule m = MolImporter.importMol(smiles);
        return new ArrayList<>(CIPStereoCalculator.calculateCIPStereoDescriptors(m, undefined));
    }

    private static int[] atoms(CIPStereoDescriptorIface d) {
        return java.util.Arrays.stream(d.getStereoActiveParts()).mapToInt(p -> p.getStereoActiveAtom()).toArray();
    }

    @Test
    void rAlanineIsR() throws Exception {
        List<CIPStereoDescriptorIface> d = cip("N[C@H](C)C(=O)O", false);
        assertEquals(1, d.size());
        assertEquals(CIPType.TETRAHEDRAL, d.get(0).getType());
        assertEquals(TetrahedralStereoIUPACValue.R, d.get(0).getStereoValue());
        assertEquals(1, atoms(d.get(0))[0]);
        // the mirror image
        assertEquals(TetrahedralStereoIUPACValue.S, cip("N[C@@H](C)C(=O)O", false).get(0).getStereoValue());
    }

    @Test
    void eButeneIsEAndZButeneIsZ() throws Exception {
        List<CIPStereoDescriptorIface> d = cip("C/C=C/C", false);
        assertEquals(1, d.size());
        assertEquals(CIPType.CISTRANS, d.get(0).getType());
        assertEquals(CisTransStereoIUPACValue.E, d.get(0).getStereoValue());
        int[] a = atoms(d.get(0));
        assertEquals(2, a.length);
        assertEquals(1, Math.min(a[0], a[1]));
        assertEquals(2, Math.max(a[0], a[1]));
        assertEquals(CisTransStereoIUPACValue.Z, cip("C/C=C\\C", false).get(0).getStereoValue());
    }

    @Test
    void ranksBeyondTheFirstSphere() throws Exception {
        // (R)-butan-2-ol: ethyl outranks methyl only in the second sphere
        List<CIPStereoDescriptorIface> d = cip("C[C@@H](O)CC", false);
        assertEquals(TetrahedralStereoIUPACValue.R, d.get(0).getStereoValue());
    }

    @Test
    void undefinedUnitsOnlyOnRequest() throws Exception {
        assertTrue(cip("NC(C)C(=O)O.CC=CC", false).isEmpty());
        List<CIPStereoDescriptorIface> d = cip("NC(C)C(=O)O.CC=CC", true);
        assertEquals(2, d.size());
        assertEquals(TetrahedralStereoIUPACValue.UNKNOWN, d.get(0).getStereoValue());
        assertEquals(CisTransStereoIUPACValue.UNKNOWN, d.get(1).getStereoValue());
        // no stereogenic unit: propan-2-ol, but-1-ene
        assertTrue(cip("CC(C)O.C=CCC", true).isEmpty());
    }
}
