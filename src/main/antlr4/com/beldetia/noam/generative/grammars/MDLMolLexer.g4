/*
 * Lexer of MDL molfiles (V2000 connection table). The default mode reads the three header lines
 * as whole lines; the BODY mode reads the counts line, the atom, bond and atom list blocks and the
 * property lines ("M  CHG", "A  ", "V  ", ...) as blank-separated fields. Property-line keys are
 * only taken at the start of a line. Free text (alias text, data values, S-group labels, unknown
 * property lines) is read to the end of its line in its own mode.
 */
lexer grammar MDLMolLexer;

@members {
    private int headerLines = 0;
}

HEADER_LINE : ~[\r\n]* '\r'? '\n' { if (++headerLines == 3) { mode(BODY); } } ;

mode BODY;

M_END : {getCharPositionInLine() == 0}? 'M  END' ;
M_CHG : {getCharPositionInLine() == 0}? 'M  CHG' ;
M_RAD : {getCharPositionInLine() == 0}? 'M  RAD' ;
M_ISO : {getCharPositionInLine() == 0}? 'M  ISO' ;
M_RBC : {getCharPositionInLine() == 0}? 'M  RBC' ;
M_SUB : {getCharPositionInLine() == 0}? 'M  SUB' ;
M_UNS : {getCharPositionInLine() == 0}? 'M  UNS' ;
M_LIN : {getCharPositionInLine() == 0}? 'M  LIN' ;
M_ALS : {getCharPositionInLine() == 0}? 'M  ALS' ;
M_STY : {getCharPositionInLine() == 0}? 'M  STY' ;
M_SAL : {getCharPositionInLine() == 0}? 'M  SAL' ;
M_SBL : {getCharPositionInLine() == 0}? 'M  SBL' ;
M_SAP : {getCharPositionInLine() == 0}? 'M  SAP' ;
M_SDS_EXP : {getCharPositionInLine() == 0}? 'M  SDS EXP' ;
M_SMT : {getCharPositionInLine() == 0}? 'M  SMT' -> pushMode(SMT_INDEX) ;
M_OTHER : {getCharPositionInLine() == 0}? ('M  ' | 'S  ' | 'G  ') -> pushMode(REST) ;
ALIAS_START : {getCharPositionInLine() == 0}? 'A  ' -> pushMode(ALIAS_INDEX) ;
VALUE_START : {getCharPositionInLine() == 0}? 'V  ' -> pushMode(VALUE_INDEX) ;

V2000 : 'V2000' ;
DECIMAL : '-'? [0-9]+ '.' [0-9]+ ;
INT : '-'? [0-9]+ ;
CHEMSYMBOL : [A-Z] [a-z]? | 'R#' | 'LP' | '*' ;
WORD : [A-Za-z] [A-Za-z0-9]* ;
NL : '\r'? '\n' ;
WS : [ \t]+ -> skip ;

mode SMT_INDEX;

SMT_WS : [ \t]+ -> skip ;
SMT_INT : [0-9]+ -> type(INT), mode(SMT_VALUE) ;

mode SMT_VALUE;

SMT_VALUE_WS : [ \t]+ -> skip ;
SGROUP_NAME_VALUE : ~[ \t\r\n] ~[\r\n]* ;
SMT_NL : '\r'? '\n' -> type(NL), popMode ;

mode ALIAS_INDEX;

ALIAS_WS : [ \t]+ -> skip ;
ALIAS_INT : [0-9]+ -> type(INT) ;
ALIAS_NL : '\r'? '\n' -> type(NL), mode(ALIAS_TEXT) ;

mode ALIAS_TEXT;

TEXT : ~[\r\n]+ ;
ALIAS_TEXT_NL : '\r'? '\n' -> type(NL), popMode ;

mode VALUE_INDEX;

VALUE_WS : [ \t]+ -> skip ;
VALUE_ATOM_INDEX : [0-9]+ -> mode(VALUE_TEXT) ;

mode VALUE_TEXT;

VALUE_TEXT_WS : [ \t]+ -> skip ;
VALUE : ~[ \t\r\n] ~[\r\n]* ;
VALUE_NL : '\r'? '\n' -> type(NL), popMode ;

mode REST;

REST_TEXT : ~[\r\n]+ ;
REST_NL : '\r'? '\n' -> type(NL), popMode ;
