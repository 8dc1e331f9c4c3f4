/*
 * Converts a parsed VMN document into the given ChemicalDocument after validating it. A document
 * with one connection-table group becomes a plain molecule, one with two or more groups becomes a
 * Markush structure, and one with none adds nothing. The molecule, Markush, ligand-order and
 * homology helpers all share one ReferenceIdGenerator built in the constructor, so ids from every
 * step come from a single sequence.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

public class DocumentGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentGenerator.class);
    /**
     * Fixed reference id given to every Markush structure this class builds.
     */
    private static final String REF_ID_FOR_MARKUSH = "Markush";

    private final ChemicalDocument document;
    private final VMNDocumentValidator validator;

    private final MoleculeGenerator moleculeGenerator;
    private final MarkushGenerator markushGenerator;
    private final LigandOrderCalculator ligandOrderCalculator;
    private final HomologyPropertyApplier homologyPropertyApplier;

    public DocumentGenerator(ChemicalDocument document, ComponentFactory componentFactory) {
        this.document = document;

        validator = new VMNDocumentValidator();

        final ReferenceIdGenerator refIdGenerator = new ReferenceIdGenerator();
        this.moleculeGenerator = new MoleculeGenerator(componentFactory, refIdGenerator);
        this.markushGenerator = new MarkushGenerator(componentFactory, refIdGenerator);
        this.ligandOrderCalculator = new LigandOrderCalculator(markushGenerator);
        // The homology applier writes into the document's extra properties and reads from both
        // generators, so it is built after them.
        this.homologyPropertyApplier = new HomologyPropertyApplier(document.getExtraProperties(), moleculeGenerator, markushGenerator);
    }

    public void generateDocumentFrom(VMNDocument vmnDocument, int elementCount) {

        // Validation runs before the branch on group count, so it also covers documents with no
        // groups.
        validator.validate(vmnDocument, elementCount);
        LOGGER.debug("Generating NOAM document from vmn document");

        switch (vmnDocument.getConnectionTableInformation().getGroupInfos().size()) {
            case 0:
                break;
            case 1:
                // The trimmed molecule identification goes to initMolecule here, while the Markush
                // branch uses the same text to name the root scaffold instead.
                moleculeGenerator.initMolecule(vmnDocument.getStructureIdentificationHeader().getMoleculeIdentification().trim());
                moleculeGenerator.fillMolecule(vmnDocument.getConnectionTableInformation().getGroupInfos().get(0));
                moleculeGenerator.normalizeBonds();
                homologyPropertyApplier.applyOnMolecule(vmnDocument.getAttributeInformation().getAttributes());

                final Molecule molecule = moleculeGenerator.getMolecule();
                document.addMolecule(molecule);
                document.getExtraProperties().add(molecule, "FILESEGMENT", vmnDocument.getStructureIdentificationHeader().getFileSegment().trim());
                break;
            default:
                markushGenerator.initMarkush(REF_ID_FOR_MARKUSH, vmnDocument.getConnectionTableInformation().getGroupInfos().size());
                markushGenerator.fillMarkush(vmnDocument.getConnectionTableInformation().getGroupInfos());
                markushGenerator.normalizeBonds();

                // Ligand order is computed from the father-son connections only after the Markush
                // is filled and its bonds normalized, and the homology attributes are applied
                // after that.
                ligandOrderCalculator.calculate(vmnDocument.getFatherSonConnectionTable().getFatherSonConnections());
                homologyPropertyApplier.applyOnMarkush(vmnDocument.getAttributeInformation().getAttributes());

                try {
                    final MarkushStructure markush = markushGenerator.getMarkush();
                    document.addMarkushStructure(markush);
                    // Name and FILESEGMENT go on the root scaffold molecule, not on the Markush
                    // itself; getRoot throws UnsupportedOperationException when the scaffold is
                    // not a Molecule, by which point the Markush has already been added to the
                    // document.
                    getRoot(markush).setName(vmnDocument.getStructureIdentificationHeader().getMoleculeIdentification().trim());
                    document.getExtraProperties().add(getRoot(markush), "FILESEGMENT", vmnDocument.getStructureIdentificationHeader().getFileSegment().trim());
                } catch (IdentifierNotUniqueException e) {
                    throw new CodeShouldBeUnreachableException(e);
                }
        }
        LOGGER.debug("Generation of  document finished.");
    }

    private Molecule getRoot(final MarkushStructure markush) {
        final MarkushScaffold scaffold = markush.getScaffold();
        if (scaffold instanceof Molecule) {
            return (Molecule) scaffold;
        }
        throw new UnsupportedOperationException("Markush reactions not supported yet.");
    }
}
