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
import com.beldetia.noam.model.ChemicalDocument;

import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

/**
 * The export module of the format registry for a format a NOAM exporter writes (mrv, vmn, json,
 * ...): the molecule with its document is inverted to a NOAM document and written by
 * {@link NOAMExporter}, as CxonExport does for CXON. An mrv file holds the molecules as the
 * MDocuments of one cml root: open gives its head, convert each MDocument and close the root's end.
 */
public class NOAMExportModule extends MolExportModule {

    private final UnaryOperator<DocumentExporterContext.DocumentExporterContextBuilder> format;
    private final boolean binary;
    private MPropertyContainer globalGUIProperties;

    /** The end of an mrv document: the end tag of its cml root. */
    private static final String MRV_END = "</cml>";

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
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        super.open(fmtopts, ggp);
        return isMrv() ? mrvHead((String) export(Inverter.COMPONENT_FACTORY.createChemicalDocument())) : null;
    }

    @Override
    public Object close() {
        return isMrv() ? MRV_END : null;
    }

    private boolean isMrv() {
        return "mrv".equals(getFormat());
    }

    /** The text of an mrv document before its MDocument: the XML declaration and the cml start tag. */
    private static String mrvHead(String document) {
        return document.substring(0, document.lastIndexOf('\n', document.indexOf("<MDocument")) + 1);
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
        Object exported = export(new DefaultInverterFactory().getDocumentInverter().invert(doc));
        if (isMrv()) {
            String text = (String) exported;
            return text.substring(mrvHead(text).length(), text.lastIndexOf(MRV_END));
        }
        return exported;
    }

    private Object export(ChemicalDocument document) throws MolExportException {
        DocumentExporterContext context = format.apply(DocumentExporterContext.builder()
                .withDisplayProperties(globalGUIProperties != null)
                .withGraphicalObjects(true)).build();
        try {
            byte[] bytes = new NOAMExporter().export(document, context);
            return binary ? bytes : new String(bytes, StandardCharsets.UTF_8);
        } catch (ExporterException | RuntimeException e) {
            throw new MolExportException(getFormat() + " export failed: " + e.getMessage(), e);
        }
    }
}
