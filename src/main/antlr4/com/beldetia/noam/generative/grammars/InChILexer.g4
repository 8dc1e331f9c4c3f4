/*
 * Lexer of InChI and RInChI inputs (see InChIParser).
 */
lexer grammar InChILexer;

RINCHI : 'RInChI=' ~[ \t\r\n]+ ;
RAUXINFO : 'RAuxInfo=' ~[ \t\r\n]+ ;
INCHI : 'InChI=' ~[ \t\r\n]+ ;
WS : [ \t\r\n]+ -> skip ;
