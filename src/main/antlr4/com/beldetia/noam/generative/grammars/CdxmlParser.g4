/*
 * Parser of CDXML documents for the noam CDXML importer. Every element that the importer reads has
 * its own rule, every attribute that it reads is a rule holding its value; other elements and
 * attributes are read by otherElement and otherAttribute, so their content is still walked.
 */
parser grammar CdxmlParser;

options { tokenVocab = CdxmlLexer; }

s : cdxml EOF ;

cdxml : TAG_OPEN K_CDXML anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_CDXML TAG_CLOSE ) ;

content : anyElement | TEXT ;

anyElement
    : cdxmlFragment
    | n
    | bond
    | t
    | objectTag
    | embeddedObject
    | step
    | altgroup
    | bracketedGroup
    | bracketAttachment
    | chemicalproperty
    | colortableColor
    | fonttableFont
    | curve
    | arrow
    | rlogicItem
    | line
    | rectangle
    | ellipse
    | arc
    | bracket
    | symbol
    | section
    | otherElement
    ;

cdxmlFragment : TAG_OPEN K_FRAGMENT anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_FRAGMENT TAG_CLOSE ) ;
n : TAG_OPEN K_N anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_N TAG_CLOSE ) ;
bond : TAG_OPEN K_B_LC anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_B_LC TAG_CLOSE ) ;
t : TAG_OPEN K_T anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_T TAG_CLOSE ) ;
objectTag : TAG_OPEN K_OBJECTTAG anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_OBJECTTAG TAG_CLOSE ) ;
embeddedObject : TAG_OPEN K_EMBEDDEDOBJECT anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_EMBEDDEDOBJECT TAG_CLOSE ) ;
step : TAG_OPEN K_STEP anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_STEP TAG_CLOSE ) ;
altgroup : TAG_OPEN K_ALTGROUP anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_ALTGROUP TAG_CLOSE ) ;
bracketedGroup : TAG_OPEN K_BRACKETEDGROUP anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_BRACKETEDGROUP TAG_CLOSE ) ;
bracketAttachment : TAG_OPEN K_BRACKETATTACHMENT anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_BRACKETATTACHMENT TAG_CLOSE ) ;
chemicalproperty : TAG_OPEN K_CHEMICALPROPERTY (chemicalPropertyName | anyAttribute)* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_CHEMICALPROPERTY TAG_CLOSE ) ;
colortableColor : TAG_OPEN K_COLOR anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_COLOR TAG_CLOSE ) ;
fonttableFont : TAG_OPEN K_FONT anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_FONT TAG_CLOSE ) ;
curve : TAG_OPEN K_CURVE anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_CURVE TAG_CLOSE ) ;
arrow : TAG_OPEN K_ARROW anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_ARROW TAG_CLOSE ) ;
rlogicItem : TAG_OPEN K_RLOGICITEM anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_RLOGICITEM TAG_CLOSE ) ;
line : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_LINE anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
rectangle : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_RECTANGLE anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
ellipse : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_OVAL anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
arc : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_ARC anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
bracket : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_BRACKET anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
symbol : TAG_OPEN K_GRAPHIC anyAttribute* GRAPHIC_TYPE_SYMBOL anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN K_GRAPHIC TAG_CLOSE ) ;
section : TAG_OPEN K_S anyAttribute* ( SLASH_CLOSE | TAG_CLOSE TEXT? CLOSE_TAG_OPEN K_S TAG_CLOSE ) ;
otherElement : TAG_OPEN anyName anyAttribute* ( SLASH_CLOSE | TAG_CLOSE content* CLOSE_TAG_OPEN anyName TAG_CLOSE ) ;

anyAttribute
    : agents
    | altGroupId
    | angularSize
    | annotationContent
    | annotationKeyword
    | arrowheadHead
    | arrowheadTail
    | arrowheadType
    | atomMap
    | atomNumber
    | attachments
    | b
    | bgColor
    | bmp
    | boldWidth
    | bondId
    | bondLength
    | bondOrdering
    | bondSpacingAbs
    | boundingBox
    | bracketType
    | bracketUsage
    | bracketedObjectIds
    | center3D
    | charge
    | chemicalPropertyBasisObjects
    | chemicalPropertyDisplayId
    | chemicalPropertyType
    | closed
    | color
    | colorB
    | colorG
    | colorR
    | connectionOrder
    | cornerRadius
    | curvePoints
    | customLabelFace
    | customLabelFont
    | customLabelSize
    | display
    | doublePosition
    | e
    | element
    | enhancedStereoGroupNum
    | enhancedStereoType
    | externalConnectionNum
    | fillType
    | fontName
    | freeSites
    | genericNickname
    | gif
    | graphicId
    | hDash
    | hDot
    | hashSpacing
    | head3D
    | headSize
    | headWidth
    | id
    | implicitH
    | isotope
    | jpeg
    | justification
    | labelFace
    | labelFont
    | labelSize
    | lineType
    | lineWidth
    | linkCountHigh
    | linkCountLow
    | majorAxisEnd3D
    | marginWidth
    | minorAxisEnd3D
    | noGo
    | nodeType
    | objectTagName
    | objectTagValue
    | order
    | ovalType
    | p
    | png
    | polymerFlipType
    | polymerRepeatPattern
    | positioningOffset
    | products
    | rLogicGroup
    | rLogicIfThenGroup
    | rLogicOccurence
    | rLogicRestH
    | radical
    | reactants
    | reactingCenter
    | reactionStepArrows
    | rectangleType
    | ringBondCount
    | rxnStereo
    | sectionFace
    | sectionFont
    | sectionSize
    | showAtomStereo
    | showBondStereo
    | substituentsExactly
    | supersededBy
    | symbolType
    | tail3D
    | tiff
    | topology
    | unsaturatedBonds
    | z
    | arrowEquilibriumRatio
    | arrowShaftSpacing
    | otherAttribute
    ;

agents : K_REACTION_STEP_OBJECTS_ABOVE_ARROW EQ value ;
altGroupId : K_ALT_GROUP_ID EQ value ;
angularSize : K_ANGULAR_SIZE EQ value ;
annotationContent : K_CONTENT EQ value ;
annotationKeyword : K_KEYWORD EQ value ;
arrowheadHead : K_ARROWHEAD_HEAD EQ value ;
arrowheadTail : K_ARROWHEAD_TAIL EQ value ;
arrowheadType : K_ARROWHEAD_TYPE EQ value ;
atomMap : K_REACTION_STEP_ATOM_MAP EQ value ;
atomNumber : K_ATOM_NUMBER EQ value ;
attachments : K_ATTACHMENTS EQ value ;
b : K_B EQ value ;
bgColor : K_BGCOLOR EQ value ;
bmp : K_BMP EQ value ;
boldWidth : K_BOLD_WIDTH EQ value ;
bondId : K_BOND_ID EQ value ;
bondLength : K_BOND_LENGTH EQ value ;
bondOrdering : K_BOND_ORDERING EQ value ;
bondSpacingAbs : K_BOND_SPACING_ABS EQ value ;
boundingBox : K_BOUNDING_BOX EQ value ;
bracketType : K_BRACKET_TYPE EQ value ;
bracketUsage : K_BRACKET_USAGE EQ value ;
bracketedObjectIds : K_BRACKETED_OBJECT_IDS EQ value ;
center3D : K_CENTER3D EQ value ;
charge : K_CHARGE EQ value ;
chemicalPropertyBasisObjects : K_BASIS_OBJECTS EQ value ;
chemicalPropertyDisplayId : K_CHEMICAL_PROPERTY_DISPLAY_ID EQ value ;
// a chemical property's name is its Name attribute (an objecttag's Name elsewhere)
chemicalPropertyName : K_NAME EQ value ;
chemicalPropertyType : K_CHEMICAL_PROPERTY_TYPE EQ value ;
closed : K_CLOSED EQ value ;
color : K_COLOR EQ value ;
colorB : K_B_LC EQ value ;
colorG : K_G EQ value ;
colorR : K_R EQ value ;
connectionOrder : K_CONNECTION_ORDER EQ value ;
cornerRadius : K_CORNER_RADIUS EQ value ;
curvePoints : K_CURVE_POINTS EQ value ;
customLabelFace : K_CAPTION_FACE EQ value ;
customLabelFont : K_CAPTION_FONT EQ value ;
customLabelSize : K_CAPTION_SIZE EQ value ;
display : K_DISPLAY EQ value ;
doublePosition : K_DOUBLE_POSITION EQ value ;
e : K_E EQ value ;
element : K_ELEMENT EQ value ;
enhancedStereoGroupNum : K_ENHANCED_STEREO_GROUP_NUM EQ value ;
enhancedStereoType : K_ENHANCED_STEREO_TYPE EQ value ;
externalConnectionNum : K_EXTERNAL_CONNECTION_NUM EQ value ;
fillType : K_FILL_TYPE EQ value ;
fontName : K_NAME_LC EQ value ;
freeSites : K_FREE_SITES EQ value ;
genericNickname : K_GENERIC_NICKNAME EQ value ;
gif : K_GIF EQ value ;
graphicId : K_GRAPHIC_ID EQ value ;
hDash : K_HDASH EQ value ;
hDot : K_HDOT EQ value ;
hashSpacing : K_HASH_SPACING EQ value ;
head3D : K_HEAD3D EQ value ;
headSize : K_HEAD_SIZE EQ value ;
headWidth : K_ARROWHEAD_WIDTH EQ value ;
id : K_ID EQ value ;
implicitH : K_NUM_HYDROGENS EQ value ;
isotope : K_ISOTOPE EQ value ;
jpeg : K_JPEG EQ value ;
justification : K_JUSTIFICATION EQ value ;
labelFace : K_LABEL_FACE EQ value ;
labelFont : K_LABEL_FONT EQ value ;
labelSize : K_LABEL_SIZE EQ value ;
lineType : K_LINE_TYPE EQ value ;
lineWidth : K_LINE_WIDTH EQ value ;
linkCountHigh : K_LINK_COUNT_HIGH EQ value ;
linkCountLow : K_LINK_COUNT_LOW EQ value ;
majorAxisEnd3D : K_MAJOR_AXIS_END3D EQ value ;
marginWidth : K_MARGIN_WIDTH EQ value ;
minorAxisEnd3D : K_MINOR_AXIS_END3D EQ value ;
noGo : K_NO_GO EQ value ;
nodeType : K_NODE_TYPE EQ value ;
objectTagName : K_NAME EQ value ;
objectTagValue : K_VALUE EQ value ;
order : K_ORDER EQ value ;
ovalType : K_OVAL_TYPE EQ value ;
p : K_P EQ value ;
png : K_PNG EQ value ;
polymerFlipType : K_POLYMER_FLIP_TYPE EQ value ;
polymerRepeatPattern : K_POLYMER_REPEAT_PATTERN EQ value ;
positioningOffset : K_POSITIONING_OFFSET EQ value ;
products : K_REACTION_STEP_PRODUCTS EQ value ;
rLogicGroup : K_GROUP EQ value ;
rLogicIfThenGroup : K_IF_THEN_GROUP EQ value ;
rLogicOccurence : K_OCCURRENCE EQ value ;
rLogicRestH : K_REST_H EQ value ;
radical : K_RADICAL EQ value ;
reactants : K_REACTION_STEP_REACTANTS EQ value ;
reactingCenter : K_BOND_REACTION_PARTICIPATION EQ value ;
reactionStepArrows : K_REACTION_STEP_ARROWS EQ value ;
rectangleType : K_RECTANGLE_TYPE EQ value ;
ringBondCount : K_RING_BOND_COUNT EQ value ;
rxnStereo : K_REACTION_STEREO EQ value ;
sectionFace : K_FACE EQ value ;
sectionFont : K_FONT EQ value ;
sectionSize : K_SIZE EQ value ;
showAtomStereo : K_SHOW_ATOM_STEREO EQ value ;
showBondStereo : K_SHOW_BOND_STEREO EQ value ;
substituentsExactly : K_SUBSTITUENTS_EXACTLY EQ value ;
supersededBy : K_SUPERSEDED_BY EQ value ;
symbolType : K_SYMBOL_TYPE EQ value ;
tail3D : K_TAIL3D EQ value ;
tiff : K_TIFF EQ value ;
topology : K_TOPOLOGY EQ value ;
unsaturatedBonds : K_UNSATURATED_BONDS EQ value ;
z : K_Z EQ value ;
arrowEquilibriumRatio : K_ARROW_EQUILIBRIUM_RATIO EQ value ;
arrowShaftSpacing : K_ARROW_SHAFT_SPACING EQ value ;
otherAttribute : anyName EQ value ;

value : QUOTED ;

anyName
    : NAME
    | K_REACTION_STEP_OBJECTS_ABOVE_ARROW
    | K_ALT_GROUP_ID
    | K_ANGULAR_SIZE
    | K_CONTENT
    | K_KEYWORD
    | K_ARROWHEAD_HEAD
    | K_ARROWHEAD_TAIL
    | K_ARROWHEAD_TYPE
    | K_REACTION_STEP_ATOM_MAP
    | K_ATOM_NUMBER
    | K_ATTACHMENTS
    | K_B
    | K_BGCOLOR
    | K_BMP
    | K_BOLD_WIDTH
    | K_BOND_ID
    | K_BOND_LENGTH
    | K_BOND_ORDERING
    | K_BOND_SPACING_ABS
    | K_BOUNDING_BOX
    | K_BRACKET_TYPE
    | K_BRACKET_USAGE
    | K_BRACKETED_OBJECT_IDS
    | K_CENTER3D
    | K_CHARGE
    | K_BASIS_OBJECTS
    | K_CHEMICAL_PROPERTY_DISPLAY_ID
    | K_CHEMICAL_PROPERTY_TYPE
    | K_CLOSED
    | K_COLOR
    | K_B_LC
    | K_G
    | K_R
    | K_CONNECTION_ORDER
    | K_CORNER_RADIUS
    | K_CURVE_POINTS
    | K_CAPTION_FACE
    | K_CAPTION_FONT
    | K_CAPTION_SIZE
    | K_DISPLAY
    | K_DOUBLE_POSITION
    | K_E
    | K_ELEMENT
    | K_ENHANCED_STEREO_GROUP_NUM
    | K_ENHANCED_STEREO_TYPE
    | K_EXTERNAL_CONNECTION_NUM
    | K_FILL_TYPE
    | K_NAME_LC
    | K_FREE_SITES
    | K_GENERIC_NICKNAME
    | K_GIF
    | K_GRAPHIC_ID
    | K_HDASH
    | K_HDOT
    | K_HASH_SPACING
    | K_HEAD3D
    | K_HEAD_SIZE
    | K_ARROWHEAD_WIDTH
    | K_ID
    | K_NUM_HYDROGENS
    | K_ISOTOPE
    | K_JPEG
    | K_JUSTIFICATION
    | K_LABEL_FACE
    | K_LABEL_FONT
    | K_LABEL_SIZE
    | K_LINE_TYPE
    | K_LINE_WIDTH
    | K_LINK_COUNT_HIGH
    | K_LINK_COUNT_LOW
    | K_MAJOR_AXIS_END3D
    | K_MARGIN_WIDTH
    | K_MINOR_AXIS_END3D
    | K_NO_GO
    | K_NODE_TYPE
    | K_NAME
    | K_VALUE
    | K_ORDER
    | K_OVAL_TYPE
    | K_P
    | K_PNG
    | K_POLYMER_FLIP_TYPE
    | K_POLYMER_REPEAT_PATTERN
    | K_POSITIONING_OFFSET
    | K_REACTION_STEP_PRODUCTS
    | K_GROUP
    | K_IF_THEN_GROUP
    | K_OCCURRENCE
    | K_REST_H
    | K_RADICAL
    | K_REACTION_STEP_REACTANTS
    | K_BOND_REACTION_PARTICIPATION
    | K_REACTION_STEP_ARROWS
    | K_RECTANGLE_TYPE
    | K_RING_BOND_COUNT
    | K_REACTION_STEREO
    | K_FACE
    | K_FONT
    | K_SIZE
    | K_SHOW_ATOM_STEREO
    | K_SHOW_BOND_STEREO
    | K_SUBSTITUENTS_EXACTLY
    | K_SUPERSEDED_BY
    | K_SYMBOL_TYPE
    | K_TAIL3D
    | K_TIFF
    | K_TOPOLOGY
    | K_UNSATURATED_BONDS
    | K_Z
    | K_ARROW_EQUILIBRIUM_RATIO
    | K_ARROW_SHAFT_SPACING
    | K_FRAGMENT
    | K_N
    | K_T
    | K_OBJECTTAG
    | K_EMBEDDEDOBJECT
    | K_STEP
    | K_ALTGROUP
    | K_BRACKETEDGROUP
    | K_BRACKETATTACHMENT
    | K_CHEMICALPROPERTY
    | K_CURVE
    | K_ARROW
    | K_RLOGICITEM
    | K_GRAPHIC
    | K_CDXML
    | K_S
    ;
