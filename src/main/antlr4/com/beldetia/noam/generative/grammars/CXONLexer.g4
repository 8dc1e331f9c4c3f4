/*
 * Lexer of CXON documents (a JSON dialect) for the noam CXON importer. The lexer follows the
 * nesting of the document with modes: in an object (mode OBJECT) each key that the importer knows
 * is a token of its own, read together with its colon, and selects the mode of its value (VALUE
 * for any JSON value; SHAPE, ARROW_TYPE and QUERY_VALUE for values that the parser tells apart;
 * PROPERTIES for the free-form extra properties). A key that the importer does not know is skipped
 * together with its whole value (mode SKIP_VALUE) and the comma after it (mode SKIP_TRAILING), so
 * the parser never sees it. Arrays are read in mode ARRAY.
 */
lexer grammar CXONLexer;

@members {
    private int skipDepth = 0;

    /** An unbalanced closing bracket leaves the lexer in its default mode instead of failing. */
    @Override
    public int popMode() {
        return _modeStack.isEmpty() ? DEFAULT_MODE : super.popMode();
    }
}

fragment STRING_LITERAL : '"' (~["\\] | '\\' .)* '"' ;
fragment NUMBER_LITERAL : '-'? [0-9]+ ('.' [0-9]+)? ([eE] [+-]? [0-9]+)? ;
fragment KEY_END : [ \t\r\n]* ':' ;

LBRACE : '{' -> pushMode(OBJECT) ;
TOP_WS : [ \t\r\n]+ -> skip ;

mode OBJECT;

RBRACE : '}' -> popMode ;
OBJECT_WS : [ \t\r\n]+ -> skip ;
COMMA : ',' ;
K_SHAPE : '"shape"' KEY_END -> pushMode(SHAPE) ;
K_ARROWTYPE : '"arrowType"' KEY_END -> pushMode(ARROW_TYPE) ;
K_RINGBONDCOUNT : '"ringBondCount"' KEY_END -> pushMode(QUERY_VALUE) ;
K_SUBSTITUTIONCOUNT : '"substitutionCount"' KEY_END -> pushMode(QUERY_VALUE) ;
K_PROPERTIES : '"properties"' KEY_END -> pushMode(PROPERTIES_START) ;
K_SCHEMA : '"$schema"' KEY_END -> pushMode(VALUE) ;
K_VERSION : '"$version"' KEY_END -> pushMode(VALUE) ;
K_COMMENT : '"comment"' KEY_END -> pushMode(VALUE) ;
K_MOLECULES : '"molecules"' KEY_END -> pushMode(VALUE) ;
K_REACTIONS : '"reactions"' KEY_END -> pushMode(VALUE) ;
K_MARKUSHSTRUCTURES : '"markushStructures"' KEY_END -> pushMode(VALUE) ;
K_ATTACHEDDATA : '"attachedData"' KEY_END -> pushMode(VALUE) ;
K_GRAPHICALOBJECTS : '"graphicalObjects"' KEY_END -> pushMode(VALUE) ;
K_DISPLAYPROPERTIES : '"displayProperties"' KEY_END -> pushMode(VALUE) ;
K_GRAPHICALELECTRONS : '"graphicalElectrons"' KEY_END -> pushMode(VALUE) ;
K_ELECTRONS : '"electrons"' KEY_END -> pushMode(VALUE) ;
K_ELECTRONFLOWS : '"electronFlows"' KEY_END -> pushMode(VALUE) ;
K_ID : '"id"' KEY_END -> pushMode(VALUE) ;
K_NATURE : '"nature"' KEY_END -> pushMode(VALUE) ;
K_CHIRALITYINTERPRETATION : '"chiralityInterpretation"' KEY_END -> pushMode(VALUE) ;
K_ATOMS : '"atoms"' KEY_END -> pushMode(VALUE) ;
K_BONDS : '"bonds"' KEY_END -> pushMode(VALUE) ;
K_GROUPS : '"groups"' KEY_END -> pushMode(VALUE) ;
K_POSITIONVARIATIONBONDS : '"positionVariationBonds"' KEY_END -> pushMode(VALUE) ;
K_COMPLEXCOORDINATEBONDS : '"complexCoordinateBonds"' KEY_END -> pushMode(VALUE) ;
K_SYMBOL : '"symbol"' KEY_END -> pushMode(VALUE) ;
K_ALIAS : '"alias"' KEY_END -> pushMode(VALUE) ;
K_CHARGE : '"charge"' KEY_END -> pushMode(VALUE) ;
K_ISOTOPE : '"isotope"' KEY_END -> pushMode(VALUE) ;
K_MAPPING : '"mapping"' KEY_END -> pushMode(VALUE) ;
K_RADICAL : '"radical"' KEY_END -> pushMode(VALUE) ;
K_IMPLICITHYDROGENCOUNT : '"implicitHydrogenCount"' KEY_END -> pushMode(VALUE) ;
K_VALENCE : '"valence"' KEY_END -> pushMode(VALUE) ;
K_STEREO : '"stereo"' KEY_END -> pushMode(VALUE) ;
K_ENHANCED : '"enhanced"' KEY_END -> pushMode(VALUE) ;
K_TYPE : '"type"' KEY_END -> pushMode(VALUE) ;
K_GROUP : '"group"' KEY_END -> pushMode(VALUE) ;
K_ATOMLIST : '"atomList"' KEY_END -> pushMode(VALUE) ;
K_RGROUPREF : '"rGroupRef"' KEY_END -> pushMode(VALUE) ;
K_RGROUPATTACHMENTORDER : '"rGroupAttachmentOrder"' KEY_END -> pushMode(VALUE) ;
K_RGROUPLIGANDORDER : '"rGroupLigandOrder"' KEY_END -> pushMode(VALUE) ;
K_HOMOLOGY : '"homology"' KEY_END -> pushMode(VALUE) ;
K_QUERY : '"query"' KEY_END -> pushMode(VALUE) ;
K_LABEL : '"label"' KEY_END -> pushMode(VALUE) ;
K_LOCATION : '"location"' KEY_END -> pushMode(VALUE) ;
K_X : '"x"' KEY_END -> pushMode(VALUE) ;
K_Y : '"y"' KEY_END -> pushMode(VALUE) ;
K_Z : '"z"' KEY_END -> pushMode(VALUE) ;
K_AROMATICITY : '"aromaticity"' KEY_END -> pushMode(VALUE) ;
K_CONNECTIONS : '"connections"' KEY_END -> pushMode(VALUE) ;
K_TOTALHYDROGENCOUNT : '"totalHydrogenCount"' KEY_END -> pushMode(VALUE) ;
K_RINGCOUNT : '"ringCount"' KEY_END -> pushMode(VALUE) ;
K_SMALLESTRINGSIZE : '"smallestRingSize"' KEY_END -> pushMode(VALUE) ;
K_UNSATURATED : '"unsaturated"' KEY_END -> pushMode(VALUE) ;
K_STARTATOM : '"startAtom"' KEY_END -> pushMode(VALUE) ;
K_ENDATOM : '"endAtom"' KEY_END -> pushMode(VALUE) ;
K_STARTATOMS : '"startAtoms"' KEY_END -> pushMode(VALUE) ;
K_ENDATOMS : '"endAtoms"' KEY_END -> pushMode(VALUE) ;
K_TOPOLOGY : '"topology"' KEY_END -> pushMode(VALUE) ;
K_REACTINGCENTER : '"reactingCenter"' KEY_END -> pushMode(VALUE) ;
K_NAME : '"name"' KEY_END -> pushMode(VALUE) ;
K_ATTACHMENTPOINTS : '"attachmentPoints"' KEY_END -> pushMode(VALUE) ;
K_ATOM : '"atom"' KEY_END -> pushMode(VALUE) ;
K_ORDER : '"order"' KEY_END -> pushMode(VALUE) ;
K_REPETITION : '"repetition"' KEY_END -> pushMode(VALUE) ;
K_HEAD : '"head"' KEY_END -> pushMode(VALUE) ;
K_TAIL : '"tail"' KEY_END -> pushMode(VALUE) ;
K_VALUE : '"value"' KEY_END -> pushMode(VALUE) ;
K_PATTERN : '"pattern"' KEY_END -> pushMode(VALUE) ;
K_FLIP : '"flip"' KEY_END -> pushMode(VALUE) ;
K_MULTIPLICITY : '"multiplicity"' KEY_END -> pushMode(VALUE) ;
K_DIRECTION : '"direction"' KEY_END -> pushMode(VALUE) ;
K_REACTANTS : '"reactants"' KEY_END -> pushMode(VALUE) ;
K_AGENTS : '"agents"' KEY_END -> pushMode(VALUE) ;
K_PRODUCTS : '"products"' KEY_END -> pushMode(VALUE) ;
K_SCAFFOLD : '"scaffold"' KEY_END -> pushMode(VALUE) ;
K_DEFINITIONS : '"definitions"' KEY_END -> pushMode(VALUE) ;
K_ALTERNATIVES : '"alternatives"' KEY_END -> pushMode(VALUE) ;
K_TARGET : '"target"' KEY_END -> pushMode(VALUE) ;
K_UNIT : '"unit"' KEY_END -> pushMode(VALUE) ;
K_QUERYOPERATOR : '"queryOperator"' KEY_END -> pushMode(VALUE) ;
K_HOSTATOM : '"hostAtom"' KEY_END -> pushMode(VALUE) ;
K_SOURCE : '"source"' KEY_END -> pushMode(VALUE) ;
K_POINTS : '"points"' KEY_END -> pushMode(VALUE) ;
K_LINE : '"line"' KEY_END -> pushMode(VALUE) ;
K_BORDER : '"border"' KEY_END -> pushMode(VALUE) ;
K_COLOR : '"color"' KEY_END -> pushMode(VALUE) ;
K_THICKNESS : '"thickness"' KEY_END -> pushMode(VALUE) ;
K_STYLE : '"style"' KEY_END -> pushMode(VALUE) ;
K_BACKGROUND : '"background"' KEY_END -> pushMode(VALUE) ;
K_ARC : '"arc"' KEY_END -> pushMode(VALUE) ;
K_RX : '"rx"' KEY_END -> pushMode(VALUE) ;
K_RY : '"ry"' KEY_END -> pushMode(VALUE) ;
K_XAXISROTATION : '"xAxisRotation"' KEY_END -> pushMode(VALUE) ;
K_LARGEARCFLAG : '"largeArcFlag"' KEY_END -> pushMode(VALUE) ;
K_SWEEPFLAG : '"sweepFlag"' KEY_END -> pushMode(VALUE) ;
K_LENGTH : '"length"' KEY_END -> pushMode(VALUE) ;
K_WIDTH : '"width"' KEY_END -> pushMode(VALUE) ;
K_ALIGNMENT : '"alignment"' KEY_END -> pushMode(VALUE) ;
K_FONT : '"font"' KEY_END -> pushMode(VALUE) ;
K_FAMILY : '"family"' KEY_END -> pushMode(VALUE) ;
K_SIZE : '"size"' KEY_END -> pushMode(VALUE) ;
K_PARAGRAPHS : '"paragraphs"' KEY_END -> pushMode(VALUE) ;
K_SECTIONS : '"sections"' KEY_END -> pushMode(VALUE) ;
K_TEXT : '"text"' KEY_END -> pushMode(VALUE) ;
K_AUTORESIZE : '"autoResize"' KEY_END -> pushMode(VALUE) ;
K_ALIGN : '"align"' KEY_END -> pushMode(VALUE) ;
K_VERTICALALIGN : '"verticalAlign"' KEY_END -> pushMode(VALUE) ;
K_SINGLE : '"single"' KEY_END -> pushMode(VALUE) ;
K_SMOOTHENED : '"smoothened"' KEY_END -> pushMode(VALUE) ;
K_CROP : '"crop"' KEY_END -> pushMode(VALUE) ;
K_URL : '"url"' KEY_END -> pushMode(VALUE) ;
K_IMAGE : '"image"' KEY_END -> pushMode(VALUE) ;
K_PLACEHOLDER : '"placeholder"' KEY_END -> pushMode(VALUE) ;
K_SAVEPROPERTIES : '"saveProperties"' KEY_END -> pushMode(VALUE) ;
K_SCALE : '"scale"' KEY_END -> pushMode(VALUE) ;
K_PROPERTYLABELFONT : '"propertyLabelFont"' KEY_END -> pushMode(VALUE) ;
K_ATOMDISPLAYPROPERTIES : '"atomDisplayProperties"' KEY_END -> pushMode(VALUE) ;
K_BONDDISPLAYPROPERTIES : '"bondDisplayProperties"' KEY_END -> pushMode(VALUE) ;
K_MOLECULEDISPLAYPROPERTIES : '"moleculeDisplayProperties"' KEY_END -> pushMode(VALUE) ;
K_REACTIONDISPLAYPROPERTIES : '"reactionDisplayProperties"' KEY_END -> pushMode(VALUE) ;
K_GROUPDISPLAYPROPERTIES : '"groupDisplayProperties"' KEY_END -> pushMode(VALUE) ;
K_CUSTOMIZED : '"customized"' KEY_END -> pushMode(VALUE) ;
K_CHARGECOLOR : '"chargeColor"' KEY_END -> pushMode(VALUE) ;
K_MAPCOLOR : '"mapColor"' KEY_END -> pushMode(VALUE) ;
K_STEREOCOLOR : '"stereoColor"' KEY_END -> pushMode(VALUE) ;
K_LABELFONT : '"labelFont"' KEY_END -> pushMode(VALUE) ;
K_ATOMNUMBERING : '"atomNumbering"' KEY_END -> pushMode(VALUE) ;
K_ALGORITHM : '"algorithm"' KEY_END -> pushMode(VALUE) ;
K_VISIBILITY : '"visibility"' KEY_END -> pushMode(VALUE) ;
K_EXCLUDE : '"exclude"' KEY_END -> pushMode(VALUE) ;
K_ATOMNUMBERINGTYPE : '"atomNumberingType"' KEY_END -> pushMode(VALUE) ;
K_CHARGELOCATION : '"chargeLocation"' KEY_END -> pushMode(VALUE) ;
K_ATOMMAPPINGLOCATION : '"atomMappingLocation"' KEY_END -> pushMode(VALUE) ;
K_STEREOLABELLOCATION : '"stereoLabelLocation"' KEY_END -> pushMode(VALUE) ;
K_BONDLENGTH : '"bondLength"' KEY_END -> pushMode(VALUE) ;
K_BONDSPACING : '"bondSpacing"' KEY_END -> pushMode(VALUE) ;
K_BOLDBONDWIDTH : '"boldBondWidth"' KEY_END -> pushMode(VALUE) ;
K_BONDHASHSPACING : '"bondHashSpacing"' KEY_END -> pushMode(VALUE) ;
K_WIRETHICKNESS : '"wireThickness"' KEY_END -> pushMode(VALUE) ;
K_MARGIN : '"margin"' KEY_END -> pushMode(VALUE) ;
K_DOUBLEBONDALIGNMENT : '"doubleBondAlignment"' KEY_END -> pushMode(VALUE) ;
K_BONDSTYLE : '"bondStyle"' KEY_END -> pushMode(VALUE) ;
K_STARTLOCATION : '"startLocation"' KEY_END -> pushMode(VALUE) ;
K_ENDLOCATION : '"endLocation"' KEY_END -> pushMode(VALUE) ;
K_CONTRACTED : '"contracted"' KEY_END -> pushMode(VALUE) ;
K_BRACKETS : '"brackets"' KEY_END -> pushMode(VALUE) ;
K_ARROW : '"arrow"' KEY_END -> pushMode(VALUE) ;
UNDEFINED_KEY : STRING_LITERAL KEY_END { skipDepth = 0; } -> skip, pushMode(SKIP_VALUE) ;

mode VALUE;

VALUE_WS : [ \t\r\n]+ -> skip ;
STRING_CONTENT : STRING_LITERAL -> popMode ;
NUMBER_CONTENT : NUMBER_LITERAL -> popMode ;
BOOLEAN_CONTENT : ('true' | 'false') -> popMode ;
NULL_CONTENT : 'null' -> popMode ;
VALUE_LBRACE : '{' -> type(LBRACE), mode(OBJECT) ;
VALUE_LBRACKET : '[' -> type(LBRACKET), mode(ARRAY) ;

mode ARRAY;

LBRACKET : '[' -> pushMode(ARRAY) ;
RBRACKET : ']' -> popMode ;
ARRAY_WS : [ \t\r\n]+ -> skip ;
ARRAY_COMMA : ',' -> type(COMMA) ;
ARRAY_LBRACE : '{' -> type(LBRACE), pushMode(OBJECT) ;
ARRAY_STRING : STRING_LITERAL -> type(STRING_CONTENT) ;
ARRAY_NUMBER : NUMBER_LITERAL -> type(NUMBER_CONTENT) ;
ARRAY_BOOLEAN : ('true' | 'false') -> type(BOOLEAN_CONTENT) ;
ARRAY_NULL : 'null' -> type(NULL_CONTENT) ;

mode SHAPE;

SHAPE_WS : [ \t\r\n]+ -> skip ;
SHAPE_ARROW : '"ARROW"' -> popMode ;
SHAPE_ARC : '"ARC"' -> popMode ;
SHAPE_LINE : '"LINE"' -> popMode ;
SHAPE_PATH : ('"PATH"' | '"POLYGON"') -> popMode ;
SHAPE_TEXTBOX : '"TEXTBOX"' -> popMode ;
SHAPE_PLUSSIGN : '"PLUSSIGN"' -> popMode ;
SHAPE_BRACKET : '"BRACKET"' -> popMode ;
SHAPE_ELLIPSE : '"ELLIPSE"' -> popMode ;
SHAPE_RECTANGLE : '"RECTANGLE"' -> popMode ;
SHAPE_IMAGE : '"IMAGE"' -> popMode ;
SHAPE_OTHER : STRING_LITERAL -> popMode ;

mode ARROW_TYPE;

ARROW_TYPE_WS : [ \t\r\n]+ -> skip ;
ARROWTYPE_SINGLE : '"SINGLE"' -> popMode ;
ARROWTYPE_DOUBLE : '"DOUBLE"' -> popMode ;
ARROWTYPE_ASYMMETRICDOUBLE : '"ASYMMETRIC_DOUBLE"' -> popMode ;
ARROWTYPE_OTHER : STRING_LITERAL -> type(STRING_CONTENT), popMode ;

mode QUERY_VALUE;

QUERY_VALUE_WS : [ \t\r\n]+ -> skip ;
QUERYVALUE_CONTENT : (STRING_LITERAL | NUMBER_LITERAL) -> popMode ;

mode PROPERTIES_START;

PROPERTIES_START_WS : [ \t\r\n]+ -> skip ;
PROPERTIES_LBRACE : '{' -> type(LBRACE), mode(PROPERTIES) ;

mode PROPERTIES;

PROPERTIES_WS : [ \t\r\n]+ -> skip ;
PROPERTIES_COMMA : ',' -> type(COMMA) ;
PROPERTIES_RBRACE : '}' -> type(RBRACE), popMode ;
EXTRAPROPERTIES_KEY : STRING_LITERAL KEY_END -> pushMode(PROPERTY_VALUE) ;

mode PROPERTY_VALUE;

PROPERTY_VALUE_WS : [ \t\r\n]+ -> skip ;
EXTRAPROPERTIESVALUE_VALUE : (STRING_LITERAL | NUMBER_LITERAL | 'true' | 'false' | 'null') -> popMode ;

mode SKIP_VALUE;

SKIP_OPEN : [{[] { skipDepth++; } -> skip ;
SKIP_CLOSE : [}\]] { skipDepth--; if (skipDepth <= 0) mode(SKIP_TRAILING); } -> skip ;
SKIP_STRING : STRING_LITERAL { if (skipDepth == 0) mode(SKIP_TRAILING); } -> skip ;
SKIP_SCALAR : [a-zA-Z0-9.+\-]+ { if (skipDepth == 0) mode(SKIP_TRAILING); } -> skip ;
SKIP_SEPARATOR : [ \t\r\n,:]+ -> skip ;

mode SKIP_TRAILING;

SKIP_TRAILING_WS : [ \t\r\n]+ -> skip ;
SKIP_TRAILING_COMMA : ',' -> skip, popMode ;
SKIP_TRAILING_RBRACE : '}' { popMode(); } -> type(RBRACE), popMode ;
