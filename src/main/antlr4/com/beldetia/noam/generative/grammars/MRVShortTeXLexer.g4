/*
 * Lexer of MRV formatted labels (a short TeX-like markup): braces open and close sections,
 * \small, \bf, \it and \rm (or \normal) switch the font, _ and ^ start sub- and superscript,
 * a backslash before any other character escapes it.
 */
lexer grammar MRVShortTeXLexer;

LBRACE : '{' ;
RBRACE : '}' ;
SMALL : '\\small' ' '? ;
BOLD : '\\bf' ' '? ;
ITALIC : '\\it' ' '? ;
NORMAL : ('\\rm' | '\\normal') ' '? ;
SUBSCRIPT : '_' ;
SUPERSCRIPT : '^' ;
ESCAPED : '\\' . ;
TEXT : ~[\\{}_^]+ ;
