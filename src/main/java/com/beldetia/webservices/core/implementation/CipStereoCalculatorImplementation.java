/*
 * Computes CIP stereo descriptors for a request's structure and packs them into a
 * CipStereoResponse. The two-argument method imports the molecule through the given importer chain
 * and runs the descriptor calculation once. It then passes the same molecule and descriptor
 * collection to the CIPStereoUtil helpers for tetrahedral, double-bond and atropisomer entries,
 * and finally attaches the molecule exported as mrv. The deprecated overload delegates with the
 * fallback importer chain.
 */
package com.beldetia.webservices.core.implementation;

import beldetia.calculations.cip.CIPStereoCalculator;
import beldetia.formats.MolExporter;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.Molecule;

import com.beldetia.webservices.core.request.SimpleStructureRequest;
import com.beldetia.webservices.core.response.CipStereoResponse;
import com.beldetia.webservices.utils.CIPStereoUtil;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import java.io.IOException;
import java.util.Collection;

public class CipStereoCalculatorImplementation {

  private CipStereoCalculatorImplementation() {
  }

  /**
   * @deprecated use {@link #calculateCipStereo(SimpleStructureRequest, MoleculeImporterServiceChain)}
   */
  @Deprecated
  public static final CipStereoResponse calculateCipStereo(SimpleStructureRequest structureRequest)
      throws IOException {
    try {
      return calculateCipStereo(structureRequest,
          MoleculeImporterServiceChain.MoleculeImporterServiceChainFallback.getInstance());
    } catch (Exception e) {
      // Any failure is rethrown as IOException, unchecked ones included, so callers of the old
      // signature need handle only that type.
      throw new IOException("failed to import",e);
    }
  }

  public static final CipStereoResponse calculateCipStereo(SimpleStructureRequest structureRequest,
      MoleculeImporterServiceChain importer)
          throws Exception {
    Molecule mol = structureRequest.getMolecule(importer);
    Collection<CIPStereoDescriptorIface> stereoInfo =
        CIPStereoCalculator.calculateCIPStereoDescriptors(mol);
    CipStereoResponse response = new CipStereoResponse();
    CIPStereoUtil.addTetrahedralInfos(mol, stereoInfo, response);
    CIPStereoUtil.addDoubleBondInfos(mol, stereoInfo, response);
    CIPStereoUtil.addAtropInfos(mol, stereoInfo, response);
    addMoleculeSource(mol, response);
    return response;
  }

  private static void addMoleculeSource(Molecule mol, CipStereoResponse response)
      throws IOException {
    // The header is added only if missing, so a response that already declares a result header
    // keeps it.
    response.addHeaderIfNotPresent("result", "result", "MOLECULE", "CALCULATOR");
    response.setResult(MolExporter.exportToFormat(mol, "mrv"));
  }
}
