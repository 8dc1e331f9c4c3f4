package com.beldetia.webservices.utils;

import beldetia.struc.Molecule;
import com.beldetia.webservices.exception.BadRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The importers a request's structure goes through, in order; the first molecule wins.
 */
public class MoleculeImporterServiceChain {

  private final List<MoleculeImporter> importers;

  public MoleculeImporterServiceChain(List<MoleculeImporter> importers) {
    this.importers = Collections.unmodifiableList(new ArrayList<>(importers));
  }

  /**
   * Reads a structure with the first importer that gives a molecule.
   *
   * @param structure the structure text
   * @param format the format, or null/empty to recognize it
   * @return the molecule
   * @throws BadRequestException if no importer reads the structure
   */
  public Molecule importMol(String structure, String format) {
    Exception last = null;
    for (MoleculeImporter importer : importers) {
      try {
        Molecule mol = importer.importMol(structure, format);
        if (mol != null) {
          return mol;
        }
      } catch (Exception e) {
        last = e;
      }
    }
    throw new BadRequestException("Cannot import the structure"
        + (last != null && last.getMessage() != null ? ": " + last.getMessage() : "."), last);
  }

  /**
   * The chain used where no Spring context hands one in: the basic importer alone.
   */
  public static class MoleculeImporterServiceChainFallback {

    private static final MoleculeImporterServiceChain INSTANCE =
        new MoleculeImporterServiceChain(Collections.singletonList(new BasicMolImporter()));

    private MoleculeImporterServiceChainFallback() {
    }

    public static MoleculeImporterServiceChain getInstance() {
      return INSTANCE;
    }
  }
}
