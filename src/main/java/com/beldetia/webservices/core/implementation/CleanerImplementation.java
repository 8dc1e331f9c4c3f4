/*
 * Cleans the coordinates of a requested structure and returns it as mrv:P text. The importer chain
 * resolves the molecule. The parameters choose between a full clean and a partial clean that keeps
 * fixed atoms. The deprecated overload uses the fallback chain and wraps any failure in
 * IOException.
 */
package com.beldetia.webservices.core.implementation;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import com.beldetia.webservices.core.request.CleanRequest;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import java.io.IOException;

public class CleanerImplementation {

  private CleanerImplementation() {
  }

  /**
   * @deprecated use {@link #clean(CleanRequest, MoleculeImporterServiceChain)}
   */
  @Deprecated
  public static String clean(CleanRequest cleanRequest) throws IOException {
    try {
      return clean(cleanRequest,MoleculeImporterServiceChain.MoleculeImporterServiceChainFallback.getInstance());
    } catch (Exception e) {
      throw new IOException("error at import",e);
    }
  }
  public static String clean(CleanRequest cleanRequest, MoleculeImporterServiceChain molIMporter) throws Exception {
    Molecule mol = cleanRequest.getMolecule(molIMporter);
    // A null fixed array and an empty one both mean nothing is fixed, so the whole molecule is
    // cleaned in the requested dimension with the given options.
    if (cleanRequest.getParameters().getFixed() == null
        || cleanRequest.getParameters().getFixed().length == 0) {
      Cleaner.clean(mol, cleanRequest.getParameters().getDim(),
          cleanRequest.getParameters().getOpts());
    } else {
      Cleaner.partialCleanWithStereo(mol, cleanRequest.getParameters().getDim(),
          cleanRequest.getParameters().getFixed(), cleanRequest.getParameters().getOpts());

    }
    return MolExporter.exportToFormat(mol, "mrv:P");
  }

}
