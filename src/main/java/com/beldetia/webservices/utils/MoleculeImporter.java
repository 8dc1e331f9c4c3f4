package com.beldetia.webservices.utils;

import beldetia.struc.Molecule;

/**
 * One way of reading a request's structure. The {@link MoleculeImporterServiceChain} asks its
 * importers in order until one gives a molecule.
 */
public interface MoleculeImporter {

  /**
   * Reads a structure.
   *
   * @param structure the structure text
   * @param format the format, or null/empty to recognize it
   * @return the molecule, or null if this importer does not read the structure
   * @throws Exception if the structure cannot be read
   */
  Molecule importMol(String structure, String format) throws Exception;
}
