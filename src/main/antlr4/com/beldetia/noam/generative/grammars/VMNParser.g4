/*
 * Parser of Thomson VMN records (see VMNLexer, which emits one token a field in layout order).
 */
parser grammar VMNParser;

options { tokenVocab = VMNLexer; }

@header {
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

s : header groupInformation* fatherSonTable undefinedAttachmentInformation coefficientsInGo attributeList restOfInput EOF ;
    finally {
        if (getNumberOfSyntaxErrors() > 0) {
            throw new ParseCancellationException("Malformed VMN input: " + getNumberOfSyntaxErrors() + " syntax error(s).");
        }
    }

header : numberOfElements userIdentification moleculeIdentification molecularFormula numberOfAssociatedStructures
    fileSegment typeOfFormula replacementFlag numberOfGroupsInMolecule ;

numberOfElements : NUMBER_OF_ELEMENTS_FIELD ;
userIdentification : USER_ID_FIELD ;
moleculeIdentification : MOLECULE_ID_FIELD ;
molecularFormula : FORMULA_FIELD ;
numberOfAssociatedStructures : ASSOCIATED_STRUCTURES_FIELD ;
fileSegment : FILE_SEGMENT_FIELD ;
typeOfFormula : FORMULA_TYPE_FIELD ;
replacementFlag : REPLACEMENT_FLAG_FIELD ;
numberOfGroupsInMolecule : GROUP_COUNT_FIELD ;

groupInformation : numberOfGroup zeroBytes numberOfAtomsInGroup atomInformation* ;

numberOfGroup : GROUP_NUMBER_FIELD ;
zeroBytes : ZERO_BYTES_FIELD ;
numberOfAtomsInGroup : ATOM_COUNT_FIELD ;

atomInformation : atomType charge implicitHydrogenCount xCoordinate yCoordinate numberOfConnectionsToThisAtom connection* ;

atomType : ATOM_TYPE_FIELD ;
charge : CHARGE_FIELD ;
implicitHydrogenCount : HYDROGEN_COUNT_FIELD ;
xCoordinate : X_FIELD ;
yCoordinate : Y_FIELD ;
numberOfConnectionsToThisAtom : CONNECTION_COUNT_FIELD ;

connection : bondedAtomNumber bondType stereochemistry ;

bondedAtomNumber : BONDED_ATOM_FIELD ;
bondType : BOND_TYPE_FIELD ;
stereochemistry : STEREO_FIELD ;

fatherSonTable : numberOfFatherSonConnections fatherSonConnectionInfo* ;

numberOfFatherSonConnections : FATHER_SON_COUNT_FIELD ;

fatherSonConnectionInfo : numberOfSon numberOfConnectedAtomInSon numberOfFather numberOfConnectedAtomInFather ;

numberOfSon : SON_FIELD ;
numberOfConnectedAtomInSon : SON_ATOM_FIELD ;
numberOfFather : FATHER_FIELD ;
numberOfConnectedAtomInFather : FATHER_ATOM_FIELD ;

undefinedAttachmentInformation : numberOfUndefinedAttachmentLists someUndefinedAttachmentInformation* ;

numberOfUndefinedAttachmentLists : UNDEFINED_LIST_COUNT_FIELD ;

someUndefinedAttachmentInformation : NUMBER_OF_UNDEFINED_ATTACHMENTS UNDEFINED_ATTACHMENT_FIELD* ;

coefficientsInGo : numberOfMoietiesInGo moiety* ;

numberOfMoietiesInGo : MOIETY_COUNT_FIELD ;

moiety : firstAtomNumberOfMoiety minimumCoefficientOfMoiety maximumCoefficientOfMoiety ;

firstAtomNumberOfMoiety : FIRST_ATOM_FIELD ;
minimumCoefficientOfMoiety : MIN_COEFFICIENT_FIELD ;
maximumCoefficientOfMoiety : MAX_COEFFICIENT_FIELD ;

attributeList : numberOfAttributes attribute* ;

numberOfAttributes : ATTRIBUTE_COUNT_FIELD ;

attribute : attributeType groupNumber atomNumber attributeValue ;

attributeType : ATTRIBUTE_TYPE_FIELD ;
groupNumber : ATTRIBUTE_GROUP_FIELD ;
atomNumber : ATTRIBUTE_ATOM_FIELD ;
attributeValue : ATTRIBUTE_VALUE_FIELD ;

restOfInput : REST? ;
