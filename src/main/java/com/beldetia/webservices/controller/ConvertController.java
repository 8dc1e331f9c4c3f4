/*
 * Exposes structure conversion endpoints under rest-v1/util/convert: three POST handlers that
 * return MRV documents as XML strings, and one GET that lists formats. Clean and hydrogenize call
 * static implementations and hand them the shared import chain. Reaction conversion goes to
 * ReactionConverterService, and the format list comes from MolFormatService. All three
 * collaborators are assigned once in the constructor, and no request changes them.
 */
package com.beldetia.webservices.controller;

import com.beldetia.webservices.core.implementation.CleanerImplementation;
import com.beldetia.webservices.core.implementation.HydrogenizerImplementation;
import com.beldetia.webservices.core.implementation.MolFormatService;
import com.beldetia.webservices.core.implementation.ReactionConverterService;
import com.beldetia.webservices.core.request.CleanRequest;
import com.beldetia.webservices.core.request.HydrogenizerRequest;
import com.beldetia.webservices.core.request.ReactionConvertRequest;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rest-v1/util/convert")
public class ConvertController {

    private final ReactionConverterService reactionConverterService;
    private final MolFormatService molFormatService;
    /**
     * Unlike the other two fields it is not final, but it is assigned only in the constructor.
     */
    private MoleculeImporterServiceChain importChain;

    public ConvertController(ReactionConverterService reactionConverterService, MolFormatService molFormatService,
                             MoleculeImporterServiceChain importChain) {

        this.reactionConverterService = reactionConverterService;
        this.molFormatService = molFormatService;
        this.importChain = importChain;
    }

    /**
     * The returned String becomes the response body unchanged, labelled as application/xml. The
     * handler does no XML processing itself.
     */
    @Operation(summary = "Calculates the atom coordinates in a molecule.", responses = @ApiResponse(ref = "MRV file"))
    @PostMapping(value = "/clean", consumes = "application/json", produces = "application/xml")
    public String clean(@RequestBody CleanRequest cleanRequest) throws Exception {
        // Passes the shared chain along with the request to the static cleaner.
        return CleanerImplementation.clean(cleanRequest, importChain);
    }

    @Operation(summary = "Adds or removes explicit hydrogens in a molecule.", responses = @ApiResponse(ref = "MRV file"))
    @PostMapping(value = "/hydrogenizer", consumes = "application/json", produces = "application/xml")
    public String hydrogenyze(@RequestBody HydrogenizerRequest hydrogenizerReq) throws Exception {
        return HydrogenizerImplementation.executeHydrogenization(hydrogenizerReq, importChain);
    }

    /**
     * Unlike the other handlers it declares only IOException. The method name automapper has no
     * link to its path, reactionConverter.
     */
    @Operation(summary = "Converts a simple molecule with a graphical arrow to a reaction molecule.", responses = @ApiResponse(ref = "MRV file"))
    @PostMapping(value = "/reactionConverter", consumes = "application/json", produces = "application/xml")
    public String automapper(@RequestBody ReactionConvertRequest reactionConvertReq) throws IOException {
        return this.reactionConverterService.convert(reactionConvertReq);
    }

    /**
     * This GET takes no body, and Spring writes the service's list of format names as a JSON
     * array.
     */
    @Operation(summary = "Lists all the available formats for molecule import/export.")
    @GetMapping(value = "/formats", produces = "application/json")
    public List<String> formats() {
        return this.molFormatService.availableFormats();
    }
}
