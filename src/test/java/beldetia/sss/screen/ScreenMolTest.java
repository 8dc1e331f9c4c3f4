/*
 * Checks the byte-array fingerprints ScreenMol builds for one molecule: a fingerprint limited to
 * chosen atoms, the bits a recursive SMARTS atom contributes, and the fingerprint of a supergraph
 * made from an R-group molecule. Fingerprints are compared as bit sets through isSubset, so most
 * assertions test containment rather than equality.
 */
package beldetia.sss.screen;

import beldetia.enumeration.supergraph.Supergraph;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Fingerprints of one molecule: partial fingerprints, recursive SMARTS bits, supergraphs.
 */
class ScreenMolTest {

    /**
     * True when no bit set in sub is clear in sup, tested byte by byte with sub & ~sup. sup must
     * be at least as long as sub.
     */
    private static boolean isSubset(byte[] sub, byte[] sup) {
        for (int i = 0; i < sub.length; i++) {
            if ((sub[i] & ~sup[i]) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same length 64 and the same depth and flag arguments for every call, so
     * fingerprints from different atom selections can be compared. The test passes null to get the
     * fingerprint it treats as full.
     */
    private static byte[] fp(Molecule m, int[] aidxs) {
        return ScreenMol.fingerprint(m, aidxs, 64, 5, 2, true, true, false,
                ScreenMol.CalculationLimitMode.NO_CALCULATION_LIMIT);
    }

    @Test
    void partialFingerprintCoversOnlyPathsOfTheGivenAtoms() throws Exception {
        Molecule m = MolImporter.importMol("OCCCCCCN");
        byte[] full = fp(m, null);
        // In OCCCCCCN atom 7 is the nitrogen at one chain end and atom 0 the oxygen at the other.
        byte[] nitrogenEnd = fp(m, new int[] {7});
        byte[] oxygenEnd = fp(m, new int[] {0});
        assertTrue(isSubset(nitrogenEnd, full));
        assertFalse(isSubset(full, nitrogenEnd), "the atoms below the highest index are not taken");
        assertFalse(isSubset(oxygenEnd, nitrogenEnd));
    }

    @Test
    void recursiveSmartsAddsTheBitsOfItsStructure() throws Exception {
        byte[] benzene = ScreenMol.fingerprint(MolImporter.importMol("c1ccccc1", "smarts"), 64, 5, 2, true);
        byte[] plain = ScreenMol.fingerprint(MolImporter.importMol("CC"), 64, 5, 2, true);
        Molecule q = MolImporter.importMol("CC");
        // The query carbon must also match the aromatic ring of the recursive SMARTS, so its
        // fingerprint is expected to include benzene's bits, which plain ethane lacks.
        q.getAtom(0).setQueryString("[C;$(c1ccccc1)]");
        byte[] query = new ScreenMol(q, 64).getFingerprint(5, 2);
        assertTrue(isSubset(benzene, query));
        assertFalse(isSubset(benzene, plain));
        // an alternative without recursive SMARTS guarantees nothing
        q.getAtom(0).setQueryString("[$(c1ccccc1),C]");
        assertArrayEquals(new ScreenMol(MolImporter.importMol("CC"), 64).getFingerprint(5, 2),
                new ScreenMol(q, 64).getFingerprint(5, 2));
    }

    @Test
    void supergraphPathsStayWithinOneAlternative() {
        // C-R1 with R1 = O or N
        Molecule root = new Molecule();
        MolAtom c = new MolAtom(6);
        MolAtom r = new MolAtom(MolAtom.RGROUP);
        r.setRgroup(1);
        root.add(c);
        root.add(r);
        root.add(new MolBond(c, r));
        RgMolecule rg = new RgMolecule();
        rg.setRoot(root);
        for (int atno : new int[] {8, 7}) {
            Molecule member = new Molecule();
            MolAtom a = new MolAtom(atno);
            a.setAttach(1);
            member.add(a);
            rg.addRgroup(1, member);
        }
        // The supergraph joins the root carbon with both R1 members, the oxygen and the nitrogen,
        // in one graph.
        Supergraph sg = new Supergraph(rg);
        // the union written out as one molecule: O-C-N
        Molecule union = new Molecule();
        MolAtom uc = new MolAtom(6);
        MolAtom uo = new MolAtom(8);
        MolAtom un = new MolAtom(7);
        union.add(uc);
        union.add(uo);
        union.add(un);
        union.add(new MolBond(uc, uo));
        union.add(new MolBond(uc, un));

        // Indices 1 and 2 may not occur together in one structure, while 0 and 1 may.
        assertFalse(sg.isCompatible(1, 2));
        assertTrue(sg.isCompatible(0, 1));
        // Both fingerprints use the same (5, 1) arguments. The supergraph's bits must lie within
        // the union's, and the union must set at least one bit the supergraph does not.
        byte[] superFp = new ScreenMol(sg, 64).getFingerprint(5, 1);
        byte[] unionFp = new ScreenMol(union, 64).getFingerprint(5, 1);
        assertTrue(isSubset(superFp, unionFp));
        assertFalse(isSubset(unionFp, superFp), "no O-C-N path");
    }
}
