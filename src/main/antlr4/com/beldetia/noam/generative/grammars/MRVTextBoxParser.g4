/*
 * Grammar of the text of an MRV text box field for MRVTextBoxBuildListener: a sequence of
 * sections, each optional brace groups of settings (bold/italic on and off, font family, size,
 * foreground colour, scale, sub/superscript level, vertical shift) followed by its text.
 */
parser grammar MRVTextBoxParser;

options { tokenVocab = MRVTextBoxLexer; }

s : section* EOF ;

section
    : settings+ content?
    | content
    ;

settings : LBRACE DEFAULT_MARK? (setting (COMMA setting)*)? COMMA? RBRACE ;

setting : bold | nobold | italic | noitalic | font | size | fg | scale | subL | dy | otherSetting ;

bold : BOLD ;
nobold : NOBOLD ;
italic : ITALIC ;
noitalic : NOITALIC ;
font : FONT EQ VALUE ;
size : SIZE EQ VALUE ;
fg : FG EQ VALUE ;
scale : SCALE EQ VALUE ;
subL : SUBL EQ VALUE ;
dy : DY EQ VALUE ;
otherSetting : (KEY | DEFAULT_MARK) (EQ VALUE)? ;

content : TEXT ;
