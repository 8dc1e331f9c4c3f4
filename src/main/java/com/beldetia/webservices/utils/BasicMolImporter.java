package com.beldetia.webservices.utils;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

/**
 * Reads a structure with {@link MolImporter}: any registered format, recognized when none is given.
 */
public class BasicMolImporter implements MoleculeImporter {

  @Override
  public Molecule importMol(String structure, String format) throws Exception {
    return MolImporter.importMol(structure, format == null || format.isEmpty() ? null : format);
  }
}
