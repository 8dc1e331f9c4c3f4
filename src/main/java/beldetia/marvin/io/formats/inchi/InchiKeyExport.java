/*
 * Turns a molecule or reaction into InChIKey text, reusing InchiExport's option parsing, cleaning
 * and field appending. A reaction is cloned and stripped of agents, then written as RXN and given
 * three RInChIKeys from InChIService. Other molecules go through the same preparation as in
 * InchiExport.convert, but are exported once, straight to a key, with the parameters from optC.
 * Property fields are appended first, and the "InChIKey=" prefix is added after that.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.MDocument;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import org.beldetia.inchi.connector.RInChIKeyType;
import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.connector.NOAMExporter;
import com.beldetia.noam.connector.ccltonoam.CclToNoamConverterFactory;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.io.IOException;
import java.util.List;

/**
 * Object for exporting molecules to InChI Key format via the NOAM library.
 *
 */
public class InchiKeyExport extends InchiExport{

    /**
     * Replaces the InChI path entirely; inchikeyNeeded is still set by createParamterList but has
     * no effect here.
     */
    @Override
    public Object convert(final Molecule passedMol) throws MolExportException {

        if (passedMol.isReaction()) {
            try {
                RxnMolecule rxn = null;
                if (passedMol instanceof RxnMolecule) {
                    rxn = (RxnMolecule) passedMol.clone();
                } else if (passedMol instanceof RgMolecule &&
                    ((RgMolecule) passedMol).getRoot() instanceof RxnMolecule) {
                    rxn = (RxnMolecule) ((RgMolecule) passedMol).getRoot().clone();
                }

                if (rxn != null) {
                    // Remove agents first, since these are not supported by RInChI
                    boolean agentsRemoved=false;
                    // Same backward removal as in InchiExport, so the remaining indices stay
                    // valid.
                    for (int ac = rxn.getAgentCount() - 1; ac >= 0; ac--) {
                        rxn.removeComponent(RxnMolecule.AGENTS, ac);
                        agentsRemoved=true;
                    }
                    String rxnFileContent = MolExporter.exportToFormat(rxn, "rxn");

                    InChIService inchiService = new InChIService();
                    // The same RXN text yields the LONG, SHORT and WEB key types, in that order,
                    // one per line.
                    String standardKey = inchiService.generateRInChIKeyFromMDL(rxnFileContent, RInChIKeyType.LONG);
                    String shortKey = inchiService.generateRInChIKeyFromMDL(rxnFileContent, RInChIKeyType.SHORT);
                    String webKey = inchiService.generateRInChIKeyFromMDL(rxnFileContent, RInChIKeyType.WEB);

                    StringBuilder resultBuilder = new StringBuilder();
                    resultBuilder.append(standardKey);
                    resultBuilder.append(System.lineSeparator());
                    resultBuilder.append(shortKey);
                    resultBuilder.append(System.lineSeparator());
                    resultBuilder.append(webKey);

                    // The agent warning becomes a fourth line.
                    if (agentsRemoved) {
                        resultBuilder.append(System.lineSeparator());
                        resultBuilder.append("Warning: Agents has been removed. Agent export not supported yet.");
                    }

                    return resultBuilder.toString();
                }
            } catch (IOException e) {
                throw new MolExportException("RInChI export failed, could not generate RXN", e);
            } catch (InChIServiceException e) {
                throw new MolExportException("RInChI export failed", e);
            }
        }

        NOAMExporter exporter = new NOAMExporter();
        // Read from passedMol and optC before preconvert, as in the parent class.
        List<Parameter> parameters = createParamterList(passedMol);
        DocumentExporterContext context = DocumentExporterContext.builder().toInChIKey()
                .withParameters(parameters.toArray(new Parameter[0]))
                .build();
        Molecule mol = preconvert(passedMol);
        mol.dearomatize();
        // A molecule with dimension 0 gets a 2D clean before key generation, as in InchiExport.
        cleanKeepingUnspecified(mol);

        // coordinate bonds are dropped before export
        List<MolBond> coordinateBonds = mol.bonds().stream()
                .filter(x -> x.getType() == MolBond.COORDINATE).toList();
        coordinateBonds.forEach(mol::removeBond);

        MDocument docuemtn = new MDocument(mol);
        Converter<MDocument, ChemicalDocument> converter = new CclToNoamConverterFactory().getCclDocumentConverter();
        try {
            String result = new String(exporter.export(converter.convert(docuemtn), context));
            // The key is a single line, so fields are appended here and the prefix goes in front
            // afterwards, giving "InChIKey=", then the key, then tab-separated values.
            result = appendFields(passedMol, result);
            return "InChIKey=" + result;
        } catch (ExporterException e) {
            throw new MolExportException("InChI Export failed", e);
        }
    }
}
