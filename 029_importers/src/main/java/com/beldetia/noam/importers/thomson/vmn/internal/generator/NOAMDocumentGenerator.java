/*
 * Drives the whole VMN-to-NOAM conversion for one input and adds the result to the target
 * document. generateNOAMDocumentFrom first runs the validator, which only logs count mismatches.
 * It then picks a path by the number of groups in the connection table: none yields nothing, and
 * one yields a plain molecule through NOAMMoleculeGenerator. More than one yields a Markush
 * structure through NOAMMarkushGenerator, whose ligand order and homology properties are computed
 * afterwards. All generators share one ReferenceIdGenerator created in the constructor, so
 * reference ids drawn on either path come from a single sequence.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

/**
 * Generator for NOAM objects based on a VMN document model.
 */
public class NOAMDocumentGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(NOAMDocumentGenerator.class);
    /**
     * Reference id given to every Markush structure this generator creates; the header's
     * identification goes on the scaffold molecule instead.
     */
    private static final String REF_ID_FOR_MARKUSH = "Markush";

    private final NOAMChemicalDocument document;
    private final VMNDocumentValidator validator;
    private final NOAMMoleculeGenerator moleculeGenerator;
    private final NOAMMarkushGenerator markushGenerator;
    private final LigandOrderCalculator ligandOrderCalculator;
    private final HomologyPropertyApplier homologyPropertyApplier;


    /**
     * A constructor with parameters.
     *
     * @param document                 A NOAM chemical document which will be a result of this generator.
     * @param componentFactory         Object factory for model components.
     * @param graphicalElementFactory  Object factory for graphical model components.
     */
    public NOAMDocumentGenerator(
            final NOAMChemicalDocument document,
            final NOAMComponentFactory componentFactory,
            final NOAMGraphicalElementFactory graphicalElementFactory
    ) {
        this.document = document;
        this.validator = new VMNDocumentValidator();
        // One id sequence shared by the molecule and Markush generators and, through them, by
        // every atom, bond and molecule they create.
        final ReferenceIdGenerator refIdGenerator = new ReferenceIdGenerator();
        this.moleculeGenerator = new NOAMMoleculeGenerator(componentFactory, refIdGenerator);
        this.markushGenerator = new NOAMMarkushGenerator(componentFactory, refIdGenerator);
        // The calculator and applier read atoms and molecules back from these generators, so they
        // must be the same instances that do the filling.
        this.ligandOrderCalculator = new LigandOrderCalculator(markushGenerator);
        this.homologyPropertyApplier = new HomologyPropertyApplier(moleculeGenerator, markushGenerator);
    }


    /**
     * Generate NOAM representation based on the VMN input.
     *
     * @param vmnDocument The input VMN document.
     * @param elementsCounted The counted number of elements in the loaded VMN molecule.
     */
    public void generateNOAMDocumentFrom(final VMNDocument vmnDocument, final int elementsCounted) {
        // Mismatches found here are only logged, so generation continues on the parsed lists
        // whatever they contain.
        validator.validate(vmnDocument, elementsCounted);

        LOGGER.debug("Generating NOAM document from vmn document");

        switch (vmnDocument.getConnectionTableInformation().getGroupInfos().size()) {
            case 0:
                // no groups, nothing to generate
                break;
            case 1:
                // initMolecule uses its reference id as the molecule name, so the single-group
                // molecule is named after the trimmed molecule identification from the header.
                moleculeGenerator.initMolecule(vmnDocument
                        .getStructureIdentificationHeader()
                        .getMoleculeIdentification()
                        .trim());
                moleculeGenerator.fillMolecule(
                        vmnDocument.getConnectionTableInformation().getGroupInfos().get(0));
                // Runs after fillMolecule, so every atom and bond of the group is already in the
                // molecule it works on.
                moleculeGenerator.normalizeBonds();
                homologyPropertyApplier.applyOnMolecule(
                        vmnDocument.getAttributeInformation().getAttributes()
                );
                final NOAMMolecule molecule = moleculeGenerator.getMolecule();
                document.addMolecule(molecule);

                molecule.appendExtraValue("FileSegment",
                        vmnDocument.getStructureIdentificationHeader()
                                .getFileSegment()
                                .trim());
                break;
            default:
                // The group count sizes the per-group slots in the Markush generator; fillMarkush
                // then puts group 0 in the scaffold and each later group in an R definition.
                markushGenerator.initMarkush(
                        REF_ID_FOR_MARKUSH,
                        vmnDocument.getConnectionTableInformation().getGroupInfos().size()
                );
                markushGenerator.fillMarkush(
                        vmnDocument.getConnectionTableInformation().getGroupInfos()
                );
                markushGenerator.normalizeBonds();
                // Ligand order needs every group filled first, because father-son connections are
                // resolved to atoms of groups that were already generated.
                ligandOrderCalculator.calculate(
                        vmnDocument.getFatherSonConnectionTable().getFatherSonConnections());

                homologyPropertyApplier.applyOnMarkush(
                        vmnDocument.getAttributeInformation().getAttributes()
                );

                try {
                    final NOAMMarkushStructure markush = markushGenerator.getMarkush();
                    document.addMarkushStructure(markush);
                    // The header's identification and file segment go on the root scaffold
                    // molecule, not on the Markush structure, whose id stays the fixed constant.
                    this.getRoot(markush).setName(
                            vmnDocument
                                    .getStructureIdentificationHeader()
                                    .getMoleculeIdentification()
                                    .trim());
                    this.getRoot(markush).appendExtraValue("FileSegment",
                            vmnDocument.getStructureIdentificationHeader()
                                    .getFileSegment()
                                    .trim());
                } catch (IdentifierNotUniqueException e) {
                    // Rethrown unchecked, so callers of generateNOAMDocumentFrom see no checked
                    // exception.
                    throw new CodeShouldBeUnreachableException(e);
                }
        }

        LOGGER.debug("Generation of NOAM document finished.");
    }


    /**
     * Returns the scaffold when it is a molecule and throws UnsupportedOperationException for any
     * other scaffold kind; on this path the scaffold is the group-0 molecule set by fillMarkush.
     */
    private NOAMMolecule getRoot(
            final NOAMMarkushStructure markush
    ) {
        final NOAMMarkushScaffold scaffold = markush.getScaffold();
        if (scaffold instanceof NOAMMolecule) {
            return (NOAMMolecule) scaffold;
        } else {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
    }

}
