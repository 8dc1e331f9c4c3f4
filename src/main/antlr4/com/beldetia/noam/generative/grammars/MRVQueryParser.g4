/*
 * Grammar of the atom query property strings of MRV ("mrvQueryProps"), read by the noam query
 * importer into one query atom: an optional atom type before ':' (A any atom, Q hetero atom,
 * L,C,N atom list, L!C!N not-list), then ';'-separated properties, each a letter code and a
 * quantity ("*" for any): H hydrogen count, h implicit hydrogen count, D degree, X connections,
 * R ring membership, r smallest ring size, rb ring bond count, s substitution count, a
 * aromaticity, v valence, and u (unsaturated).
 */
parser grammar MRVQueryParser;

options { tokenVocab = MRVQueryLexer; }


s : (atomType COLON?)? (property (SEMICOLON property)*)? SEMICOLON? EOF ;

atomType : anyAtom | heteroAtom | list | notList ;

anyAtom : ANY ;

heteroAtom : HETERO ;

list : LIST (COMMA elementInAtomList)+ ;

notList : LIST (NOT elementInAtomList)+ ;

elementInAtomList : ELEMENT | ANY | HETERO | LIST | TOTAL_H | DEGREE | CONNECTIONS | RING ;

property
    : hydrogenCount
    | implicitHydrogenCount
    | degree
    | connections
    | ringMembership
    | smallestRingMembership
    | ringBondCount
    | substitutionCount
    | aromaticity
    | valence
    | unsaturated
    ;

hydrogenCount : TOTAL_H qty ;
implicitHydrogenCount : IMPLICIT_H qty ;
degree : DEGREE qty ;
connections : CONNECTIONS qty ;
ringMembership : RING qty ;
smallestRingMembership : SMALLEST_RING qty ;
ringBondCount : RING_BONDS qty ;
substitutionCount : SUBSTITUTIONS qty ;
aromaticity : AROMATICITY qty ;
valence : VALENCE qty ;
unsaturated : UNSATURATED INT? ;

qty : INT | STAR ;
