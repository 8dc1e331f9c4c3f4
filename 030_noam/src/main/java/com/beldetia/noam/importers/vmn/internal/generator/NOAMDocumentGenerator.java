package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for generating NOAM document from {@link VMNDocument}.
 */
public class NOAMDocumentGenerator {

  private static final Logger LOGGER = LoggerFactory.getLogger(NOAMDocumentGenerator.class);

  /**
   * Used as molecule identifier for the root group of a markush structure.
   */
  // This exists to give a NOAM-specific name to Markush root groups,
  // as they do not have molecule identifiers themselves.
  private static final String REF_ID_FOR_MARKUSH = "Markush";

  /**
   * All generated molecules and Markush structures are added to this document.
   */
  private final NOAMChemicalDocument document;
  private final VMNDocumentValidator validator;

  private final NOAMMoleculeGenerator moleculeGenerator;
  private final NOAMMarkushGenerator markushGenerator;

  /**
   * Creates a new generator which will add the molecules and markush structures it generated to given document.
   *
   * @param document
   *        document on which the generated molecules and markush structures will be added.
   * @param componentFactory
   *        component factory to perform the actual creation of NOAM objects.
   * @param graphicalElementFactory
   *        graphical element factory; not used by this generator.
   */
  public NOAMDocumentGenerator(NOAMChemicalDocument document, NOAMComponentFactory componentFactory,
          NOAMGraphicalElementFactory graphicalElementFactory) {
    this.document = document;
    this.validator = new VMNDocumentValidator();

    // Both generators share one reference id generator, so the ids they hand out come from one
    // sequence.
    ReferenceIdGenerator refIdGenerator = new ReferenceIdGenerator();

    this.moleculeGenerator = new NOAMMoleculeGenerator(componentFactory, refIdGenerator);
    this.markushGenerator = new NOAMMarkushGenerator(componentFactory, refIdGenerator);
  }

  /**
   * Generates NOAM objects based on the given VMN document.
   * The generated information will be added to the document passed upon construction.
   *
   * @param vmnDocument
   *        document containing the information to be used to generate NOAM objects.
   * @param elementCount
   *        value passed on to the validation of the VMN document.
   */
  public void generateNOAMDocumentFrom(VMNDocument vmnDocument, int elementCount) {
    // Validation runs before anything is generated or added to the document.
    validator.validate(vmnDocument, elementCount);

    LOGGER.debug("Generating NOAM document from vmn document");
    List<VMNGroupInformation> groups = vmnDocument.getConnectionTableInformation()
        .getGroupInfos();
    // One group yields a plain molecule. Two or more groups yield a Markush structure sized by the
    // group count.
    switch (groups.size()) {
      case 0:
        // Document doesn't have any connection table information - nothing to generate.
        break;
      case 1:
        // Surrounding whitespace of the identification is dropped before it reaches the molecule.
        moleculeGenerator.initMolecule(vmnDocument.getStructureIdentificationHeader()
            .getMoleculeIdentification()
            .trim());
        moleculeGenerator.fillMolecule(vmnDocument.getConnectionTableInformation()
            .getGroupInfos()
            .get(0));
        // Bonds are normalized only after the group has filled the molecule with its atoms and
        // bonds.
        moleculeGenerator.normalizeBonds();
        document.addMolecule(moleculeGenerator.getMolecule());
        break;
      default:
        markushGenerator.initMarkush(REF_ID_FOR_MARKUSH, vmnDocument.getConnectionTableInformation()
            .getGroupInfos()
            .size());
        markushGenerator.fillMarkush(vmnDocument.getConnectionTableInformation()
            .getGroupInfos());
        markushGenerator.normalizeBonds();
        // Ligand orders come from the father-son connection table and are applied after the
        // structure is filled.
        markushGenerator.maintainLigandOrders(vmnDocument.getFatherSonConnectionTable()
            .getFatherSonConnections());
        try {
          document.addMarkushStructure(markushGenerator.getMarkush());
        } catch (IdentifierNotUniqueException e) {
          // A duplicate identifier is treated as impossible and rethrown wrapped in
          // CodeShouldBeUnreachableException.
          throw new CodeShouldBeUnreachableException(e);
        }
        break;
    }
    LOGGER.debug("Generation of NOAM document finished.");
  }

}
