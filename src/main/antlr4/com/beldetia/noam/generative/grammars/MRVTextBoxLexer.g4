/*
 * Lexer of the text of an MRV text box field: plain text, and brace groups of comma-separated
 * section settings (mode SETTINGS) such as {D font=SansSerif,size=10,b} or {fg=#ff0000}.
 */
lexer grammar MRVTextBoxLexer;

LBRACE : '{' -> pushMode(SETTINGS) ;
TEXT : ~[{]+ ;

mode SETTINGS;

RBRACE : '}' -> popMode ;
COMMA : ',' ;
DEFAULT_MARK : 'D' ;
BOLD : 'b' | 'bold' ;
NOBOLD : '!b' | 'nobold' ;
ITALIC : 'i' | 'italic' ;
NOITALIC : '!i' | 'noitalic' ;
FONT : 'font' ;
SIZE : 'size' ;
FG : 'fg' ;
SCALE : 'scale' ;
SUBL : 'subL' ;
DY : 'dy' ;
KEY : [a-zA-Z_!] [a-zA-Z0-9_]* ;
EQ : '=' -> pushMode(SETTING_VALUE) ;
SETTINGS_WS : [ \t\r\n]+ -> skip ;

mode SETTING_VALUE;

VALUE : ~[,}]+ -> popMode ;
