package com.beldetia.webservices.core.implementation;

import beldetia.struc.Molecule;
import com.beldetia.webservices.core.request.SimpleMolConvertRequest;
import com.beldetia.webservices.core.request.SimpleStructureRequest;
import com.beldetia.webservices.response.MolConvertResponse;
import com.beldetia.webservices.utils.MolConvertUtils;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

/**
 * Imports a request's structure with the import chain and exports it in the requested format
 * (molExport). The other services import through it too.
 */
public class MolConvertService {

  private final MoleculeImporterServiceChain importChain;

  public MolConvertService(MoleculeImporterServiceChain importChain) {
    this.importChain = importChain;
  }

  /**
   * Imports the request's structure.
   *
   * @param request the request
   * @return the molecule
   * @throws Exception if the structure is missing or cannot be read
   */
  public Molecule importMolecule(SimpleStructureRequest request) throws Exception {
    return request.getMolecule(importChain);
  }

  /**
   * Converts the request's structure: 0D input gets 2D coordinates, the first filter aromatizes or
   * dearomatizes, then it is exported with the request's parameters.
   *
   * @param request the request
   * @return the exported structure
   * @throws Exception if import or export fails
   */
  public MolConvertResponse convert(SimpleMolConvertRequest request) throws Exception {
    return convert(importMolecule(request), request);
  }

  /**
   * Exports a molecule with the parameters and filters of a request.
   *
   * @param mol the molecule
   * @param request the request
   * @return the exported structure
   * @throws Exception if export fails
   */
  public MolConvertResponse convert(Molecule mol, SimpleMolConvertRequest request) throws Exception {
    return MolConvertUtils.convert(mol, request.getFilterChain(), request.getParameters());
  }
}
