/*
 * Checks that a molecule with several fragments becomes a reaction only once a document holding it
 * carries an arrow, and that each fragment is sorted as reactant, agent or product by where its x
 * position falls against the arrow's two ends.
 */
package beldetia.marvin.modules.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolImporter;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MPolyline;
import org.junit.jupiter.api.Test;

class ReactionConverterTest {

  @Test
  void fragmentsGoByTheirPlaceAlongTheArrow() throws Exception {
    Molecule mol = MolImporter.importMol("CC=C.O.[Pt].CC(O)C");
    // Coordinates are generated first, so the x values moved below start from laid-out positions.
    Cleaner.clean(mol, 2);
    // move the fragments apart along x: reactants at 0 and 10, agent at 20, product at 30
    double[] shift = {0, 10, 20, 30};
    int[] frag = mol.getFragIds();
    for (int i = 0; i < mol.getAtomCount(); i++) {
      // Dividing by 100 shrinks each fragment to a small spread around its shift, so for
      // coordinates of a few units fragments 0 and 1 stay left of 15, fragment 2 lies between 15
      // and 25, and fragment 3 lies right of 25.
      mol.getAtom(i).setX(mol.getAtom(i).getX() / 100 + shift[frag[i]]);
    }
    // Without an arrow the very same object comes back, not a copy or a reaction.
    assertSame(mol, ReactionConverter.convertToReaction(mol), "no arrow, no reaction");
    MPolyline arrow = new MPolyline();
    arrow.setPoints(new MPoint[] {new MPoint(15, 0), new MPoint(25, 0)});
    arrow.setArrow(true);
    // The arrow is attached through an MDocument built around the molecule, and the converter is
    // then expected to find it there.
    new MDocument(mol).addObject(arrow);
    Molecule r = ReactionConverter.convertToReaction(mol);
    assertTrue(r instanceof RxnMolecule);
    RxnMolecule rxn = (RxnMolecule) r;
    assertEquals(2, rxn.getComponentCount(RxnMolecule.REACTANTS));
    assertEquals(1, rxn.getComponentCount(RxnMolecule.AGENTS));
    assertEquals(1, rxn.getComponentCount(RxnMolecule.PRODUCTS));
    // The product is CC(O)C, whose four atoms are counted here.
    assertEquals(4, rxn.getComponent(RxnMolecule.PRODUCTS, 0).getAtomCount());
  }
}
