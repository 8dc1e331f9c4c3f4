package com.beldetia.webservices.core.implementation;

import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import com.beldetia.webservices.core.request.ReactionConvertRequest;
import com.beldetia.webservices.core.request.SimpleReactionExportReqest;
import com.beldetia.webservices.exception.BadRequestException;
import com.beldetia.webservices.response.MolConvertResponse;
import com.beldetia.webservices.utils.MolConvertUtils;

import java.io.IOException;

/**
 * Turns a structure with a reaction arrow into a reaction (reactants before the arrow, products
 * after it) and exports it.
 */
public class ReactionConverterService {

  private final MolConvertService molConvertService;

  public ReactionConverterService(MolConvertService molConvertService) {
    this.molConvertService = molConvertService;
  }

  /**
   * Converts the request's structure to a reaction and exports it like molExport.
   *
   * @param request the request
   * @return the exported reaction
   * @throws Exception if import or export fails
   * @throws BadRequestException if the structure has no reaction arrow
   */
  public MolConvertResponse convertAndExport(SimpleReactionExportReqest request) throws Exception {
    RxnMolecule rxn = toReaction(molConvertService.importMolecule(request));
    return molConvertService.convert(rxn, request);
  }

  /**
   * Converts the request's structure to a reaction in MRV.
   *
   * @param request the request
   * @return the reaction as MRV
   * @throws IOException if import or export fails
   * @throws BadRequestException if the structure has no reaction arrow
   */
  public String convert(ReactionConvertRequest request) throws IOException {
    Molecule mol;
    try {
      mol = molConvertService.importMolecule(request);
    } catch (IOException | RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
    return MolExporter.exportToFormat(toReaction(mol), "mrv");
  }

  private static RxnMolecule toReaction(Molecule mol) {
    RxnMolecule rxn = MolConvertUtils.convertToRxn(mol);
    if (rxn == null) {
      throw new BadRequestException("The structure has no reaction arrow.");
    }
    return rxn;
  }
}
