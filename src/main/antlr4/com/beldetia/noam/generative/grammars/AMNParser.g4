/*
 * Parser of Thomson AMN companion files: text notes, one a line (see AMNLexer).
 */
parser grammar AMNParser;

options { tokenVocab = AMNLexer; }

s : NL* (textNote (NL+ textNote)*)? NL* EOF ;

textNote : groupNumber (COMMA groupNumber)* atom nu COLON rightSide? ;

groupNumber : INT ;

atom : LABEL ;

nu : INT ;

rightSide : TEXT ;
