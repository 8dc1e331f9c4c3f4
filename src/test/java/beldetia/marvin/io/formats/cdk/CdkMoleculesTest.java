package beldetia.marvin.io.formats.cdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import org.junit.jupiter.api.Test;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;

class CdkMoleculesTest {

    @Test
    void roundTripKeepsOrderChargeIsotopeAndStereo() throws Exception {
        // L-alanine with a 13C methyl, as the zwitterion, and (E)-but-2-ene
        IAtomContainer ac = new SmilesParser(CdkMolecules.builder())
                .parseSmiles("[NH3+][C@@H]([13CH3])C(=O)[O-].C/C=C/C");
        Molecule mol = CdkMolecules.toMolecule(ac);
        assertEquals(ac.getAtomCount(), mol.getAtomCount());
        for (int i = 0; i < ac.getAtomCount(); i++) {
            assertEquals(ac.getAtom(i).getAtomicNumber().intValue(), mol.getAtom(i).getAtno());
        }
        assertEquals(1, mol.getAtom(0).getCharge());
        assertEquals(3, mol.getAtom(0).getImplicitHcount());
        assertEquals(13, mol.getAtom(2).getMassno());
        assertEquals(-1, mol.getAtom(5).getCharge());
        assertEquals(MoleculeGraph.CHIRALITY_S, mol.getChirality(1));
        assertEquals(MolBond.TRANS, mol.getStereo2(mol.getBond(6)));

        IAtomContainer back = CdkMolecules.toAtomContainer(mol);
        String smi = new SmilesGenerator(SmiFlavor.Stereo | SmiFlavor.AtomicMass).create(back);
        assertEquals("[NH3+][C@@H]([13CH3])C(=O)[O-].C/C=C/C", smi);
    }

    @Test
    void wedgedCentreKeepsItsChirality() throws Exception {
        // (R)-butan-2-ol drawn in 2D: C2 with a wedge to the methyl
        Molecule mol = new Molecule();
        MolAtom c1 = new MolAtom(6, -1.3, -0.75, 0);
        MolAtom c2 = new MolAtom(6, 0, 0, 0);
        MolAtom o = new MolAtom(8, 0, 1.5, 0);
        MolAtom c3 = new MolAtom(6, 1.3, -0.75, 0);
        MolAtom c4 = new MolAtom(6, 2.6, 0, 0);
        for (MolAtom a : new MolAtom[] {c1, c2, o, c3, c4}) {
            mol.add(a);
        }
        mol.add(new MolBond(c2, c1, MolBond.SINGLE | MolBond.UP));
        mol.add(new MolBond(c2, o));
        mol.add(new MolBond(c2, c3));
        mol.add(new MolBond(c3, c4));
        mol.setDim(2);
        int chirality = mol.getChirality(1);

        Molecule back = CdkMolecules.toMolecule(CdkMolecules.toAtomContainer(mol));
        assertEquals(MolBond.UP, back.getBond(0).getStereo1(back.getAtom(1)));
        assertEquals(chirality, back.getChirality(1));
        IAtomContainer ac = CdkMolecules.toAtomContainer(mol);
        Molecule fromStereo = new Molecule();
        ac.atoms().forEach(a -> a.setPoint2d(null));
        CdkMolecules.toMolecule(ac, fromStereo);
        assertEquals(0, fromStereo.getDim());
        assertEquals(chirality, fromStereo.getChirality(1));
    }
}
