/*
 * Collects the fields of a VMN structure into an intermediate VMNDocument while ANTLR walks the
 * parse tree, then hands it to NOAMDocumentGenerator when the root rule S is exited. Single counts
 * go straight into sections of VMNDocument, such as the header, father-son table, undefined
 * attachments, coefficients and attributes. Repeated records are handled by container callbacks:
 * each creates a fresh record, appends it to its parent list and keeps it in an actual* field, so
 * the leaf callbacks that follow fill that record. This relies on the walker's depth-first order,
 * in which a rule's enter fires before any of its children. Each leaf field entered also bumps
 * elementCount, which goes to the generator together with the document.
 */
package com.beldetia.noam.importers.vmn;

import com.beldetia.noam.generative.grammars.VMNParser;
import com.beldetia.noam.generative.grammars.VMNParserBaseListener;
import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.vmn.internal.generator.NOAMDocumentGenerator;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNAttribute;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNMoiety;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VMNModelBuildListener extends VMNParserBaseListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(VMNModelBuildListener.class);

    /**
     * Upper limit on the moiety count read in enterNumberOfMoietiesInGo; a count above it aborts
     * the walk with a RuntimeException.
     */
    private static final int THRESHOLD_NUMBER_COEFFICIENTS_IN_GO = Integer.MAX_VALUE;

    /**
     * Receives the finished VMNDocument in exitS and writes into the NOAMChemicalDocument given to
     * the constructor, which is the same instance VMNImporter returns.
     */
    private final NOAMDocumentGenerator generator;
    
    /**
     * Filled by the enter callbacks and read by the generator once, at the end of the walk.
     */
    private final VMNDocument vmnDocument;
    
    /**
     * Counts leaf fields only; container rules and the rest of input add nothing. For example, one
     * connection adds three: bonded atom number, bond type and stereochemistry, while
     * enterConnection itself adds zero.
     */
    private int elementCount;

    /**
     * Group being filled, set by enterGroupInformation and null until the first group is entered,
     * so group and atom fields must come inside a group record.
     */
    private VMNGroupInformation actualGroupInformation;

    /**
     * Atom being filled, already attached to actualGroupInformation; replaced at each new atom
     * record.
     */
    private VMNAtomInformation actualAtomInformation;
    
    /**
     * Bond being filled, already attached to actualAtomInformation.
     */
    private VMNBond actualConnection;
    
    /**
     * Current father-son record, already appended to the father-son connection table.
     */
    private VMNFatherSonConnection actualFatherSonConnection;
    
    /**
     * Current moiety, already added to the coefficients section.
     */
    private VMNMoiety actualMoiety;
    
    /**
     * Current attribute, already added to the attribute information.
     */
    private VMNAttribute actualAttribute;

    VMNModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        this.generator = new NOAMDocumentGenerator(document, componentFactory, graphicalElementFactory);
        this.vmnDocument = new VMNDocument();
        // Neither the counter nor vmnDocument is ever reset, so a listener serves one walk; a
        // second walk would keep counting and append to the same VMNDocument.
        elementCount = 0;
    }

    @Override
    public void enterNumberOfElements(VMNParser.NumberOfElementsContext ctx) {
        // Numeric fields are converted from their token text by
        // GrammarUtilities.binaryStringToChar, while text fields such as the identifications below
        // store the raw token text.
        vmnDocument.getStructureIdentificationHeader().setNumberOfElements(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterUserIdentification(VMNParser.UserIdentificationContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setUserIdentification(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterMoleculeIdentification(VMNParser.MoleculeIdentificationContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setMoleculeIdentification(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterMolecularFormula(VMNParser.MolecularFormulaContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setMolecularFormula(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterFileSegment(VMNParser.FileSegmentContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setFileSegment(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterTypeOfFormula(VMNParser.TypeOfFormulaContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setTypeOfFormula(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfAssociatedStructures(VMNParser.NumberOfAssociatedStructuresContext ctx) {
        // The char result is widened to int explicitly; a char converts without loss, so the
        // stored value lies between 0 and 65535.
        vmnDocument.getStructureIdentificationHeader().setNumberOfAssociatedStructures((int)GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterReplacementFlag(VMNParser.ReplacementFlagContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setReplacementFlag(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterNumberOfGroupsInMolecule(VMNParser.NumberOfGroupsInMoleculeContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setNumberOfGroupsInMolecule(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterGroupInformation(VMNParser.GroupInformationContext ctx) {
        // Appended before its fields are read, so the NumberOfGroup and NumberOfAtomsInGroup
        // callbacks that follow write into the list entry itself.
        actualGroupInformation = new VMNGroupInformation();
        vmnDocument.getConnectionTableInformation().addGroupInfo(actualGroupInformation);
    }
    
    @Override
    public void enterNumberOfGroup(VMNParser.NumberOfGroupContext ctx) {
        actualGroupInformation.setGroupNumber(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterZeroBytes(VMNParser.ZeroBytesContext ctx) {
        // Padding carries no data but still counts toward elementCount.
        elementCount++;
    }

    @Override
    public void enterNumberOfAtomsInGroup(VMNParser.NumberOfAtomsInGroupContext ctx) {
        actualGroupInformation.setNumberOfAtomsInGroup(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterAtomInformation(VMNParser.AtomInformationContext ctx) {
        // Appended to the current group on entry; atom fields up to the next AtomInformation fill
        // this record.
        actualAtomInformation = new VMNAtomInformation();
        actualGroupInformation.addAtomInfo(actualAtomInformation);
    }

    @Override
    public void enterAtomType(VMNParser.AtomTypeContext ctx) {
        actualAtomInformation.setAtomType(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterCharge(VMNParser.ChargeContext ctx) {
        actualAtomInformation.setCharge(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterImplicitHydrogenCount(VMNParser.ImplicitHydrogenCountContext ctx) {
        actualAtomInformation.setImplicitHydrogenCount(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterXCoordinate(VMNParser.XCoordinateContext ctx) {
        actualAtomInformation.setxCoord(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterYCoordinate(VMNParser.YCoordinateContext ctx) {
        actualAtomInformation.setyCoord(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfConnectionsToThisAtom(VMNParser.NumberOfConnectionsToThisAtomContext ctx) {
        actualAtomInformation.setNumberOfConnectionsToThisAtom(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterConnection(VMNParser.ConnectionContext ctx) {
        // Each connection record becomes a VMNBond on the current atom, and its three fields
        // follow.
        actualConnection = new VMNBond();
        actualAtomInformation.addBond(actualConnection);
    }

    @Override
    public void enterBondedAtomNumber(VMNParser.BondedAtomNumberContext ctx) {
        actualConnection.setBondedAtomNumber(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterBondType(VMNParser.BondTypeContext ctx) {
        actualConnection.setBondType(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterStereochemistry(VMNParser.StereochemistryContext ctx) {
        actualConnection.setStereoChemistry(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfFatherSonConnections(VMNParser.NumberOfFatherSonConnectionsContext ctx) {
        vmnDocument.getFatherSonConnectionTable().setNumberOfFatherSonConnections(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterFatherSonConnectionInfo(VMNParser.FatherSonConnectionInfoContext ctx) {
        // New record appended to the table; the four NumberOf callbacks below fill it in turn.
        actualFatherSonConnection = new VMNFatherSonConnection();
        vmnDocument.getFatherSonConnectionTable().addFatherSonConnection(actualFatherSonConnection);
    }

    @Override
    public void enterNumberOfSon(VMNParser.NumberOfSonContext ctx) {
        actualFatherSonConnection.setNumberOfSon(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfConnectedAtomInSon(VMNParser.NumberOfConnectedAtomInSonContext ctx) {
        actualFatherSonConnection.setNumberOfConnectedAtomInSon(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfFather(VMNParser.NumberOfFatherContext ctx) {
        actualFatherSonConnection.setNumberOfFather(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfConnectedAtomInFather(VMNParser.NumberOfConnectedAtomInFatherContext ctx) {
        actualFatherSonConnection.setNumberOfConnectedAtomInFather(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }
    
    @Override
    public void enterNumberOfUndefinedAttachmentLists(VMNParser.NumberOfUndefinedAttachmentListsContext ctx) {
        vmnDocument.getUndefinedAttachmentInformation().setNumberOfUndefinedAttachmentLists(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
        // Undefined attachment lists are not supported; any non-zero count aborts the import.
        final int noOfUndef = vmnDocument.getUndefinedAttachmentInformation().getNumberOfUndefinedAttachmentLists();
        if (0 != noOfUndef) {
            throw new RuntimeException("PROPER EXAMPLE FOUND!!! (see NOAM-307) noOfUndef=" + noOfUndef);
        }
    }

    @Override
    public void enterNumberOfMoietiesInGo(VMNParser.NumberOfMoietiesInGoContext ctx) {
        // Unlike the other leaf callbacks, this count is checked before elementCount is
        // incremented, so an aborted walk does not count this field.
        vmnDocument.getCoefficientsInGO().setNumberOfMoietiesInGO(GrammarUtilities.binaryStringToChar(ctx.getText()));
        final int noOfMoieties = vmnDocument.getCoefficientsInGO().getNumberOfMoietiesInGO();
        // Throwing here leaves the walk unfinished, so document generation is skipped and the
        // caller of VMNImporter.parse receives the exception.
        if (noOfMoieties > THRESHOLD_NUMBER_COEFFICIENTS_IN_GO) {
            throw new RuntimeException("PROPER EXAMPLE FOUND!!! (see NOAM-308) noOfMoieties=" + noOfMoieties);
        }
        elementCount++;
    }

    @Override
    public void enterMoiety(VMNParser.MoietyContext ctx) {
        // Each moiety record is added to the coefficients section; first atom number, minimum and
        // maximum coefficient then fill it.
        actualMoiety = new VMNMoiety();
        vmnDocument.getCoefficientsInGO().addMoiety(actualMoiety);
    }

    @Override
    public void enterFirstAtomNumberOfMoiety(VMNParser.FirstAtomNumberOfMoietyContext ctx) {
        actualMoiety.setFirstAtomNumber(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterMinimumCoefficientOfMoiety(VMNParser.MinimumCoefficientOfMoietyContext ctx) {
        actualMoiety.setMinimumCoefficient(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterMaximumCoefficientOfMoiety(VMNParser.MaximumCoefficientOfMoietyContext ctx) {
        actualMoiety.setMaximumCoefficient(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterNumberOfAttributes(VMNParser.NumberOfAttributesContext ctx) {
        // Only the list size is stored here; the attributes themselves arrive one by one through
        // enterAttribute.
        vmnDocument.getAttributeInformation().setNumberOfAttributesInList(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterAttribute(VMNParser.AttributeContext ctx) {
        // New attribute appended on entry, so the four attribute callbacks below write into it.
        actualAttribute = new VMNAttribute();
        vmnDocument.getAttributeInformation().addAttribute(actualAttribute);
    }

    @Override
    public void enterAttributeType(VMNParser.AttributeTypeContext ctx) {
        // The type is kept as text, while group number, atom number and value below are converted
        // as numbers.
        actualAttribute.setAttributeType(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterGroupNumber(VMNParser.GroupNumberContext ctx) {
        actualAttribute.setGroupNumber(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterAtomNumber(VMNParser.AtomNumberContext ctx) {
        actualAttribute.setAtomNumber(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }
    @Override
    public void enterAttributeValue(VMNParser.AttributeValueContext ctx) {
        actualAttribute.setAttributeValue(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }
    
    /**
     * The file may contain segments that are unknown to us.
     * 
     * @param ctx  parser context
     */
    @Override
    public void enterRestOfInput(VMNParser.RestOfInputContext ctx) {
        // The rest is stored even when empty, is not counted in elementCount, and only a non-empty
        // rest logs a warning; five leftover characters, for example, log "Last 5 bytes".
        final String restOfInput = ctx.getText();
        vmnDocument.setUnhandledBytes(restOfInput);
        if (null != restOfInput && !restOfInput.isEmpty()) {
            LOGGER.warn("Last {} bytes of the input file is ignored: contents unknown.", restOfInput.length());
        }
    }

    /**
     * Called when the whole parse tree has been walked; builds the NOAM document
     * from the collected VMN data.
     * 
     * @param ctx  parser context
     */
    @Override
    public void exitS(VMNParser.SContext ctx) {
        // elementCount here is the total of counted leaf fields; the generator writes into the
        // document given to the constructor, so nothing is returned.
        generator.generateNOAMDocumentFrom(vmnDocument, elementCount);
    }
}
