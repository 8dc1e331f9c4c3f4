/*
 * Exposes molecule calculation endpoints under rest-v1/util/calculate: four POST handlers, each
 * taking a JSON-mapped request body and passing it to a single collaborator. CIP stereo goes to a
 * static calculator along with the shared import chain. Molecule export goes to MolConvertService,
 * reaction export to ReactionConverterService, and elemental analysis to ElementalAnalysisService.
 * The four collaborators are set once in the constructor by the configuration class and never
 * reassigned. Any exception a delegate throws is declared with throws Exception and is left for
 * Spring's error handling to turn into a response.
 */
package com.beldetia.webservices.controller;

import com.beldetia.webservices.core.implementation.CipStereoCalculatorImplementation;
import com.beldetia.webservices.core.implementation.ElementalAnalysisService;
import com.beldetia.webservices.core.implementation.MolConvertService;
import com.beldetia.webservices.core.implementation.ReactionConverterService;
import com.beldetia.webservices.core.request.ElementalAnalysisRequest;
import com.beldetia.webservices.core.request.SimpleMolConvertRequest;
import com.beldetia.webservices.core.request.SimpleReactionExportReqest;
import com.beldetia.webservices.core.request.SimpleStructureRequest;
import com.beldetia.webservices.core.response.CipStereoResponse;
import com.beldetia.webservices.core.response.ElementalAnalysisResponse;
import com.beldetia.webservices.response.MolConvertResponse;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rest-v1/util/calculate")
@Tag(name = "calculate-controller", description = "Minimal calculations.")
public class CalculateController  {

    private final MolConvertService molConvertService;
    private final ReactionConverterService reactionConverterService;
    /**
     * Holds the ElementalAnalysisService that the constructor receives as
     * elementalAnalysisService. Keep the field name as spelled, because analyze reads it under
     * that name.
     */
    private final ElementalAnalysisService analysisServcie;
    private final MoleculeImporterServiceChain importChain;

    /**
     * Each argument is one of the shared singletons from the configuration class. No copies are
     * made, so every request uses the same service instances.
     */
    public CalculateController(MolConvertService molConvertService,
                               ReactionConverterService reactionConverterService,
                               ElementalAnalysisService elementalAnalysisService,
                               MoleculeImporterServiceChain importChain) {
        this.molConvertService = molConvertService;
        this.reactionConverterService = reactionConverterService;
        this.analysisServcie = elementalAnalysisService;
        this.importChain = importChain;
    }

    /**
     * This is the only endpoint here that declares consumes as application/json. The other three
     * set no consumes restriction.
     */
    @Operation(summary = "Calculates CIP stereo value for molecules.")
    @PostMapping(value = "/cipStereoInfo", consumes = "application/json", produces = "application/json")
    public CipStereoResponse getCipStereoInfo(@RequestBody SimpleStructureRequest structureRequest) throws Exception {
        // This is a static call, so the controller's only part is to pass the request together
        // with the shared import chain.
        return CipStereoCalculatorImplementation.calculateCipStereo(structureRequest, importChain);
    }

    /**
     * Two methods share the name convertMolecule. Java tells them apart by parameter type, and
     * Spring tells them apart by their different paths.
     */
    @Operation(summary = "Converts a molecule to a given format.")
    @PostMapping(value = "/molExport", produces = "application/json")
    public MolConvertResponse convertMolecule(@RequestBody SimpleMolConvertRequest request) throws Exception {
        return this.molConvertService.convert(request);
    }

    /**
     * The request type here is SimpleReactionExportReqest rather than the molecule request. That
     * is how this overload differs from the one above it.
     */
    @Operation(summary = "Converts a simple molecule with a graphical arrow to a reaction molecule.")
    @PostMapping(value = "/reactionExport", produces = "application/json")
    public MolConvertResponse convertMolecule(@RequestBody SimpleReactionExportReqest request) throws Exception {
        return this.reactionConverterService.convertAndExport(request);
    }

    /**
     * Returns the service's list directly, and Spring serialises it as a JSON array.
     */
    @Operation(summary = "Performs elemental analysis.")
    @PostMapping(value = "/elementalAnalysis", produces = "application/json")
    public List<ElementalAnalysisResponse> analyze(@RequestBody ElementalAnalysisRequest analysisRequest) throws Exception {
        return analysisServcie.analyze(analysisRequest);
    }
}
