/*
 * Collects the fields of a parsed VMN record into an intermediate VMNDocument while ANTLR's walker
 * visits the parse tree, and converts that model when the root rule exits. Container rules (group,
 * atom, connection, father-son link, moiety, attribute) create a model object, attach it to its
 * parent and make it the current target. The leaf rules that follow write their decoded value into
 * that target and increment elementCount. Because each leaf writes to whatever container was
 * entered last, the walker's depth-first, parent-before-child order is required. At exitS the
 * finished model and the count go to a NOAMDocumentGenerator bound to the target document.
 */
package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.generative.grammars.VMNParser.*;
import com.beldetia.noam.generative.grammars.VMNParserBaseListener;
import com.beldetia.noam.importers.thomson.vmn.internal.generator.NOAMDocumentGenerator;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAttribute;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNMoiety;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import static com.beldetia.noam.generative.utility.GrammarUtilities.binaryStringToChar;

class VMNModelBuildListener extends VMNParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(VMNModelBuildListener.class);
    private static final int THRESHOLD_NUMBER_COEFFICIENTS_IN_GO = Integer.MAX_VALUE;

    /**
     * Bound to the caller's document; it is used once, in exitS, after the whole tree is
     * collected.
     */
    private final NOAMDocumentGenerator generator;
    /**
     * Filled piece by piece by the enter callbacks and read only by the generator at the end.
     */
    private final VMNDocument vmnDocument;

    /**
     * One per decoded leaf field or skipped item, not per container; undefined attachments add
     * four each. The final total is passed to the generator.
     */
    private int elementCount;

    /**
     * Current containers: each is replaced when a new one of that kind is entered, and a leaf
     * callback that runs before any such container would find it null.
     */
    private VMNGroupInformation actualGroupInformation;
    private VMNAtomInformation actualAtomInformation;
    private VMNBond actualConnection;

    /**
     * Current father-son link, target of the son and father number callbacks.
     */
    private VMNFatherSonConnection actualFatherSonConnection;

    /**
     * Current moiety, target of the first-atom and coefficient callbacks.
     */
    private VMNMoiety actualMoiety;

    /**
     * Current attribute, target of the type, group, atom and value callbacks.
     */
    private VMNAttribute actualAttribute;


    VMNModelBuildListener(NOAMChemicalDocument document,
                          NOAMComponentFactory componentFactory,
                          NOAMGraphicalElementFactory graphicalElementFactory) {
        generator = new NOAMDocumentGenerator(document, componentFactory, graphicalElementFactory);
        vmnDocument = new VMNDocument();

        elementCount = 0;
    }

    @Override
    public void enterNumberOfElements(NumberOfElementsContext ctx) {
        // Header callbacks each store one field on the structure identification header and count
        // one element; numeric fields are decoded from their binary text, text fields are kept as
        // is.
        vmnDocument.getStructureIdentificationHeader().setNumberOfElements(
                binaryStringToChar(ctx.getText()
                ));
        ++elementCount;
    }

    @Override
    public void enterUserIdentification(UserIdentificationContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setUserIdentification(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterMoleculeIdentification(MoleculeIdentificationContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setMoleculeIdentification(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterMolecularFormula(MolecularFormulaContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setMolecularFormula(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterFileSegment(FileSegmentContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setFileSegment(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterTypeOfFormula(TypeOfFormulaContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setTypeOfFormula(
                binaryStringToChar(
                        ctx.getText()
                ));
        ++elementCount;
    }

    @Override
    public void enterNumberOfAssociatedStructures(NumberOfAssociatedStructuresContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setNumberOfAssociatedStructures(
                (int) binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterReplacementFlag(ReplacementFlagContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setReplacementFlag(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterNumberOfGroupsInMolecule(NumberOfGroupsInMoleculeContext ctx) {
        vmnDocument.getStructureIdentificationHeader().setNumberOfGroupsInMolecule(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterGroupInformation(GroupInformationContext ctx) {
        // Appended to the connection table before its children are visited, so the atoms that
        // follow land in this group; the container itself is not counted.
        actualGroupInformation = new VMNGroupInformation();
        vmnDocument.getConnectionTableInformation().addGroupInfo(actualGroupInformation);
    }

    @Override
    public void enterNumberOfGroup(NumberOfGroupContext ctx) {
        actualGroupInformation.setGroupNumber(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterZeroBytes(ZeroBytesContext ctx) {
        // Counted but not stored.
        ++elementCount;
    }

    @Override
    public void enterNumberOfAtomsInGroup(NumberOfAtomsInGroupContext ctx) {
        actualGroupInformation.setNumberOfAtomsInGroup(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterAtomInformation(AtomInformationContext ctx) {
        // Belongs to the group entered most recently, which the grammar nesting places before this
        // atom.
        actualAtomInformation = new VMNAtomInformation();
        actualGroupInformation.addAtomInfo(actualAtomInformation);
    }

    @Override
    public void enterAtomType(AtomTypeContext ctx) {
        actualAtomInformation.setAtomType(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterCharge(ChargeContext ctx) {
        actualAtomInformation.setCharge(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterImplicitHydrogenCount(ImplicitHydrogenCountContext ctx) {
        actualAtomInformation.setImplicitHydrogenCount(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterXCoordinate(XCoordinateContext ctx) {
        actualAtomInformation.setxCoord(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterYCoordinate(YCoordinateContext ctx) {
        actualAtomInformation.setyCoord(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfConnectionsToThisAtom(NumberOfConnectionsToThisAtomContext ctx) {
        actualAtomInformation.setNumberOfConnectionsToThisAtom(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterConnection(ConnectionContext ctx) {
        // Bonds hang off the current atom; the three following leaves fill this bond.
        actualConnection = new VMNBond();
        actualAtomInformation.addBond(actualConnection);
    }

    @Override
    public void enterBondedAtomNumber(BondedAtomNumberContext ctx) {
        actualConnection.setBondedAtomNumber(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterBondType(BondTypeContext ctx) {
        actualConnection.setBondType(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterStereochemistry(StereochemistryContext ctx) {
        actualConnection.setStereoChemistry(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfFatherSonConnections(NumberOfFatherSonConnectionsContext ctx) {
        // The count is stored as read; the links appended below are not checked against it.
        vmnDocument.getFatherSonConnectionTable()
                .setNumberOfFatherSonConnections(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterFatherSonConnectionInfo(FatherSonConnectionInfoContext ctx) {
        // Added to the father-son table before its four number fields are visited.
        actualFatherSonConnection = new VMNFatherSonConnection();
        vmnDocument.getFatherSonConnectionTable().addFatherSonConnection(actualFatherSonConnection);
    }

    @Override
    public void enterNumberOfSon(NumberOfSonContext ctx) {
        actualFatherSonConnection.setNumberOfSon(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfConnectedAtomInSon(NumberOfConnectedAtomInSonContext ctx) {
        actualFatherSonConnection.setNumberOfConnectedAtomInSon(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfFather(NumberOfFatherContext ctx) {
        actualFatherSonConnection.setNumberOfFather(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfConnectedAtomInFather(NumberOfConnectedAtomInFatherContext ctx) {
        actualFatherSonConnection.setNumberOfConnectedAtomInFather(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterUndefinedAttachmentInformation(UndefinedAttachmentInformationContext ctx) {
        // Counted once, with its content discarded.
        ++elementCount;
    }

    @Override
    public void enterSomeUndefinedAttachmentInformation(SomeUndefinedAttachmentInformationContext ctx) {
        // Only the count token is read; the items themselves are dropped.
        final int numberOfUndefinedAttachments =
                binaryStringToChar(ctx.NUMBER_OF_UNDEFINED_ATTACHMENTS().getText());

        LOGGER.info("{} undefined attachment information items are ignored (8 bytes each).",
                numberOfUndefinedAttachments);

        // Each ignored item adds four elements, so 3 items add 12.
        elementCount += (4 * numberOfUndefinedAttachments);
    }

    @Override
    public void enterNumberOfMoietiesInGo(NumberOfMoietiesInGoContext ctx) {
        // Stored first and then read back from the model for the check below.
        vmnDocument.getCoefficientsInGO().setNumberOfMoietiesInGO(
                binaryStringToChar(ctx.getText())
        );
        int noOfMoieties = vmnDocument.getCoefficientsInGO().getNumberOfMoietiesInGO();
        // Reports a moiety count above the threshold (see NOAM-308)
        if(noOfMoieties > THRESHOLD_NUMBER_COEFFICIENTS_IN_GO){
            throw new RuntimeException("PROPER EXAMPLE FOUND!!! (see NOAM-308) noOfMoieties=" + noOfMoieties);
        }
        ++elementCount;
    }

    @Override
    public void enterMoiety(MoietyContext ctx) {
        // Appended to the coefficients-in-GO list; first atom and the minimum and maximum
        // coefficients follow.
        actualMoiety = new VMNMoiety();
        vmnDocument.getCoefficientsInGO().addMoiety(actualMoiety);
    }

    @Override
    public void enterFirstAtomNumberOfMoiety(FirstAtomNumberOfMoietyContext ctx) {
        actualMoiety.setFirstAtomNumber(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterMinimumCoefficientOfMoiety(MinimumCoefficientOfMoietyContext ctx) {
        actualMoiety.setMinimumCoefficient(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterMaximumCoefficientOfMoiety(MaximumCoefficientOfMoietyContext ctx) {
        actualMoiety.setMaximumCoefficient(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterNumberOfAttributes(NumberOfAttributesContext ctx) {
        // The declared count is stored separately from the attributes appended below.
        vmnDocument.getAttributeInformation().setNumberOfAttributesInList(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterAttribute(AttributeContext ctx) {
        // Filled by the type, group number, atom number and value callbacks that follow.
        actualAttribute = new VMNAttribute();
        vmnDocument.getAttributeInformation().addAttribute(actualAttribute);
    }

    @Override
    public void enterAttributeType(AttributeTypeContext ctx) {
        actualAttribute.setAttributeType(ctx.getText());
        ++elementCount;
    }

    @Override
    public void enterGroupNumber(GroupNumberContext ctx) {
        actualAttribute.setGroupNumber(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterAtomNumber(AtomNumberContext ctx) {
        actualAttribute.setAtomNumber(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterAttributeValue(AttributeValueContext ctx) {
        actualAttribute.setAttributeValue(binaryStringToChar(ctx.getText()));
        ++elementCount;
    }

    @Override
    public void enterRestOfInput(RestOfInputContext ctx) {
        final String restOfInput = ctx.getText();
        // Stored even when empty; the warning reports the length in characters of the leftover
        // text.
        vmnDocument.setUnhandledBytes(restOfInput);
        if(null!=restOfInput && !restOfInput.isEmpty()){
            LOGGER.warn("Last {} bytes of the input file is ignored: contents unknown.", restOfInput.length());
        }
    }

    @Override
    public void exitS(SContext ctx) {
        // Runs after every other callback, since the root rule is exited last, so the model is
        // complete when handed to the generator.
        generator.generateNOAMDocumentFrom(vmnDocument, elementCount);
    }
}
