/*
 * Produces the InChIKey for a document by passing the generated structure and options to the InChI
 * service.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.exceptions.ExporterException;

import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import org.beldetia.inchi.connector.StructureDTO;
import org.beldetia.inchi.connector.StructureToInChIOption;

final class InChIKeyExporter extends AbstractIupacExporter {
    
    private InChIService service;

    InChIKeyExporter() {
        service = new InChIService();
    }

    /**
     * Lets a caller supply both the service and the input generator, replacing the generator
     * created by the superclass field initializer.
     */
    InChIKeyExporter(InChIService service, InChIInputGenerator inputGenerator) {
        this.service = service;
        this.inputGenerator = inputGenerator;
    }

    @Override
    protected String call(StructureDTO structure, StructureToInChIOption[] nativeParameters) throws ExporterException {
        // Service failures are rethrown as ExporterException carrying the original cause, with the
        // same message the InChI exporter uses.
        try {
            return service.generateInChIKeyFromStructure(structure, nativeParameters);
        } catch (InChIServiceException e) {
            throw new ExporterException("InChI Export failed.", e);
        }
    }

    @Override
    public String getFormat() {
        return "inchikey";
    }

}
