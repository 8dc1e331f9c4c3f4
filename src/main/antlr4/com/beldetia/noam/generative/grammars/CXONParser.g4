/*
 * Grammar of CXON documents for the noam CXON importer (CxonModelBuildListener). A document is one
 * JSON object with molecules, reactions, Markush structures, attached data, graphical objects,
 * graphical electrons and display properties. Each property that the importer reads is a rule of
 * its own: its key token (with the colon) and its value. Properties may come in any order; keys
 * that the importer does not know never reach the parser (the lexer skips them), and a known key
 * in an object where the importer does not read it is passed over (ignoredMember). Graphical objects
 * are told apart by the value of their "shape" property. The closing brace of every object is the
 * rule close, which also takes a comma left before it by a skipped property.
 */
parser grammar CXONParser;

options { tokenVocab = CXONLexer; }

s : document EOF ;

document : LBRACE (documentMember (COMMA documentMember)*)? close ;

documentMember
    : schema
    | version
    | comment
    | molecules
    | reactions
    | markushStructures
    | K_ATTACHEDDATA LBRACKET (attachedDataElement (COMMA attachedDataElement)*)? RBRACKET
    | K_GRAPHICALOBJECTS LBRACKET (graphicalObject (COMMA graphicalObject)*)? RBRACKET
    | K_GRAPHICALELECTRONS LBRACE (graphicalElectronsMember (COMMA graphicalElectronsMember)*)? close
    | displayProperties
    | ignoredMember
    ;

close : COMMA? RBRACE ;

schema : K_SCHEMA STRING_CONTENT ;
version : K_VERSION STRING_CONTENT ;
comment : K_COMMENT STRING_CONTENT ;

molecules : K_MOLECULES LBRACKET (molecule (COMMA molecule)*)? RBRACKET ;
reactions : K_REACTIONS LBRACKET (reaction (COMMA reaction)*)? RBRACKET ;
markushStructures : K_MARKUSHSTRUCTURES LBRACKET (markushStructure (COMMA markushStructure)*)? RBRACKET ;

id : K_ID STRING_CONTENT ;
name : K_NAME STRING_CONTENT ;
type : K_TYPE STRING_CONTENT ;
nature : K_NATURE STRING_CONTENT ;

customProperty : EXTRAPROPERTIES_KEY EXTRAPROPERTIESVALUE_VALUE ;
extraProperties : K_PROPERTIES LBRACE (customProperty (COMMA customProperty)*)? close ;

// molecules

molecule : LBRACE (moleculeMember (COMMA moleculeMember)*)? close ;

moleculeMember
    : id
    | nature
    | name
    | chirality
    | K_ATOMS LBRACKET (atom (COMMA atom)*)? RBRACKET
    | K_BONDS LBRACKET (bond (COMMA bond)*)? RBRACKET
    | K_GROUPS LBRACKET (group (COMMA group)*)? RBRACKET
    | K_POSITIONVARIATIONBONDS LBRACKET (positionVariationBond (COMMA positionVariationBond)*)? RBRACKET
    | K_COMPLEXCOORDINATEBONDS LBRACKET (complexCoordinateBond (COMMA complexCoordinateBond)*)? RBRACKET
    | extraProperties
    | ignoredMember
    ;

chirality : K_CHIRALITYINTERPRETATION STRING_CONTENT ;

atom : LBRACE (atomMember (COMMA atomMember)*)? close ;

atomMember
    : id
    | symbol
    | label
    | alias
    | charge
    | isotope
    | mapping
    | radical
    | hydrogenCount
    | valence
    | atomList
    | homology
    | rGroupRef
    | rGroupAttachmentOrder
    | rGroupLigandOrder
    | location
    | K_STEREO LBRACE ((enhanced | ignoredMember) (COMMA (enhanced | ignoredMember))*)? close
    | atomQuery
    | extraProperties
    | ignoredMember
    ;

symbol : K_SYMBOL STRING_CONTENT ;
label : K_LABEL STRING_CONTENT ;
alias : K_ALIAS STRING_CONTENT ;
charge : K_CHARGE NUMBER_CONTENT ;
isotope : K_ISOTOPE NUMBER_CONTENT ;
mapping : K_MAPPING NUMBER_CONTENT ;
radical : K_RADICAL STRING_CONTENT ;
hydrogenCount : K_IMPLICITHYDROGENCOUNT NUMBER_CONTENT ;
valence : K_VALENCE NUMBER_CONTENT ;
atomList : K_ATOMLIST STRING_CONTENT ;
homology : K_HOMOLOGY STRING_CONTENT ;
rGroupRef : K_RGROUPREF STRING_CONTENT ;
rGroupAttachmentOrder : K_RGROUPATTACHMENTORDER NUMBER_CONTENT ;
rGroupLigandOrder : K_RGROUPLIGANDORDER LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;

enhanced : K_ENHANCED LBRACE ((type | groupingId | ignoredMember) (COMMA (type | groupingId | ignoredMember))*)? close ;
groupingId : K_GROUP NUMBER_CONTENT ;

atomQuery : K_QUERY LBRACE (atomQueryMember (COMMA atomQueryMember)*)? close ;

atomQueryMember
    : atomQueryAromacity
    | atomQueryConnections
    | atomQueryTotalHydrogenCount
    | atomQueryImplicitHydrogenCount
    | atomQueryRingCount
    | atomQueryRingBondCount
    | atomQuerySmallestRingSize
    | atomQuerySubstitutionCount
    | atomQueryUnsaturated
    | ignoredMember
    ;

atomQueryAromacity : K_AROMATICITY STRING_CONTENT ;
atomQueryConnections : K_CONNECTIONS NUMBER_CONTENT ;
atomQueryTotalHydrogenCount : K_TOTALHYDROGENCOUNT NUMBER_CONTENT ;
atomQueryImplicitHydrogenCount : K_IMPLICITHYDROGENCOUNT NUMBER_CONTENT ;
atomQueryRingCount : K_RINGCOUNT NUMBER_CONTENT ;
atomQueryRingBondCount : K_RINGBONDCOUNT QUERYVALUE_CONTENT ;
atomQuerySmallestRingSize : K_SMALLESTRINGSIZE NUMBER_CONTENT ;
atomQuerySubstitutionCount : K_SUBSTITUTIONCOUNT QUERYVALUE_CONTENT ;
atomQueryUnsaturated : K_UNSATURATED BOOLEAN_CONTENT ;

// bonds

bond : LBRACE (bondMember (COMMA bondMember)*)? close ;

bondMember : id | type | startAtom | endAtom | bondQuery | extraProperties | ignoredMember ;

startAtom : K_STARTATOM STRING_CONTENT ;
endAtom : K_ENDATOM STRING_CONTENT ;
startAtoms : K_STARTATOMS LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
endAtoms : K_ENDATOMS LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;

bondQuery : K_QUERY LBRACE ((topology | reactingCenter | ignoredMember) (COMMA (topology | reactingCenter | ignoredMember))*)? close ;
topology : K_TOPOLOGY STRING_CONTENT ;
reactingCenter : K_REACTINGCENTER STRING_CONTENT ;

positionVariationBond : LBRACE ((id | type | startAtoms | endAtoms | bondQuery | extraProperties | ignoredMember) (COMMA (id | type | startAtoms | endAtoms | bondQuery | extraProperties | ignoredMember))*)? close ;

complexCoordinateBond : LBRACE ((id | type | startAtoms | endAtom | bondQuery | extraProperties | ignoredMember) (COMMA (id | type | startAtoms | endAtom | bondQuery | extraProperties | ignoredMember))*)? close ;

// groups

group : LBRACE (groupMember (COMMA groupMember)*)? close ;

groupMember
    : id
    | type
    | nature
    | name
    | groupLabel
    | atomIds
    | bondIds
    | K_ATTACHMENTPOINTS LBRACKET (attachmentPoint (COMMA attachmentPoint)*)? RBRACKET
    | repetition
    | multiplicity
    | extraProperties
    | ignoredMember
    ;

groupLabel : K_LABEL STRING_CONTENT ;
atomIds : K_ATOMS LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
bondIds : K_BONDS LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
multiplicity : K_MULTIPLICITY NUMBER_CONTENT ;

attachmentPoint : LBRACE ((attachmentPointAtomId | attachmentPointOrder | ignoredMember) (COMMA (attachmentPointAtomId | attachmentPointOrder | ignoredMember))*)? close ;
attachmentPointAtomId : K_ATOM STRING_CONTENT ;
attachmentPointOrder : K_ORDER NUMBER_CONTENT ;

repetition : K_REPETITION LBRACE (repetitionMember (COMMA repetitionMember)*)? close ;

repetitionMember : repetitionHead | repetitionTail | repetitionValue | repetitionPattern | repetitionFlip | ignoredMember ;

repetitionHead : K_HEAD LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
repetitionTail : K_TAIL LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
repetitionValue : K_VALUE STRING_CONTENT ;
repetitionPattern : K_PATTERN STRING_CONTENT ;
repetitionFlip : K_FLIP BOOLEAN_CONTENT ;

// reactions and Markush structures

reaction : LBRACE (reactionMember (COMMA reactionMember)*)? close ;

reactionMember : id | direction | reactants | agents | products | extraProperties | ignoredMember ;

direction : K_DIRECTION STRING_CONTENT ;
reactants : K_REACTANTS LBRACKET (molecule (COMMA molecule)*)? RBRACKET ;
agents : K_AGENTS LBRACKET (molecule (COMMA molecule)*)? RBRACKET ;
products : K_PRODUCTS LBRACKET (molecule (COMMA molecule)*)? RBRACKET ;

markushStructure : LBRACE (markushStructureMember (COMMA markushStructureMember)*)? close ;

markushStructureMember
    : id
    | K_SCAFFOLD (molecule | reaction)
    | K_DEFINITIONS LBRACKET (rDefinition (COMMA rDefinition)*)? RBRACKET
    | ignoredMember
    ;

rDefinition : LBRACE (rDefinitionMember (COMMA rDefinitionMember)*)? close ;

rDefinitionMember : id | name | K_ALTERNATIVES LBRACKET (molecule (COMMA molecule)*)? RBRACKET | ignoredMember ;

// attached data and graphical electrons

attachedDataElement : LBRACE (attachedDataMember (COMMA attachedDataMember)*)? close ;

attachedDataMember : id | name | value | unit | queryOperator | targetList | location | ignoredMember ;

value : K_VALUE STRING_CONTENT ;
unit : K_UNIT STRING_CONTENT ;
queryOperator : K_QUERYOPERATOR STRING_CONTENT ;
targetList : K_TARGET LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;
target : K_TARGET STRING_CONTENT ;

graphicalElectronsMember
    : K_ELECTRONS LBRACKET (electron (COMMA electron)*)? RBRACKET
    | K_ELECTRONFLOWS LBRACKET (electronFlow (COMMA electronFlow)*)? RBRACKET
    | ignoredMember
    ;

electron : LBRACE ((id | hostAtom | type | location | ignoredMember) (COMMA (id | hostAtom | type | location | ignoredMember))*)? close ;
hostAtom : K_HOSTATOM STRING_CONTENT ;

electronFlow : LBRACE ((id | source | target | type | ignoredMember) (COMMA (id | source | target | type | ignoredMember))*)? close ;
source : K_SOURCE STRING_CONTENT ;

// locations

location : K_LOCATION locationObject ;
locationObject : LBRACE ((x | y | z | ignoredMember) (COMMA (x | y | z | ignoredMember))*)? close ;
locationList : LBRACKET (locationObject (COMMA locationObject)*)? RBRACKET ;
points : K_POINTS locationList ;

x : K_X NUMBER_CONTENT ;
y : K_Y NUMBER_CONTENT ;
z : K_Z NUMBER_CONTENT ;

// graphical objects

graphicalObject
    : arrow
    | arc
    | line
    | path
    | textbox
    | plus
    | bracket
    | ellipse
    | rectangle
    | image
    ;

stroke : (K_LINE | K_BORDER) LBRACE ((lineColor | thickness | lineStyle | ignoredMember) (COMMA (lineColor | thickness | lineStyle | ignoredMember))*)? close ;
lineColor : K_COLOR STRING_CONTENT ;
thickness : K_THICKNESS NUMBER_CONTENT ;
lineStyle : K_STYLE STRING_CONTENT ;
background : K_BACKGROUND STRING_CONTENT ;
color : K_COLOR STRING_CONTENT ;

arrow : LBRACE (arrowMember COMMA)* K_SHAPE SHAPE_ARROW (COMMA arrowMember)* close ;

arrowMember : id | points | stroke | arrowType | arrowHead | arrowTail | K_ARC arcParams | ignoredMember ;

arrowType : K_ARROWTYPE (ARROWTYPE_SINGLE | ARROWTYPE_DOUBLE | ARROWTYPE_ASYMMETRICDOUBLE | STRING_CONTENT) ;

arrowHead : K_HEAD LBRACE (arrowEndingMember (COMMA arrowEndingMember)*)? close ;
arrowTail : K_TAIL LBRACE (arrowEndingMember (COMMA arrowEndingMember)*)? close ;

arrowEndingMember : location | K_STYLE LBRACE (arrowEndingStyleMember (COMMA arrowEndingStyleMember)*)? close | ignoredMember ;

arrowEndingStyleMember : arrowEndingLength | arrowEndingWidth | arrowEndingType | arrowAlignment | ignoredMember ;

arrowEndingLength : K_LENGTH NUMBER_CONTENT ;
arrowEndingWidth : K_WIDTH NUMBER_CONTENT ;
arrowEndingType : K_TYPE STRING_CONTENT ;
arrowAlignment : K_ALIGNMENT STRING_CONTENT ;

arcParams : LBRACE ((rx | ry | xAxisRotation | largeArcFlag | sweepFlag | ignoredMember) (COMMA (rx | ry | xAxisRotation | largeArcFlag | sweepFlag | ignoredMember))*)? close ;
rx : K_RX NUMBER_CONTENT ;
ry : K_RY NUMBER_CONTENT ;
xAxisRotation : K_XAXISROTATION NUMBER_CONTENT ;
largeArcFlag : K_LARGEARCFLAG NUMBER_CONTENT ;
sweepFlag : K_SWEEPFLAG NUMBER_CONTENT ;

arc : LBRACE (arcMember COMMA)* K_SHAPE SHAPE_ARC (COMMA arcMember)* close ;
arcMember : id | points | stroke | K_ARC arcParams | ignoredMember ;

line : LBRACE (lineMember COMMA)* K_SHAPE SHAPE_LINE (COMMA lineMember)* close ;
lineMember : id | points | stroke | ignoredMember ;

path : LBRACE (pathMember COMMA)* K_SHAPE SHAPE_PATH (COMMA pathMember)* close ;
pathMember : id | points | stroke | background | smoothened | ignoredMember ;
smoothened : K_SMOOTHENED BOOLEAN_CONTENT ;

plus : LBRACE (lineMember COMMA)* K_SHAPE SHAPE_PLUSSIGN (COMMA lineMember)* close ;

bracket : LBRACE (bracketMember COMMA)* K_SHAPE SHAPE_BRACKET (COMMA bracketMember)* close ;
bracketMember : id | points | stroke | type | single | ignoredMember ;
single : K_SINGLE BOOLEAN_CONTENT ;

ellipse : LBRACE (shapeMember COMMA)* K_SHAPE SHAPE_ELLIPSE (COMMA shapeMember)* close ;
rectangle : LBRACE (shapeMember COMMA)* K_SHAPE SHAPE_RECTANGLE (COMMA shapeMember)* close ;
shapeMember : id | points | stroke | background | ignoredMember ;

image : LBRACE (imageMember COMMA)* K_SHAPE SHAPE_IMAGE (COMMA imageMember)* close ;
imageMember : id | points | crop | imageContent | url | placeholder | ignoredMember ;
crop : K_CROP locationList ;
imageContent : K_IMAGE STRING_CONTENT ;
url : K_URL STRING_CONTENT ;
placeholder : K_PLACEHOLDER STRING_CONTENT ;

textbox : LBRACE (textboxMember COMMA)* K_SHAPE SHAPE_TEXTBOX (COMMA textboxMember)* close ;

textboxMember
    : id
    | points
    | font
    | color
    | stroke
    | background
    | autoResize
    | align
    | verticalAlign
    | K_PARAGRAPHS LBRACKET (paragraph (COMMA paragraph)*)? RBRACKET
    | ignoredMember
    ;

autoResize : K_AUTORESIZE BOOLEAN_CONTENT ;
align : K_ALIGN STRING_CONTENT ;
verticalAlign : K_VERTICALALIGN STRING_CONTENT ;

paragraph : LBRACE ((sectionList | ignoredMember) (COMMA (sectionList | ignoredMember))*)? close ;

sectionList : K_SECTIONS LBRACKET (section (COMMA section)*)? RBRACKET ;
section : LBRACE ((text | font | color | ignoredMember) (COMMA (text | font | color | ignoredMember))*)? close ;
text : K_TEXT STRING_CONTENT ;

font : K_FONT fontObject ;
fontObject : LBRACE ((fontFamily | fontSize | fontStyles | ignoredMember) (COMMA (fontFamily | fontSize | fontStyles | ignoredMember))*)? close ;
fontFamily : K_FAMILY STRING_CONTENT ;
fontSize : K_SIZE NUMBER_CONTENT ;
fontStyles : K_STYLE LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET ;

// display properties

displayProperties : K_DISPLAYPROPERTIES LBRACE (displayPropertiesMember (COMMA displayPropertiesMember)*)? close ;

displayPropertiesMember
    : saveProperties
    | scale
    | background
    | propertyLabelFont
    | atomDisplayProperties
    | K_BONDDISPLAYPROPERTIES LBRACE (bondDisplayPropertiesMember (COMMA bondDisplayPropertiesMember)*)? close
    | K_MOLECULEDISPLAYPROPERTIES LBRACE ((customizedMolecules | ignoredMember) (COMMA (customizedMolecules | ignoredMember))*)? close
    | K_REACTIONDISPLAYPROPERTIES LBRACE ((customizedReactions | ignoredMember) (COMMA (customizedReactions | ignoredMember))*)? close
    | K_GROUPDISPLAYPROPERTIES LBRACE ((customizedGroups | ignoredMember) (COMMA (customizedGroups | ignoredMember))*)? close
    | ignoredMember
    ;

customizedMolecules : K_CUSTOMIZED LBRACKET (customizedMolecule (COMMA customizedMolecule)*)? RBRACKET ;
customizedReactions : K_CUSTOMIZED LBRACKET (customizedReaction (COMMA customizedReaction)*)? RBRACKET ;
customizedGroups : K_CUSTOMIZED LBRACKET (customizedGroup (COMMA customizedGroup)*)? RBRACKET ;

saveProperties : K_SAVEPROPERTIES BOOLEAN_CONTENT ;
scale : K_SCALE NUMBER_CONTENT ;
propertyLabelFont : K_PROPERTYLABELFONT fontObject ;

atomDisplayProperties : K_ATOMDISPLAYPROPERTIES LBRACE (atomDisplayPropertiesMember (COMMA atomDisplayPropertiesMember)*)? close ;

atomDisplayPropertiesMember
    : atomNumbering
    | atomNumberingType
    | labelFont
    | chargeColor
    | mapColor
    | stereoColor
    | K_CUSTOMIZED LBRACKET (customizedAtom (COMMA customizedAtom)*)? RBRACKET
    | ignoredMember
    ;

atomNumbering : K_ATOMNUMBERING LBRACE ((atomNumberingAlgorithm | atomNumberingVisibility | atomNumberingExclude | ignoredMember) (COMMA (atomNumberingAlgorithm | atomNumberingVisibility | atomNumberingExclude | ignoredMember))*)? close ;
atomNumberingAlgorithm : K_ALGORITHM STRING_CONTENT ;
atomNumberingVisibility : K_VISIBILITY STRING_CONTENT ;
atomNumberingExclude : K_EXCLUDE (STRING_CONTENT | LBRACKET (STRING_CONTENT (COMMA STRING_CONTENT)*)? RBRACKET) ;
atomNumberingType : K_ATOMNUMBERINGTYPE STRING_CONTENT ;

labelFont : K_LABELFONT fontObject ;
chargeColor : K_CHARGECOLOR STRING_CONTENT ;
mapColor : K_MAPCOLOR STRING_CONTENT ;
stereoColor : K_STEREOCOLOR STRING_CONTENT ;

customizedAtom : LBRACE (customizedAtomMember (COMMA customizedAtomMember)*)? close ;

customizedAtomMember
    : id
    | color
    | labelFont
    | chargeColor
    | mapColor
    | stereoColor
    | chargeLocation
    | atomMappingLocation
    | stereoLabelLocation
    | ignoredMember
    ;

chargeLocation : K_CHARGELOCATION locationObject ;
atomMappingLocation : K_ATOMMAPPINGLOCATION locationObject ;
stereoLabelLocation : K_STEREOLABELLOCATION locationObject ;

bondDisplayPropertiesMember
    : bondLength
    | bondSpacing
    | boldBondWidth
    | bondHashSpacing
    | wireThickness
    | bondMargin
    | K_CUSTOMIZED LBRACKET (customizedBond (COMMA customizedBond)*)? RBRACKET
    | ignoredMember
    ;

bondLength : K_BONDLENGTH NUMBER_CONTENT ;
bondSpacing : K_BONDSPACING NUMBER_CONTENT ;
boldBondWidth : K_BOLDBONDWIDTH NUMBER_CONTENT ;
bondHashSpacing : K_BONDHASHSPACING NUMBER_CONTENT ;
wireThickness : K_WIRETHICKNESS NUMBER_CONTENT ;
bondMargin : K_MARGIN NUMBER_CONTENT ;

customizedBond : LBRACE (customizedBondMember (COMMA customizedBondMember)*)? close ;

customizedBondMember
    : id
    | color
    | doubleBondAlignment
    | bondStyle
    | stereoLabelLocation
    | startLocation
    | endLocation
    | ignoredMember
    ;

doubleBondAlignment : K_DOUBLEBONDALIGNMENT STRING_CONTENT ;
bondStyle : K_BONDSTYLE STRING_CONTENT ;
startLocation : K_STARTLOCATION locationObject ;
endLocation : K_ENDLOCATION locationObject ;

customizedMolecule : LBRACE ((id | location | ignoredMember) (COMMA (id | location | ignoredMember))*)? close ;

customizedReaction : LBRACE ((id | K_ARROW arrow | ignoredMember) (COMMA (id | K_ARROW arrow | ignoredMember))*)? close ;

customizedGroup : LBRACE (customizedGroupMember (COMMA customizedGroupMember)*)? close ;

customizedGroupMember : id | contracted | K_BRACKETS LBRACKET (bracket (COMMA bracket)*)? RBRACKET | ignoredMember ;
contracted : K_CONTRACTED BOOLEAN_CONTENT ;

// a known key where the importer does not read it: its value is passed over

ignoredMember
    : anyKey jsonValue
    | K_PROPERTIES LBRACE (ignoredProperty (COMMA ignoredProperty)*)? close
    ;

ignoredProperty : EXTRAPROPERTIES_KEY EXTRAPROPERTIESVALUE_VALUE ;

jsonValue
    : STRING_CONTENT
    | NUMBER_CONTENT
    | BOOLEAN_CONTENT
    | NULL_CONTENT
    | QUERYVALUE_CONTENT
    | ARROWTYPE_SINGLE
    | ARROWTYPE_DOUBLE
    | ARROWTYPE_ASYMMETRICDOUBLE
    | LBRACE ((ignoredMember | shapeProperty) (COMMA (ignoredMember | shapeProperty))*)? close
    | LBRACKET (jsonValue (COMMA jsonValue)*)? RBRACKET
    ;

shapeProperty
    : K_SHAPE (SHAPE_ARROW | SHAPE_ARC | SHAPE_LINE | SHAPE_PATH | SHAPE_TEXTBOX | SHAPE_PLUSSIGN
    | SHAPE_BRACKET | SHAPE_ELLIPSE | SHAPE_RECTANGLE | SHAPE_IMAGE | SHAPE_OTHER)
    ;

anyKey
    : K_SCHEMA
    | K_VERSION
    | K_COMMENT
    | K_MOLECULES
    | K_REACTIONS
    | K_MARKUSHSTRUCTURES
    | K_ATTACHEDDATA
    | K_GRAPHICALOBJECTS
    | K_DISPLAYPROPERTIES
    | K_GRAPHICALELECTRONS
    | K_ELECTRONS
    | K_ELECTRONFLOWS
    | K_ID
    | K_NATURE
    | K_CHIRALITYINTERPRETATION
    | K_ATOMS
    | K_BONDS
    | K_GROUPS
    | K_POSITIONVARIATIONBONDS
    | K_COMPLEXCOORDINATEBONDS
    | K_SYMBOL
    | K_ALIAS
    | K_CHARGE
    | K_ISOTOPE
    | K_MAPPING
    | K_RADICAL
    | K_IMPLICITHYDROGENCOUNT
    | K_VALENCE
    | K_STEREO
    | K_ENHANCED
    | K_TYPE
    | K_GROUP
    | K_ATOMLIST
    | K_RGROUPREF
    | K_RGROUPATTACHMENTORDER
    | K_RGROUPLIGANDORDER
    | K_HOMOLOGY
    | K_QUERY
    | K_LABEL
    | K_LOCATION
    | K_X
    | K_Y
    | K_Z
    | K_AROMATICITY
    | K_CONNECTIONS
    | K_TOTALHYDROGENCOUNT
    | K_RINGCOUNT
    | K_SMALLESTRINGSIZE
    | K_UNSATURATED
    | K_STARTATOM
    | K_ENDATOM
    | K_STARTATOMS
    | K_ENDATOMS
    | K_TOPOLOGY
    | K_REACTINGCENTER
    | K_NAME
    | K_ATTACHMENTPOINTS
    | K_ATOM
    | K_ORDER
    | K_REPETITION
    | K_HEAD
    | K_TAIL
    | K_VALUE
    | K_PATTERN
    | K_FLIP
    | K_MULTIPLICITY
    | K_DIRECTION
    | K_REACTANTS
    | K_AGENTS
    | K_PRODUCTS
    | K_SCAFFOLD
    | K_DEFINITIONS
    | K_ALTERNATIVES
    | K_TARGET
    | K_UNIT
    | K_QUERYOPERATOR
    | K_HOSTATOM
    | K_SOURCE
    | K_POINTS
    | K_LINE
    | K_BORDER
    | K_COLOR
    | K_THICKNESS
    | K_STYLE
    | K_BACKGROUND
    | K_ARC
    | K_RX
    | K_RY
    | K_XAXISROTATION
    | K_LARGEARCFLAG
    | K_SWEEPFLAG
    | K_LENGTH
    | K_WIDTH
    | K_ALIGNMENT
    | K_FONT
    | K_FAMILY
    | K_SIZE
    | K_PARAGRAPHS
    | K_SECTIONS
    | K_TEXT
    | K_AUTORESIZE
    | K_ALIGN
    | K_VERTICALALIGN
    | K_SINGLE
    | K_SMOOTHENED
    | K_CROP
    | K_URL
    | K_IMAGE
    | K_PLACEHOLDER
    | K_SAVEPROPERTIES
    | K_SCALE
    | K_PROPERTYLABELFONT
    | K_ATOMDISPLAYPROPERTIES
    | K_BONDDISPLAYPROPERTIES
    | K_MOLECULEDISPLAYPROPERTIES
    | K_REACTIONDISPLAYPROPERTIES
    | K_GROUPDISPLAYPROPERTIES
    | K_CUSTOMIZED
    | K_CHARGECOLOR
    | K_MAPCOLOR
    | K_STEREOCOLOR
    | K_LABELFONT
    | K_ATOMNUMBERING
    | K_ALGORITHM
    | K_VISIBILITY
    | K_EXCLUDE
    | K_ATOMNUMBERINGTYPE
    | K_CHARGELOCATION
    | K_ATOMMAPPINGLOCATION
    | K_STEREOLABELLOCATION
    | K_BONDLENGTH
    | K_BONDSPACING
    | K_BOLDBONDWIDTH
    | K_BONDHASHSPACING
    | K_WIRETHICKNESS
    | K_MARGIN
    | K_DOUBLEBONDALIGNMENT
    | K_BONDSTYLE
    | K_STARTLOCATION
    | K_ENDLOCATION
    | K_CONTRACTED
    | K_BRACKETS
    | K_ARROW
    | K_ARROWTYPE
    | K_RINGBONDCOUNT
    | K_SUBSTITUTIONCOUNT
    ;

