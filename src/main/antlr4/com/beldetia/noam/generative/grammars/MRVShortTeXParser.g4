/*
 * Grammar of MRV formatted labels for MRVShortTeXBuildListener: text runs, font switches that
 * hold until the end of the enclosing section, and brace sections that restore the font after
 * them.
 */
parser grammar MRVShortTeXParser;

options { tokenVocab = MRVShortTeXLexer; }

s : element* EOF ;

element : section | text | small | bold | italic | normal | subscript | superscript ;

section : LBRACE element* RBRACE ;

text : (ordinaryTextSegment | escapedTextSegment)+ ;

ordinaryTextSegment : TEXT ;
escapedTextSegment : ESCAPED ;

small : SMALL ;
bold : BOLD ;
italic : ITALIC ;
normal : NORMAL ;
subscript : SUBSCRIPT ;
superscript : SUPERSCRIPT ;
