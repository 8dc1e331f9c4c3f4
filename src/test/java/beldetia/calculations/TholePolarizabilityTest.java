package beldetia.calculations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

class TholePolarizabilityTest {

    /**
     * Two hydrogens (alpha 0.387) 0.74 apart: s = 1.662 x 0.387^(1/3) = 1.2113, v = 0.6109,
     * lambda3 = 4v^3 - 3v^4 = 0.4941, lambda5 = v^4 = 0.1393; the 2x2 relay blocks sum to
     * 2 / (1/alpha + t): along the bond t = (lambda3 - 3 lambda5) / r^3, across it t = lambda3 / r^3,
     * giving 0.72149 and twice 0.52580, average 0.59103.
     */
    @Test
    void dimerTensor() {
        Molecule h2 = new Molecule();
        MolAtom a = new MolAtom(1, 0, 0, 0);
        MolAtom b = new MolAtom(1, 0, 0, 0.74);
        h2.add(a);
        h2.add(b);
        h2.add(new MolBond(a, b));
        h2.setDim(3);
        TholePolarizability t = new TholePolarizability();
        t.setMolecule(h2);
        t.calcPolTensor();
        assertTrue(!t.getCriticalErrorFlag());
        assertArrayEquals(new double[] {0.52580, 0.52580, 0.72149}, t.getPrincipalPolComp(), 1e-5);
        assertEquals(0.59103, t.getAveragePolComp(), 1e-5);
    }

    @Test
    void flatMoleculeIsACriticalError() throws Exception {
        TholePolarizability t = new TholePolarizability();
        t.setMolecule(beldetia.formats.MolImporter.importMol("CCO"));
        t.calcPolTensor();
        assertTrue(t.getCriticalErrorFlag());
    }
}
