/*
 * Lexer of the noam JSON document format. A key is read together with its colon, so that a key
 * and a string value are told apart without modes: the keys that the importer reads are tokens of
 * their own, any other key is UNDEFINED_LEFT.
 */
lexer grammar JSONLexer;

fragment STRING : '"' (~["\\] | '\\' .)* '"' ;
fragment KEY_END : [ \t\r\n]* ':' ;

K_MOLECULES : '"molecules"' KEY_END ;
K_GRAPHICALOBJECTS : '"graphicalObjects"' KEY_END ;
K_ATOMS : '"atoms"' KEY_END ;
K_BONDS : '"bonds"' KEY_END ;
K_ID : '"id"' KEY_END ;
K_LABEL : '"label"' KEY_END ;
K_NATURE : '"nature"' KEY_END ;
K_CHARGE : '"charge"' KEY_END ;
K_LOCATION : '"location"' KEY_END ;
K_PROPERTIES : '"properties"' KEY_END ;
K_TYPE : '"type"' KEY_END ;
K_STARTATOM : '"startAtom"' KEY_END ;
K_ENDATOM : '"endAtom"' KEY_END ;
K_SHAPE : '"shape"' KEY_END ;
K_POINTS : '"points"' KEY_END ;
K_LINECOLOR : '"lineColor"' KEY_END ;
K_HEAD : '"head"' KEY_END ;
K_TAIL : '"tail"' KEY_END ;
K_LENGTH : '"length"' KEY_END ;
K_WIDTH : '"width"' KEY_END ;
K_X : '"x"' KEY_END ;
K_Y : '"y"' KEY_END ;
K_Z : '"z"' KEY_END ;
UNDEFINED_LEFT : STRING KEY_END ;
QUOTED : STRING ;
NUMBER : '-'? [0-9]+ ('.' [0-9]+)? ([eE] [+-]? [0-9]+)? ;
BOOL : 'true' | 'false' ;
NULL : 'null' ;
LBRACE : '{' ;
RBRACE : '}' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
COMMA : ',' ;
WS : [ \t\r\n]+ -> skip ;
