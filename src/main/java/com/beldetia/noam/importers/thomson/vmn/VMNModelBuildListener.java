/*
 * Builds a VMNDocument model from the fields of a parsed VMN record while ANTLR walks the parse
 * tree, then hands that model to DocumentGenerator to fill the ChemicalDocument. Each container
 * rule creates a fresh model object, attaches it to its parent and keeps it as the current one.
 * The container rules are group, atom, connection, father-son connection, moiety and attribute.
 * The leaf callbacks that follow write into the current object, which relies on the walker
 * entering each parent rule before its children. Alongside this, elementCount tallies the values
 * read, and the total serves both as each atom's index and as an input to the generator.
 */
package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.generative.grammars.VMNParser;
import com.beldetia.noam.generative.grammars.VMNParserBaseListener;
import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.thomson.vmn.internal.generator.DocumentGenerator;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAttribute;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNMoiety;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;

class VMNModelBuildListener extends VMNParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(VMNModelBuildListener.class);
    private static final int THRESHOLD_NUMBER_COEFFICIENTS_IN_GO = Integer.MAX_VALUE;

    private final DocumentGenerator generator;
    private final VMNDocument vmnDocument;
    /**
     * Running tally of values read so far. It adds one per decoded field and one per ZeroBytes or
     * UndefinedAttachmentInformation element. It adds four per skipped undefined attachment item.
     * Container rules and the trailing rest of input add nothing.
     */
    private int elementCount;

    /**
     * The current object of each kind. A container callback sets it, and the leaf callbacks read
     * it until the next container of that kind replaces it, so a leaf met before its container
     * would find it null.
     */
    private VMNGroupInformation actualGroupInformation;
    private VMNAtomInformation actualAtomInformation;
    private VMNBond actualConnection;
    private VMNFatherSonConnection actualFatherSonConnection;
    private VMNMoiety actualMoiety;
    private VMNAttribute actualAttribute;


    /**
     * The generator is bound to the target document here, but nothing is written to that document
     * until exitS.
     */
    VMNModelBuildListener(ChemicalDocument document,
                          ComponentFactory componentFactory) {
        generator = new DocumentGenerator(document, componentFactory);
        vmnDocument = new VMNDocument();
        elementCount = 0;
    }

    /**
     * Header fields: numeric ones are decoded with binaryStringToChar, text ones are stored as
     * matched, and each adds one to elementCount.
     */
    @Override
    public void enterNumberOfElements(VMNParser.NumberOfElementsContext ctx) {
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
        vmnDocument.getStructureIdentificationHeader().setNumberOfAssociatedStructures(GrammarUtilities.binaryStringToChar(ctx.getText()));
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
        // The new group becomes current and is appended to the connection table before its number,
        // atom count and atoms are entered.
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
        // The padding is counted, but its content is not stored.
        elementCount++;
    }

    @Override
    public void enterNumberOfAtomsInGroup(VMNParser.NumberOfAtomsInGroupContext ctx) {
        actualGroupInformation.setNumberOfAtomsInGroup(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }


    @Override
    public void enterAtomInformation(VMNParser.AtomInformationContext ctx) {

        actualAtomInformation = new VMNAtomInformation();
        // The index is the number of values counted before this atom's first field. For example,
        // if 14 have been read, the atom gets 14. Its six own fields (type, charge, hydrogen
        // count, two coordinates, connection count) then add 6, and each of its bonds adds 3 more.
        actualAtomInformation.setIndex(elementCount);
        actualGroupInformation.addAtomInfo(actualAtomInformation);
    }

    @Override
    public void enterAtomType(VMNParser.AtomTypeContext ctx) {
        actualAtomInformation.setAtomType(ctx.getText());
        elementCount++;
    }

    @Override
    public void enterCharge(VMNParser.ChargeContext ctx) {
        // The charge is a signed low byte: -1 is written as 0xFF 0x00.
        actualAtomInformation.setCharge((byte) GrammarUtilities.binaryStringToChar(ctx.getText()));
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
        // The bond is stored under the current atom, so the bonded atom number, bond type and
        // stereochemistry that follow fill this bond.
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
        // Only the declared count is stored here. The entries themselves are added one by one in
        // enterFatherSonConnectionInfo.
        vmnDocument.getFatherSonConnectionTable().setNumberOfFatherSonConnections(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }


    @Override
    public void enterFatherSonConnectionInfo(VMNParser.FatherSonConnectionInfoContext ctx) {
        actualFatherSonConnection = new VMNFatherSonConnection();
        vmnDocument.getFatherSonConnectionTable().addFatherSonConnection(actualFatherSonConnection);
    }

    @Override
    public void enterNumberOfSon(VMNParser.NumberOfSonContext ctx) {
        // The son and father numbers and their connected atom numbers all go into the entry
        // created by the latest enterFatherSonConnectionInfo.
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
    public void enterUndefinedAttachmentInformation(VMNParser.UndefinedAttachmentInformationContext ctx) {
        elementCount++;
    }

    @Override
    public void enterSomeUndefinedAttachmentInformation(VMNParser.SomeUndefinedAttachmentInformationContext ctx) {
        // The items are not parsed; only their count is read. Each item advances elementCount by
        // 4, so 3 items add 12.
        int numberOfUndefinedAttachments = GrammarUtilities.binaryStringToChar(ctx.NUMBER_OF_UNDEFINED_ATTACHMENTS().getText());
        LOGGER.info("{} undefined attachment information items are ignored (8 bytes each).", numberOfUndefinedAttachments);
        elementCount += 4 * numberOfUndefinedAttachments;
    }

    @Override
    public void enterNumberOfMoietiesInGo(VMNParser.NumberOfMoietiesInGoContext ctx) {
        vmnDocument.getCoefficientsInGO().setNumberOfMoietiesInGO(GrammarUtilities.binaryStringToChar(ctx.getText()));
        int noOfMoieties = vmnDocument.getCoefficientsInGO().getNumberOfMoietiesInGO();
        if (noOfMoieties > THRESHOLD_NUMBER_COEFFICIENTS_IN_GO) {
            throw new RuntimeException("PROPER EXAMPLE FOUND!!! (see -308) noOfMoieties=" + noOfMoieties);
        }
        elementCount++;
    }

    @Override
    public void enterMoiety(VMNParser.MoietyContext ctx) {
        // The new moiety becomes current, so the first atom number and the coefficient range that
        // follow fill it.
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
        vmnDocument.getAttributeInformation().setNumberOfAttributesInList(GrammarUtilities.binaryStringToChar(ctx.getText()));
        elementCount++;
    }

    @Override
    public void enterAttribute(VMNParser.AttributeContext ctx) {
        // The new attribute becomes current and is appended to the list. Its type is kept as text,
        // while the group number, atom number and value are decoded with binaryStringToChar.
        actualAttribute = new VMNAttribute();
        vmnDocument.getAttributeInformation().addAttribute(actualAttribute);
    }

    @Override
    public void enterAttributeType(VMNParser.AttributeTypeContext ctx) {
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

    @Override
    public void enterRestOfInput(VMNParser.RestOfInputContext ctx) {
        // The unmatched tail is stored as it is, even when empty. Only a non-empty tail triggers
        // the warning, and the number it logs is the text's length in chars.
        String restOfInput = ctx.getText();
        vmnDocument.setUnhandledBytes(restOfInput);
        if (null != restOfInput && !restOfInput.isEmpty()) {
            LOGGER.warn("Last {} bytes of the input file is ignored: contents unknown.", restOfInput.length());
        }
    }

    @Override
    public void exitS(VMNParser.SContext ctx) {
        // This runs on leaving rule s, after every callback inside it has filled vmnDocument. It
        // passes the final elementCount along with the model, and it is the only point in this
        // listener where the ChemicalDocument is written.
        generator.generateDocumentFrom(vmnDocument, elementCount);
    }
}
