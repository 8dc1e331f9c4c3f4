/*
 * Parser of Daylight SMILES strings. Rules follow the events the noam SMILES listener handles:
 * atom (with its symbol sub-rules, weight, chiral, hCount, charge, atomMap), bond, branch and
 * ringClosure. A "." is read as a bond (it ends a fragment).
 */
parser grammar SMILESParser;

options { tokenVocab = SMILESLexer; }

s : (reaction | singleMolecule) EOF ;

smiles : s ;

reaction : singleMolecule? GT singleMolecule? GT singleMolecule? ;

singleMolecule : chain ;

chain : atom chainPart* ;

chainPart
    : bond? ringClosure
    | branch
    | bond? atom
    ;

branch : LPAREN BOND? atom chainPart* RPAREN ;

bond : BOND ;

ringClosure : DIGIT | PERCENT DIGIT DIGIT ;

atom
    : aliphaticAtomSymbol
    | aromaticAtomSymbol
    | starAtomSymbol
    | LBRACKET weight? (aliphaticAtomSymbol | aromaticAtomSymbol | starAtomSymbol)
      chiral? hCount? charge? (COLON_B atomMap)? RBRACKET
    ;

aliphaticAtomSymbol : ORGANIC | ATOM_SYMBOL | H_B ;

aromaticAtomSymbol : AROMATIC | AROMATIC_B ;

starAtomSymbol : STAR | STAR_B ;

weight : DIGIT_B+ ;

chiral : AT_B AT_B? ;

hCount : H_B DIGIT_B? ;

charge : PLUS_B+ | MINUS_B+ | (PLUS_B | MINUS_B) DIGIT_B+ ;

atomMap : DIGIT_B+ ;
