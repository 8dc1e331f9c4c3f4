/*
 * Lexer of Thomson AMN companion files (text notes of a VMN record). One text note a line:
 *   <group number>[,<group number>...] <atom label><nu>: <text note>
 * e.g. "0 G1: C1-6 alkyl" (the note of the atoms with alias G and NU 1 in group 0) or
 * "0,1 M300: n" (a repeating unit over the atoms with NU 300). The text after ':' is read to the
 * end of the line (mode NOTE).
 */
lexer grammar AMNLexer;

INT : [0-9]+ ;
COMMA : ',' ;
LABEL : [A-Za-z]+ ;
COLON : ':' -> pushMode(NOTE) ;
NL : '\r'? '\n' ;
WS : [ \t]+ -> skip ;

mode NOTE;

NOTE_WS : [ \t]+ -> skip ;
TEXT : ~[ \t\r\n] ~[\r\n]* ;
NOTE_NL : '\r'? '\n' -> type(NL), popMode ;
