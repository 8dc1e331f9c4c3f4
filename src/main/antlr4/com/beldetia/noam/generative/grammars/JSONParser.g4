/*
 * Grammar of the noam JSON document format for JSONModelBuildListener: molecules with their atoms
 * (id, label, nature, charge, location, custom properties) and bonds (id, type, start and end
 * atom), and graphical objects (shape, points, line colour, arrow head and tail). A property that
 * the importer does not read is an undefined block; a known key in a place where it is not read
 * is passed over as well.
 */
parser grammar JSONParser;

options { tokenVocab = JSONLexer; }

s : LBRACE (documentMember (COMMA documentMember)*)? RBRACE EOF ;

documentMember
    : K_MOLECULES LBRACKET (molecule (COMMA molecule)*)? RBRACKET
    | K_GRAPHICALOBJECTS LBRACKET (graphicalObject (COMMA graphicalObject)*)? RBRACKET
    | undefined
    | ignored
    ;

molecule : LBRACE moleculeAttributes RBRACE ;

moleculeAttributes : (moleculeAttribute (COMMA moleculeAttribute)*)? ;

moleculeAttribute
    : id
    | nature
    | K_ATOMS LBRACKET (atom (COMMA atom)*)? RBRACKET
    | K_BONDS LBRACKET (bond (COMMA bond)*)? RBRACKET
    | undefined
    | ignored
    ;

atom : LBRACE atomAttributes RBRACE ;

atomAttributes : (atomAttribute (COMMA atomAttribute)*)? ;

atomAttribute
    : id
    | label
    | nature
    | charge
    | K_LOCATION coordinateObject
    | customProperties
    | undefined
    | ignored
    ;

bond : LBRACE bondAttributes RBRACE ;

bondAttributes : (bondAttribute (COMMA bondAttribute)*)? ;

bondAttribute
    : id
    | type
    | startAtom
    | endAtom
    | customProperties
    | undefined
    | ignored
    ;

customProperties : K_PROPERTIES LBRACE (customProperty (COMMA customProperty)*)? RBRACE ;

customProperty : (UNDEFINED_LEFT | anyKey) (QUOTED | NUMBER | BOOL | NULL) ;

id : K_ID QUOTED ;
label : K_LABEL QUOTED ;
nature : K_NATURE QUOTED ;
charge : K_CHARGE NUMBER ;
type : K_TYPE QUOTED ;
startAtom : K_STARTATOM QUOTED ;
endAtom : K_ENDATOM QUOTED ;

graphicalObject : LBRACE (graphicalObjectMember (COMMA graphicalObjectMember)*)? RBRACE ;

graphicalObjectMember
    : shape
    | K_POINTS LBRACKET (coordinateObject (COMMA coordinateObject)*)? RBRACKET
    | graphicalObjectLineColor
    | arrowHead
    | arrowTail
    | undefined
    | ignored
    ;

shape : K_SHAPE QUOTED ;
graphicalObjectLineColor : K_LINECOLOR QUOTED ;

arrowHead : K_HEAD LBRACE (arrowHeadMember (COMMA arrowHeadMember)*)? RBRACE ;
arrowHeadMember : x | y | z | arrowHeadAttribute | undefined | ignored ;
arrowHeadAttribute : length | width ;

arrowTail : K_TAIL LBRACE (arrowTailMember (COMMA arrowTailMember)*)? RBRACE ;
arrowTailMember : x | y | z | undefined | ignored ;

coordinateObject : LBRACE (coordinate (COMMA coordinate)*)? RBRACE ;
coordinate : x | y | z | undefined | ignored ;

x : K_X (NUMBER | QUOTED) ;
y : K_Y (NUMBER | QUOTED) ;
z : K_Z (NUMBER | QUOTED) ;
length : K_LENGTH (NUMBER | QUOTED) ;
width : K_WIDTH (NUMBER | QUOTED) ;

undefined : UNDEFINED_LEFT undefinedRightSide ;

undefinedRightSide
    : QUOTED
    | NUMBER
    | BOOL
    | NULL
    | LBRACE (jsonMember (COMMA jsonMember)*)? RBRACE
    | LBRACKET (undefinedRightSide (COMMA undefinedRightSide)*)? RBRACKET
    ;

jsonMember : (UNDEFINED_LEFT | anyKey) undefinedRightSide ;

ignored : anyKey undefinedRightSide ;

anyKey
    : K_MOLECULES
    | K_GRAPHICALOBJECTS
    | K_ATOMS
    | K_BONDS
    | K_ID
    | K_LABEL
    | K_NATURE
    | K_CHARGE
    | K_LOCATION
    | K_PROPERTIES
    | K_TYPE
    | K_STARTATOM
    | K_ENDATOM
    | K_SHAPE
    | K_POINTS
    | K_LINECOLOR
    | K_HEAD
    | K_TAIL
    | K_LENGTH
    | K_WIDTH
    | K_X
    | K_Y
    | K_Z
    ;
