/*
 * Checks ElementalAnalysis on an isotope-labelled ethane and on a molfile with a pseudo atom.
 * Atoms are counted by element and by mass number, and percentage compositions are given both with
 * and without isotopes kept apart.
 */
package com.beldetia.calculations.elemanal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.formats.MolImporter;
import org.junit.jupiter.api.Test;

class ElementalAnalysisTest {

  @Test
  void isotopesAreCountedAndWeighedApart() throws Exception {
    ElementalAnalysis a = ElementalAnalysisFactory.createAnalysis(MolImporter.importMol("[13CH3]C"), true);
    assertEquals(2, a.atomCount(6));
    assertEquals(1, a.atomCount(6, 13));
    // Mass number 0 picks the unlabelled atoms.
    assertEquals(1, a.atomCount(6, 0));
    assertEquals(6, a.atomCount(1, 0));
    // 13.00335 + 12.011 + 6 * 1.008 of 31.06 in total
    assertEquals("C (38.67%), [13C] (41.86%), H (19.47%)", a.isotopeComposition(2));
    // Merging the isotopes adds 38.67 and 41.86 into 80.53 for carbon.
    assertEquals("C (80.53%), H (19.47%)", a.composition(2));
  }

  @Test
  void pseudoAtomsCountUnlessIgnored() throws Exception {
    // A V2000 molfile whose "A    2" line gives atom 2 the alias Ph.
    String mol = "\n  test\n\n  2  1  0  0  0  0  0  0  0  0999 V2000\n"
        + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
        + "    1.5000    0.0000    0.0000 Ph  0  0  0  0  0  0  0  0  0  0  0  0\n"
        + "  1  2  1  0  0  0  0\nA    2\nPh\nM  END\n";
    assertEquals(5, ElementalAnalysisFactory.createAnalysis(MolImporter.importMol(mol), false).atomCount());
    // With true, the pseudo atom is left out, giving one fewer than with false.
    assertEquals(4, ElementalAnalysisFactory.createAnalysis(MolImporter.importMol(mol), true).atomCount());
  }
}
