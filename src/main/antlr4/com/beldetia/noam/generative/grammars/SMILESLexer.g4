/*
 * Lexer of Daylight SMILES strings for the noam SMILES importer.
 * Outside brackets the organic subset, aromatic atoms, bonds, branches and ring closures are read;
 * inside "[...]" (mode BRACKET_ATOM) the full atom symbol, isotope, chirality, hydrogen count,
 * charge and atom map. Token names ending in _B are the bracket-mode forms.
 */
lexer grammar SMILESLexer;

ORGANIC : 'Cl' | 'Br' | 'B' | 'C' | 'N' | 'O' | 'P' | 'S' | 'F' | 'I' ;
AROMATIC : 'b' | 'c' | 'n' | 'o' | 'p' | 's' ;
STAR : '*' ;
BOND : '-' | '=' | '#' | '$' | ':' | '/' | '\\' | '.' ;
LPAREN : '(' ;
RPAREN : ')' ;
PERCENT : '%' ;
DIGIT : [0-9] ;
GT : '>' ;
LBRACKET : '[' -> pushMode(BRACKET_ATOM) ;

mode BRACKET_ATOM;

H_B : 'H' ;
ATOM_SYMBOL : [A-Z] [a-z]? ;
AROMATIC_B : 'se' | 'as' | 'te' | 'b' | 'c' | 'n' | 'o' | 'p' | 's' ;
STAR_B : '*' ;
DIGIT_B : [0-9] ;
AT_B : '@' ;
PLUS_B : '+' ;
MINUS_B : '-' ;
COLON_B : ':' ;
RBRACKET : ']' -> popMode ;
