package com.beldetia.noam.connector;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;

import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

/**
 * The export module of the format registry for a format a NOAM exporter writes (mrv, vmn, json,
 * ...): the molecule with its document is inverted to a NOAM document and written by
 * {@link NOAMExporter}, as 016 CxonExport does for CXON.
 */
public class NOAMExportModule extends MolExportModule {

    private final UnaryOperator<DocumentExporterContext.DocumentExporterContextBuilder> format;
    private final boolean binary;
    private MPropertyContainer globalGUIProperties;

    /**
     * @param format selects the format on the context builder, e.g. {@code b -> b.toMrv()}
     */
    public NOAMExportModule(UnaryOperator<DocumentExporterContext.DocumentExporterContextBuilder> format) {
        this(format, false);
    }

    /**
     * @param format selects the format on the context builder
     * @param binary true for a binary format: the export gives the bytes, not text
     */
    public NOAMExportModule(UnaryOperator<DocumentExporterContext.DocumentExporterContextBuilder> format,
                            boolean binary) {
        this.format = format;
        this.binary = binary;
    }

    @Override
    public void setGlobalGUIProperties(MPropertyContainer ggp) {
        globalGUIProperties = ggp;
    }

    @Override
    public boolean isCleanable() {
        return false;
    }

    /**
     * Also takes {@code P}, which the web service's clean result asks of mrv ("mrv:P"); the NOAM
     * exporters write a single layout, so it changes nothing.
     */
    @Override
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        if (i < opts.length() && opts.charAt(i) == 'P') {
            return i + 1;
        }
        return super.parseOption(opts, i);
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        Molecule cloned = mol.cloneMoleculeWithDocument();
        MDocument doc = cloned.getDocument();
        if (doc == null) {
            doc = new MDocument(cloned);
        }
        // The formats hold stereo as coordinates and wedges, so a molecule without coordinates
        // is laid out in 2D first.
        if (cloned.getDim() == 0 && cloned.getAtomCount() > 0) {
            Cleaner.clean(cloned, 2);
        }
        DocumentExporterContext context = format.apply(DocumentExporterContext.builder()
                .withDisplayProperties(globalGUIProperties != null)
                .withGraphicalObjects(true)).build();
        try {
            byte[] bytes = new NOAMExporter().export(new DefaultInverterFactory().getDocumentInverter().invert(doc), context);
            return binary ? bytes : new String(bytes, StandardCharsets.UTF_8);
        } catch (ExporterException | RuntimeException e) {
            throw new MolExportException(getFormat() + " export failed: " + e.getMessage(), e);
        }
    }
}
