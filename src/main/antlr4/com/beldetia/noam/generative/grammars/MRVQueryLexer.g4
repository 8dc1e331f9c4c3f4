/*
 * Lexer of MRV atom query property strings (see MRVQueryParser).
 */
lexer grammar MRVQueryLexer;

ANY : 'A' ;
HETERO : 'Q' ;
LIST : 'L' ;
TOTAL_H : 'H' ;
IMPLICIT_H : 'h' ;
DEGREE : 'D' ;
CONNECTIONS : 'X' ;
RING : 'R' ;
SMALLEST_RING : 'r' ;
RING_BONDS : 'rb' ;
SUBSTITUTIONS : 's' ;
AROMATICITY : 'a' ;
VALENCE : 'v' ;
UNSATURATED : 'u' ;
ELEMENT : [A-Z] [a-z]? ;
INT : [0-9]+ ;
STAR : '*' ;
COLON : ':' ;
SEMICOLON : ';' ;
COMMA : ',' ;
NOT : '!' ;
WS : [ \t\r\n]+ -> skip ;
