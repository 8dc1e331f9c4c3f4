/*
 * Grammar of MRV documents for the noam MRV importer (MRVModelBuildListener). The root "cml"
 * element holds an MDocument (or its children directly); an MChemicalStruct holds molecules,
 * reactions and R-groups; the other children of the document are graphical objects (polylines,
 * arrows, rectangles, ellipses, brackets, text boxes, reaction signs, electrons). Each attribute
 * that the importer reads is a rule of its own (name, '=', quoted value); elements and attributes
 * that it does not know are read as unknownBlock and unknownAttribute and skipped with a warning.
 * Molecules carry their atoms either as atom elements or as space-separated attribute arrays of
 * atomArray; a molecule nested in a molecule with a role attribute is an S-group.
 */
parser grammar MRVParser;

options { tokenVocab = MRVLexer; }

s : TAG_OPEN CML unknownAttribute* (SLASH_CLOSE | TAG_CLOSE cmlChild* CLOSE_TAG_OPEN CML TAG_CLOSE) EOF ;

cmlChild : document | documentChild ;

document
    : TAG_OPEN MDOCUMENT documentAttribute* (SLASH_CLOSE | TAG_CLOSE documentChild* CLOSE_TAG_OPEN MDOCUMENT TAG_CLOSE)
    ;

documentAttribute : atomSetRGB | atomSetFont | bondSetRGB | bondSetLineThickness | unknownAttribute ;

documentChild
    : mChemicalStruct
    | noStructure
    | molecule
    | reaction
    | propertyList
    | mProp
    | mArrow
    | mPolyLine
    | mRectangle
    | mRoundedRectangle
    | mEllipse
    | mBracket
    | mTextBox
    | mReactionSign
    | mElectronContainer
    | unknownBlock
    ;

atomSetRGB : ATOMSETRGB EQ value ;
atomSetFont : ATOMSETFONT EQ value ;
bondSetRGB : BONDSETRGB EQ value ;
bondSetLineThickness : BONDSETLINETHICKNESS EQ value ;

mProp : TAG_OPEN MPROP (name | valueAttribute | dataType | unknownAttribute)* (SLASH_CLOSE | TAG_CLOSE CLOSE_TAG_OPEN MPROP TAG_CLOSE) ;
name : NAME_KW EQ value ;
valueAttribute : VALUE_KW EQ value ;
dataType : DATATYPE EQ value ;

mChemicalStruct
    : TAG_OPEN MCHEMICALSTRUCT unknownAttribute* (SLASH_CLOSE | TAG_CLOSE mChemicalStructChildren* CLOSE_TAG_OPEN MCHEMICALSTRUCT TAG_CLOSE)
    ;

mChemicalStructChildren : molecule | noStructure | reaction | rgroup | propertyList | unknownBlock ;

// molecules

molecule
    : moleculeOpen (SLASH_CLOSE | TAG_CLOSE moleculeChildren* CLOSE_TAG_OPEN MOLECULE TAG_CLOSE)
    ;

noStructure : noStructureOpen (SLASH_CLOSE | TAG_CLOSE unknownBlock* CLOSE_TAG_OPEN NOSTRUCTURE TAG_CLOSE) ;

noStructureOpen : TAG_OPEN NOSTRUCTURE moleculeAttribute* ;

moleculeOpen : TAG_OPEN MOLECULE moleculeAttribute* ;

moleculeAttribute
    : molId
    | molRef
    | role
    | absStereo
    | title
    | connect
    | atomRefs
    | correspondence
    | bondList
    | leftName
    | rightName
    | center
    | x
    | y
    | z
    | id
    | fieldName
    | fieldData
    | unknownAttribute
    ;

moleculeChildren
    : molecule
    | propertyList
    | atomArray
    | bondArray
    | sgroupAtom
    | attachmentPointArray
    | mProp
    | unknownBlock
    ;

molId : MOLID EQ value ;
molRef : MOLREF EQ value ;
role : ROLE EQ value ;
absStereo : ABSSTEREO EQ value ;
title : TITLE EQ value ;
connect : CONNECT EQ value ;
atomRefs : ATOMREFS EQ value ;
correspondence : CORRESPONDENCE EQ value ;
bondList : BONDLIST EQ value ;
leftName : LEFTNAME EQ value ;
rightName : RIGHTNAME EQ value ;
center : CENTER EQ value ;
id : ID EQ value ;
fieldName : FIELDNAME EQ value ;
fieldData : FIELDDATA EQ value ;

sgroupAtom
    : TAG_OPEN SGROUPATOM unknownAttribute* (SLASH_CLOSE | TAG_CLOSE sgroupAtomChildren* CLOSE_TAG_OPEN SGROUPATOM TAG_CLOSE)
    ;

sgroupAtomChildren : propertyList | property | unknownBlock ;

propertyList
    : TAG_OPEN PROPERTYLIST unknownAttribute* (SLASH_CLOSE | TAG_CLOSE property* CLOSE_TAG_OPEN PROPERTYLIST TAG_CLOSE)
    ;

property
    : TAG_OPEN PROPERTY propertyAttributes* (SLASH_CLOSE | TAG_CLOSE scalar? CLOSE_TAG_OPEN PROPERTY TAG_CLOSE)
    ;

propertyAttributes : title | unknownAttribute ;

scalar
    : TAG_OPEN SCALAR scalarAttributes* (SLASH_CLOSE | TAG_CLOSE TEXT? CLOSE_TAG_OPEN SCALAR TAG_CLOSE)
    ;

scalarAttributes : title | unknownAttribute ;

// atoms

atomArray
    : TAG_OPEN ATOMARRAY atomArrayAttribute* (SLASH_CLOSE | TAG_CLOSE atom* CLOSE_TAG_OPEN ATOMARRAY TAG_CLOSE)
    ;

atomArrayAttribute : atomProperty | unknownAttribute ;

atom
    : TAG_OPEN ATOM atomAttribute* (SLASH_CLOSE | TAG_CLOSE atomChildren* CLOSE_TAG_OPEN ATOM TAG_CLOSE)
    ;

atomAttribute : atomProperty | unknownAttribute ;

atomChildren : propertyList | scalar | unknownBlock ;

atomProperty
    : atomId
    | elementType
    | x2
    | y2
    | x3
    | y3
    | z3
    | formalCharge
    | radical
    | isotope
    | isSpecIsotopeSymbol
    | mrvAlias
    | mrvExtraLabel
    | mrvQueryProps
    | sgroupRef
    | hydrogenCount
    | chargeAngle
    | mrvValence
    | mrvStereoGroup
    | mrvMap
    | reactionStereo
    | mrvPseudo
    | rgroupRef
    | ligandOrder
    | rAttachmentOrder
    | mrvAtomSetSeq
    | sgroupAttachmentPoint
    ;

atomId : (ID | ATOMID) EQ value ;
elementType : ELEMENTTYPE EQ value ;
x2 : X2 EQ value ;
y2 : Y2 EQ value ;
x3 : X3 EQ value ;
y3 : Y3 EQ value ;
z3 : Z3 EQ value ;
formalCharge : FORMALCHARGE EQ value ;
radical : RADICAL EQ value ;
isotope : ISOTOPE EQ value ;
isSpecIsotopeSymbol : ISSPECISOTOPESYMBOL EQ value ;
mrvAlias : MRVALIAS EQ value ;
mrvExtraLabel : MRVEXTRALABEL EQ value ;
mrvQueryProps : MRVQUERYPROPS EQ value ;
sgroupRef : SGROUPREF EQ value ;
hydrogenCount : HYDROGENCOUNT EQ value ;
chargeAngle : CHARGEANGLE EQ value ;
mrvValence : MRVVALENCE EQ value ;
mrvStereoGroup : MRVSTEREOGROUP EQ value ;
mrvMap : MRVMAP EQ value ;
reactionStereo : REACTIONSTEREO EQ value ;
mrvPseudo : MRVPSEUDO EQ value ;
rgroupRef : RGROUPREF EQ value ;
ligandOrder : LIGANDORDER EQ value ;
rAttachmentOrder : ATTACHMENTORDER EQ value ;
mrvAtomSetSeq : MRVSETSEQ EQ value ;
sgroupAttachmentPoint : SGROUPATTACHMENTPOINT EQ value ;

// bonds

bondArray
    : TAG_OPEN BONDARRAY unknownAttribute* (SLASH_CLOSE | TAG_CLOSE bond* CLOSE_TAG_OPEN BONDARRAY TAG_CLOSE)
    ;

bond
    : TAG_OPEN BOND bondAttribute* (SLASH_CLOSE | TAG_CLOSE bondChildren* CLOSE_TAG_OPEN BOND TAG_CLOSE)
    ;

bondAttribute
    : id
    | bondAtomRefs2
    | bondOrder
    | queryType
    | reactingCenter
    | topology
    | bondBold
    | bondHashed
    | mrvBondSetSeq
    | convention
    | conventionValue
    | unknownAttribute
    ;

bondChildren : bondStereo | propertyList | unknownBlock ;

bondStereo
    : TAG_OPEN BONDSTEREO bondStereoAttribute* (SLASH_CLOSE | TAG_CLOSE TEXT? CLOSE_TAG_OPEN BONDSTEREO TAG_CLOSE)
    ;

bondStereoAttribute : convention | conventionValue | unknownAttribute ;

bondAtomRefs2 : ATOMREFS2 EQ value ;
bondOrder : ORDER EQ value ;
queryType : QUERYTYPE EQ value ;
reactingCenter : MRVREACTINGCENTER EQ value ;
topology : TOPOLOGY EQ value ;
bondBold : MRVBOLD EQ value ;
bondHashed : MRVHASHED EQ value ;
mrvBondSetSeq : MRVSETSEQ EQ value ;
convention : CONVENTION EQ value ;
conventionValue : CONVENTIONVALUE EQ value ;

attachmentPointArray
    : TAG_OPEN ATTACHMENTPOINTARRAY unknownAttribute* (SLASH_CLOSE | TAG_CLOSE attachmentpointTag* CLOSE_TAG_OPEN ATTACHMENTPOINTARRAY TAG_CLOSE)
    ;

attachmentpointTag
    : TAG_OPEN ATTACHMENTPOINT attachmentpointAttribute* (SLASH_CLOSE | TAG_CLOSE CLOSE_TAG_OPEN ATTACHMENTPOINT TAG_CLOSE)
    ;

attachmentpointAttribute : attachmentAtom | attachmentOrder | attachmentBond | unknownAttribute ;

attachmentAtom : ATOM EQ value ;
attachmentOrder : ORDER EQ value ;
attachmentBond : BOND EQ value ;

// reactions and R-groups

reaction
    : TAG_OPEN REACTION unknownAttribute* (SLASH_CLOSE | TAG_CLOSE reactionChild* CLOSE_TAG_OPEN REACTION TAG_CLOSE)
    ;

reactionChild : reactionArrow | reactants | agents | products | propertyList | unknownBlock ;

reactionArrow
    : TAG_OPEN ARROW reactionArrowAttribute* (SLASH_CLOSE | TAG_CLOSE unknownBlock* CLOSE_TAG_OPEN ARROW TAG_CLOSE)
    ;

reactionArrowAttribute
    : reactionArrowType
    | reactionArrowX1
    | reactionArrowY1
    | reactionArrowX2
    | reactionArrowY2
    | unknownAttribute
    ;

reactionArrowType : TYPE EQ value ;
reactionArrowX1 : X1 EQ value ;
reactionArrowY1 : Y1 EQ value ;
reactionArrowX2 : X2 EQ value ;
reactionArrowY2 : Y2 EQ value ;

reactants : TAG_OPEN REACTANTLIST unknownAttribute* (SLASH_CLOSE | TAG_CLOSE molecule* CLOSE_TAG_OPEN REACTANTLIST TAG_CLOSE) ;
agents : TAG_OPEN AGENTLIST unknownAttribute* (SLASH_CLOSE | TAG_CLOSE molecule* CLOSE_TAG_OPEN AGENTLIST TAG_CLOSE) ;
products : TAG_OPEN PRODUCTLIST unknownAttribute* (SLASH_CLOSE | TAG_CLOSE molecule* CLOSE_TAG_OPEN PRODUCTLIST TAG_CLOSE) ;

rgroup
    : rgroupOpen (SLASH_CLOSE | TAG_CLOSE (molecule | unknownBlock)* CLOSE_TAG_OPEN RGROUP TAG_CLOSE)
    ;

rgroupOpen : TAG_OPEN RGROUP rgroupAttribute* ;

rgroupAttribute : rgroupId | rlogicRange | thenR | restH | unknownAttribute ;

rgroupId : RGROUPID EQ value ;
rlogicRange : RLOGICRANGE EQ value ;
thenR : THENR EQ value ;
restH : RESTH EQ value ;

// graphical objects

graphicalId : ID EQ value ;
lineColor : LINECOLOR EQ value ;
thickness : THICKNESS EQ value ;
background : BACKGROUND EQ value ;
color : COLOR EQ value ;

mArrow
    : TAG_OPEN MPOLYLINE mPolyLineAttribute* arrowAttribute (mPolyLineAttribute | arrowAttribute)*
      (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MPOLYLINE TAG_CLOSE)
    ;

arrowAttribute : headFlags | headLength | headWidth | tailFlags | tailLength | tailWidth ;

headFlags : HEADFLAGS EQ value ;
headLength : HEADLENGTH EQ value ;
headWidth : HEADWIDTH EQ value ;
tailFlags : TAILFLAGS EQ value ;
tailLength : TAILLENGTH EQ value ;
tailWidth : TAILWIDTH EQ value ;

mPolyLine
    : TAG_OPEN MPOLYLINE mPolyLineAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MPOLYLINE TAG_CLOSE)
    ;

mPolyLineAttribute : graphicalId | arcAngle | lineColor | thickness | color | unknownAttribute ;

arcAngle : ARCANGLE EQ value ;

mRectangle
    : TAG_OPEN MRECTANGLE shapeAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MRECTANGLE TAG_CLOSE)
    ;

shapeAttribute : graphicalId | lineColor | thickness | background | color | unknownAttribute ;

mRoundedRectangle
    : TAG_OPEN MROUNDEDRECTANGLE mRoundedRectangleAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MROUNDEDRECTANGLE TAG_CLOSE)
    ;

mRoundedRectangleAttribute : arcWidth | arcHeight | shapeAttribute ;

arcWidth : ARCWIDTH EQ value ;
arcHeight : ARCHEIGHT EQ value ;

mEllipse
    : TAG_OPEN MELLIPSE shapeAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MELLIPSE TAG_CLOSE)
    ;

mBracket
    : TAG_OPEN MBRACKET mBracketAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MBRACKET TAG_CLOSE)
    ;

mBracketAttribute : mBracketOrientation | mBracketType | shapeAttribute ;

mBracketOrientation : ORIENTATION EQ value ;
mBracketType : type ;
type : TYPE EQ value ;

mTextBox
    : TAG_OPEN MTEXTBOX mTextBoxAttribute* (SLASH_CLOSE | TAG_CLOSE (field | mPoint | unknownBlock)* CLOSE_TAG_OPEN MTEXTBOX TAG_CLOSE)
    ;

mTextBoxAttribute : halign | valign | autoSize | shapeAttribute ;

halign : HALIGN EQ value ;
valign : VALIGN EQ value ;
autoSize : AUTOSIZE EQ value ;

field
    : TAG_OPEN FIELD (name | unknownAttribute)* (SLASH_CLOSE | TAG_CLOSE fieldContent? CLOSE_TAG_OPEN FIELD TAG_CLOSE)
    ;

fieldContent : TEXT ;

mReactionSign
    : TAG_OPEN MREACTIONSIGN shapeAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MREACTIONSIGN TAG_CLOSE)
    ;

mElectronContainer
    : TAG_OPEN MELECTRONCONTAINER (mElectronContainerId | unknownAttribute)* (SLASH_CLOSE | TAG_CLOSE (mElectron | unknownBlock)* CLOSE_TAG_OPEN MELECTRONCONTAINER TAG_CLOSE)
    ;

mElectronContainerId : ID EQ value ;

mElectron
    : TAG_OPEN MELECTRON mElectronAttribute* (SLASH_CLOSE | TAG_CLOSE (mPoint | unknownBlock)* CLOSE_TAG_OPEN MELECTRON TAG_CLOSE)
    ;

mElectronAttribute : unknownAttribute ;

mPoint
    : TAG_OPEN MPOINT (x | y | z | unknownAttribute)* (SLASH_CLOSE | TAG_CLOSE CLOSE_TAG_OPEN MPOINT TAG_CLOSE)
    ;

x : X EQ value ;
y : Y EQ value ;
z : Z EQ value ;

// values and what the importer does not know

value : (DQUOTE | SQUOTE) valueBody DQUOTE_END ;

valueBody : valueBodyPart* ;

valueBodyPart : VALUE_TEXT ;

unknownBlock
    : TAG_OPEN anyName unknownAttribute* (SLASH_CLOSE | TAG_CLOSE (mProp | unknownBlock | TEXT)* CLOSE_TAG_OPEN anyName TAG_CLOSE)
    ;

unknownAttribute : anyName EQ value ;

anyName
    : NAME
    | CML
    | MDOCUMENT
    | MCHEMICALSTRUCT
    | MOLECULE
    | PROPERTYLIST
    | PROPERTY
    | SCALAR
    | ATOMARRAY
    | ATOM
    | BONDARRAY
    | BOND
    | BONDSTEREO
    | ATTACHMENTPOINTARRAY
    | ATTACHMENTPOINT
    | REACTION
    | ARROW
    | REACTANTLIST
    | AGENTLIST
    | PRODUCTLIST
    | RGROUP
    | MPOLYLINE
    | MRECTANGLE
    | MROUNDEDRECTANGLE
    | MELLIPSE
    | MBRACKET
    | MTEXTBOX
    | FIELD
    | MREACTIONSIGN
    | MELECTRONCONTAINER
    | MELECTRON
    | MPOINT
    | MPROP
    | NOSTRUCTURE
    | SGROUPATOM
    | ATOMSETRGB
    | ATOMSETFONT
    | BONDSETRGB
    | BONDSETLINETHICKNESS
    | MOLID
    | MOLREF
    | ROLE
    | ABSSTEREO
    | TITLE
    | CONNECT
    | ATOMREFS
    | CORRESPONDENCE
    | BONDLIST
    | LEFTNAME
    | RIGHTNAME
    | ID
    | ATOMID
    | ELEMENTTYPE
    | X2
    | Y2
    | X3
    | Y3
    | Z3
    | X1
    | Y1
    | X
    | Y
    | Z
    | FORMALCHARGE
    | RADICAL
    | ISOTOPE
    | ISSPECISOTOPESYMBOL
    | MRVALIAS
    | MRVEXTRALABEL
    | MRVQUERYPROPS
    | SGROUPREF
    | HYDROGENCOUNT
    | CHARGEANGLE
    | MRVVALENCE
    | MRVSTEREOGROUP
    | MRVMAP
    | REACTIONSTEREO
    | MRVPSEUDO
    | RGROUPREF
    | LIGANDORDER
    | ATTACHMENTORDER
    | MRVSETSEQ
    | ATOMREFS2
    | ORDER
    | QUERYTYPE
    | MRVREACTINGCENTER
    | CONVENTION
    | CONVENTIONVALUE
    | TOPOLOGY
    | MRVBOLD
    | MRVHASHED
    | CENTER
    | RGROUPID
    | RLOGICRANGE
    | THENR
    | RESTH
    | TYPE
    | LINECOLOR
    | THICKNESS
    | BACKGROUND
    | COLOR
    | HEADFLAGS
    | HEADLENGTH
    | HEADWIDTH
    | TAILFLAGS
    | TAILLENGTH
    | TAILWIDTH
    | ARCANGLE
    | ARCWIDTH
    | ARCHEIGHT
    | ORIENTATION
    | HALIGN
    | VALIGN
    | AUTOSIZE
    | NAME_KW
    | VALUE_KW
    | DATATYPE
    | SGROUPATTACHMENTPOINT
    | FIELDNAME
    | FIELDDATA
    ;
