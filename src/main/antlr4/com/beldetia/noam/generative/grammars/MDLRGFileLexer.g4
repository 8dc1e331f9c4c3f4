/*
 * Lexer of MDL RGfiles: one token a line, line end included (see MDLRGFileParser).
 */
lexer grammar MDLRGFileLexer;

MDL_LINE : '$MDL' ~[\r\n]* NL ;
MOL_START : '$MOL' [ \t]* NL ;
HDR_START : '$HDR' [ \t]* NL ;
HDR_END : '$END HDR' [ \t]* NL ;
CTAB_START : '$CTAB' [ \t]* NL ;
CTAB_END : '$END CTAB' [ \t]* NL ;
RGP_START : '$RGP' [ \t]* NL ;
RGP_END : '$END RGP' [ \t]* NL ;
MOL_END : '$END MOL' [ \t]* NL? ;
LINE : ~[$\r\n] ~[\r\n]* NL | NL ;

fragment NL : '\r'? '\n' ;
