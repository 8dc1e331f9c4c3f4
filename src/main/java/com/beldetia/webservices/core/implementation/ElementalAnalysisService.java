/*
 * Imports the request's structure through MolConvertService and optionally splits it into
 * fragments with MoleculeFragmenterService. It then builds one ElementalAnalysisResponse per
 * molecule from an ElementalAnalysis made by the factory wrapper. A response gets a value only
 * when its request flag is set or its request list is non-null, so the other values stay unset.
 */
package com.beldetia.webservices.core.implementation;

import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import com.beldetia.calculations.elemanal.ElementalAnalysis;
import com.beldetia.webservices.core.request.ElementalAnalysisRequest;
import com.beldetia.webservices.core.request.ElementalAnalysisRequest.ProtonIsotopePair;
import com.beldetia.webservices.core.response.ElementalAnalysisResponse;
import com.beldetia.webservices.utils.MolConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Elemental analysis of a request's structure, or of each of its fragments, with the values the
 * request asks for.
 */
public class ElementalAnalysisService {

  /** Decimal digits of the composition percentages. */
  private static final int COMPOSITION_DECIMALS = 2;

  private final MolConvertService molConvertService;
  private final ElementalAnalysisFactoryWrapper analysisFactory;
  private final MoleculeFragmenterService fragmenterService;

  public ElementalAnalysisService(MolConvertService molConvertService,
      ElementalAnalysisFactoryWrapper analysisFactory, MoleculeFragmenterService fragmenterService) {
    this.molConvertService = molConvertService;
    this.analysisFactory = analysisFactory;
    this.fragmenterService = fragmenterService;
  }

  /**
   * @param request the request
   * @return one result per molecule, or per fragment when fragmentInput is set
   * @throws Exception if import or export fails
   */
  public List<ElementalAnalysisResponse> analyze(ElementalAnalysisRequest request) throws Exception {
    // Import failures propagate unchanged to the caller.
    Molecule mol = molConvertService.importMolecule(request);
    // Without fragmentInput the list has one molecule, so there is one response; with it, the
    // responses follow the fragment list order.
    List<Molecule> mols = request.isFragmentInput() ? fragmenterService.fragment(mol)
        : Collections.singletonList(mol);
    List<ElementalAnalysisResponse> responses = new ArrayList<>();
    for (Molecule m : mols) {
      responses.add(analyze(m, request));
    }
    return responses;
  }

  private ElementalAnalysisResponse analyze(Molecule mol, ElementalAnalysisRequest request)
      throws Exception {
    // Each molecule or fragment gets its own analysis, so values of different fragments never mix;
    // the request's pseudo-label flag is handed to the factory.
    ElementalAnalysis analysis = analysisFactory.createAnalyzerFor(mol, request.isIgnorePseudoLabel());
    ElementalAnalysisResponse response = new ElementalAnalysisResponse();
    if (request.isFormula()) {
      response.setFormula(analysis.formula());
    }
    if (request.isMass()) {
      response.setMass(analysis.mass());
      response.setMassPrecision(analysis.massPrecision());
    }
    if (request.isExactMass()) {
      response.setExactMass(analysis.exactMass());
      response.setExactMassPrecision(analysis.exactMassPrecision());
    }
    if (request.isComposition()) {
      // The composition percentages are rounded to COMPOSITION_DECIMALS, which is two digits.
      response.setComposition(analysis.composition(COMPOSITION_DECIMALS));
    }
    if (request.isIsotopeComposition()) {
      response.setIsotopeComposition(analysis.isotopeComposition(COMPOSITION_DECIMALS));
    }
    if (request.isAtomCount()) {
      response.setAtomCount(analysis.atomCount());
    }
    // A null list means the counts were not asked for, while an empty list still sets an empty
    // map.
    if (request.getAtomCountByProton() != null) {
      // LinkedHashMap keeps the order of the request's proton numbers; a repeated number maps to
      // the same symbol key, so it yields one entry.
      Map<String, Integer> byProton = new LinkedHashMap<>();
      for (int z : request.getAtomCountByProton()) {
        byProton.put(PeriodicSystem.getSymbol(z), analysis.atomCount(z));
      }
      response.setAtomCountByProton(byProton);
    }
    if (request.getAtomCountByIsotope() != null) {
      Map<String, Integer> byIsotope = new LinkedHashMap<>();
      for (ProtonIsotopePair pair : request.getAtomCountByIsotope()) {
        // The key is the pair's toString, so two pairs with equal strings collapse into one entry
        // and the later count wins.
        byIsotope.put(pair.toString(),
            analysis.atomCount(pair.getProtonCount(), pair.getIsotopeNumber()));
      }
      response.setAtomCountByIsotope(byIsotope);
    }
    if (request.isExportStructure()) {
      // An empty filter list is passed, so the molecule is exported as analysed, in the request's
      // export format.
      response.setStructure(
          MolConvertUtils.convert(mol, Collections.emptyList(), request.getExportFormat()));
    }
    return response;
  }
}
