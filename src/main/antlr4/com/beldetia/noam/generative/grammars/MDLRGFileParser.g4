/*
 * Grammar of MDL RGfiles (V2000): the "$MDL" block with the root molfile ($HDR header lines and
 * the $CTAB connection table) followed by one "$RGP" block per R-group: its R-group number, then
 * one $CTAB block per member. Every line is kept as a token with its line end, so the text of
 * header and molfile is the original text; the noam RGfile listener joins header and molfile text
 * again and reads it as a molfile.
 */
parser grammar MDLRGFileParser;

options { tokenVocab = MDLRGFileLexer; }


rgFile : MDL_LINE MOL_START HDR_START header HDR_END CTAB_START root CTAB_END rgroup* MOL_END LINE* EOF ;

header : LINE LINE LINE ;

root : molfile ;

rgroup : RGP_START LINE member+ RGP_END ;

member : CTAB_START molfile CTAB_END ;

molfile : LINE+ ;

