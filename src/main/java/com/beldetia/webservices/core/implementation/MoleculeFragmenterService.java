package com.beldetia.webservices.core.implementation;

import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.List;

/**
 * Cuts a molecule into its disconnected fragments (elementalAnalysis with fragmentInput).
 */
public class MoleculeFragmenterService {

  /**
   * @param mol the molecule
   * @return its fragments in the order of their first atoms
   */
  public List<Molecule> fragment(Molecule mol) {
    return Arrays.asList(mol.convertToFrags());
  }
}
