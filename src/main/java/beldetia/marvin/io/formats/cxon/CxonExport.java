package beldetia.marvin.io.formats.cxon;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;
import beldetia.struc.prop.MBooleanProp;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.connector.NOAMExporter;
import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.exporters.DocumentBlockExporter;
import com.beldetia.noam.exporters.DocumentBlockExporterContext;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Exports Marvin molecule to the CXON format. A CXON file is one document: the molecules written
 * between open and close are kept and merged into one document by close.
 */
public class CxonExport extends MolExportModule {

    public static final String INCLUDE_GRAPHICAL_OBJECTS_KEY = "includeGraphicalObjects";
    public static final String INCLUDE_DISPLAY_PROPERTIES_KEY = "includeDisplayProperties";

    protected MPropertyContainer globalGUIProperties;

    /**
     * Attributes to control exporter options
     */
    private boolean includeGraphicalObjects = false;
    private boolean includeDisplayProperties = false;

    /**
     * What convert gives for a kept molecule: empty, so a static export appends nothing, and not a
     * String, so MolExporter writes nothing for it; close gives the document.
     */
    private static final CharSequence KEPT = CharBuffer.wrap("");

    private final List<ChemicalDocument> documents = new ArrayList<>();
    private DocumentExporterContext context;

    public boolean isCleanable() {
        return false;
    }

    /**
     * Opens the exporter with the stored global GUI properties.
     *
     * @param fmtopts String Export format options
     */
    public Object open(String fmtopts) throws MolExportException {
        // Before any properties are stored this passes null, which saveGuiProperties reads as
        // false.
        return open(fmtopts, globalGUIProperties);
    }

    /**
     * Stores the given properties as global GUI properties and opens the exporter.
     *
     * @param fmtopts String Export format options
     * @param props   MPropertyContainer
     */
    @Override
    public Object open(String fmtopts, MPropertyContainer props) throws MolExportException {
        documents.clear();
        setGlobalGUIProperties(props);
        return super.open(fmtopts, props);
    }

    public void setGlobalGUIProperties(MPropertyContainer ggp) {
        globalGUIProperties = ggp;
    }

    /**
     * Converts Marvin molecule with document to CXON string.
     * Display properties and graphical objects are included when the
     * "saveproperties" GUI property is set.
     *
     * @param mol Marvin molecule to export
     * @return String representation of Marvin molecule
     * @throws MolExportException if the export fails
     */
    public Object convert(Molecule mol) throws MolExportException {
        ExportParameters exportParameters = new ExportParameters();
        if (saveGuiProperties()) {
            exportParameters.includeDisplayProperties().includeGraphicalObjects();
        }
        return convert(mol, exportParameters);
    }

    private boolean saveGuiProperties() {
        // False when no GUI properties are stored, the key is absent, or its value is not an
        // MBooleanProp.
        return Optional.ofNullable(globalGUIProperties)
                .map(mPropertyContainer -> mPropertyContainer.get("saveproperties"))
                .filter(MBooleanProp.class::isInstance)
                .map(MBooleanProp.class::cast)
                .map(MBooleanProp::booleanValue)
                .orElse(false);
    }

    /**
     * Convert given Marvin molecule to CXON: the molecule is kept for the document that close
     * writes.
     *
     * @param mol              Marvin molecule to convert
     * @param exportParameters export parameters determines which stuff should be exported
     * @return an empty text: close gives the CXON document
     */
    public Object convert(Molecule mol, ExportParameters exportParameters) throws MolExportException {
        Inverter<MDocument, ChemicalDocument> inverter = new DefaultInverterFactory().getDocumentInverter();
        // The molecule is cloned together with its document, and only the clone is handed to the
        // inverter below.
        Molecule cloned = mol.cloneMoleculeWithDocument();
        MDocument doc = cloned.getDocument();
        // The clone may carry no document, so one is built around it and the inverter always
        // receives a document.
        if (doc == null) {
            doc = new MDocument(cloned);
        }
        // CXON holds stereo as coordinates and wedges, so a molecule without coordinates is laid
        // out in 2D first.
        if (cloned.getDim() == 0 && cloned.getAtomCount() > 0) {
            Cleaner.clean(cloned, 2);
        }
        // Flags from the format options are ORed with the export parameters, so either source can
        // switch an item on but neither can switch it off.
        context = DocumentExporterContext.builder()
                .withDisplayProperties(includeDisplayProperties || exportParameters.isIncludeDisplayProperties())
                .withGraphicalObjects(includeGraphicalObjects || exportParameters.isIncludeGraphicalObjects())
                .toCxon()
                .build();
        documents.add(inverter.invert(doc));
        return KEPT;
    }

    /**
     * Writes the kept molecules as one CXON document: one molecule as before, more merged into one
     * by the block exporter.
     *
     * @return the CXON document, or null if no molecule was converted since open
     */
    @Override
    public Object close() throws MolExportException {
        try {
            if (documents.size() == 1) {
                return new String(new NOAMExporter().export(documents.get(0), context));
            }
            return documents.isEmpty() ? null : new String(new DocumentBlockExporter().export(documents,
                    DocumentBlockExporterContext.builder().toCxon().build()));
        } catch (ExporterException e) {
            throw new MolExportException("CXON Export failed", e);
        } finally {
            documents.clear();
        }
    }

    @Override
    protected int parseOption(String opts, int index) {
        // The base class gets the first chance; a moved index means it consumed the option, and
        // the CXON keys are only tried when it did not.
        int superParseOutputIndex = super.parseOption(opts, index);
        if (superParseOutputIndex != index) {
            return superParseOutputIndex;
        }
        String subOpts = opts.substring(index);
        // indexOf == 0 is a prefix match at the current position; for "includeGraphicalObjects"
        // found at index 5, the return is 5 + 23 = 28.
        if (subOpts.indexOf(INCLUDE_GRAPHICAL_OBJECTS_KEY) == 0) {
            includeGraphicalObjects = true;
            return index + INCLUDE_GRAPHICAL_OBJECTS_KEY.length();
        } else if (subOpts.indexOf(INCLUDE_DISPLAY_PROPERTIES_KEY) == 0) {
            includeDisplayProperties = true;
            return index + INCLUDE_DISPLAY_PROPERTIES_KEY.length();
        } else {
            // Returning the index unchanged reports the option as unrecognized, the same signal
            // checked above.
            return index;
        }
    }
}
