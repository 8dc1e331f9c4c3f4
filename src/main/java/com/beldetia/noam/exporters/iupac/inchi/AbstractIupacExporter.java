/*
 * Turns a chemical document into text from the InChI service, with each subclass choosing which
 * service call to make. export reads the context parameters into native options and builds the
 * service input with the shared input generator. It then delegates to call and returns the
 * resulting text as bytes. No companion file is produced.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.beldetia.inchi.connector.StructureDTO;
import org.beldetia.inchi.connector.StructureToInChIOption;

public abstract class AbstractIupacExporter implements Exporter {
    protected InChIInputGenerator inputGenerator = new InChIInputGenerator();

    /**
     * Each parameter's toString text is looked up as a native option. Texts that forString does
     * not recognize give an empty Optional and are dropped, so an unknown parameter is skipped
     * rather than failing the export.
     */
    protected List<StructureToInChIOption> readParameters(DocumentExporterContext context) {
        return context.getParameters().stream()
            .map(parameter -> StructureToInChIOption.forString(parameter.toString()))
            .flatMap(Optional::stream)
            .collect(Collectors.toList());
    }

    @Override
    public final byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        List<StructureToInChIOption> inchiParameters = readParameters(context);
        StructureToInChIOption[] nativeParameters = inchiParameters.toArray(new StructureToInChIOption[0]);
        
        String exported = call(inputGenerator.generate(document), nativeParameters);

        // getBytes with no argument encodes with the platform default charset.
        return exported.getBytes();
    }

    protected abstract String call(StructureDTO structure, StructureToInChIOption[] nativeParameters) throws ExporterException;

    @Override
    public boolean hasCompanionFile() {
        return false;
    }

    @Override
    public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        return new byte[0];
    }

    @Override
    public String getCompanionFormat() {
        return null;
    }
}
