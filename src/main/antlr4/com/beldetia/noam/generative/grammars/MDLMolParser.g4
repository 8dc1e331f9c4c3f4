/*
 * Parser of MDL molfiles (V2000). One line per rule: header, counts line, atom, bond, atomList
 * (old-style atom list block) and the property lines the noam Mol V2 listener reads; other
 * "M  " lines are read and passed over.
 */
parser grammar MDLMolParser;

options { tokenVocab = MDLMolLexer; }

s : header countsLine atom* bond* atomList* propertyLine* M_END NL* EOF ;

header : HEADER_LINE HEADER_LINE HEADER_LINE ;

countsLine : INT* V2000 NL ;

atom : x y z CHEMSYMBOL INT charge INT* NL ;

x : DECIMAL ;
y : DECIMAL ;
z : DECIMAL ;
charge : INT ;

bond : startIndex endIndex type stereo INT* NL ;

startIndex : INT ;
endIndex : INT ;
type : INT ;
stereo : INT ;

atomList : listAtomIndex listIsNotList listEntryCount listElement+ NL ;

listAtomIndex : INT ;
listIsNotList : CHEMSYMBOL ;
listEntryCount : INT ;
listElement : INT ;

propertyLine
    : chargeLine
    | radicalLine
    | isotopeLine
    | ringbondLine
    | substitutionLine
    | saturationLine
    | linkatomLine
    | atomlistLine
    | sgroupTypeLine
    | sgroupAtomListLine
    | sgroupBondListLine
    | sgroupNameLine
    | sgroupAttachmentPointLine
    | sgroupExpansionStateLine
    | atomAlias
    | atomValue
    | otherLine
    ;

chargeLine : M_CHG modEntryCount (modIndex modValue)+ NL ;
radicalLine : M_RAD modEntryCount (modIndex modValue)+ NL ;
isotopeLine : M_ISO modEntryCount (modIndex modValue)+ NL ;
ringbondLine : M_RBC modEntryCount (modIndex modValue)+ NL ;
substitutionLine : M_SUB modEntryCount (modIndex modValue)+ NL ;
saturationLine : M_UNS modEntryCount (modIndex modValue)+ NL ;
linkatomLine : M_LIN modEntryCount (modIndex modValue modLinkA modLinkB)+ NL ;
atomlistLine : M_ALS modIndex modEntryCount isNotList atomListEntry+ NL ;
sgroupTypeLine : M_STY modEntryCount (modIndex sgroupType)+ NL ;
sgroupAtomListLine : M_SAL modIndex modEntryCount modValue+ NL ;
sgroupBondListLine : M_SBL modIndex modEntryCount modValue+ NL ;
sgroupNameLine : M_SMT modIndex SGROUP_NAME_VALUE NL ;
sgroupAttachmentPointLine : M_SAP modIndex modEntryCount attachmentPoint+ NL ;
sgroupExpansionStateLine : M_SDS_EXP modEntryCount modIndex+ NL ;
atomAlias : ALIAS_START modIndex NL TEXT NL ;
atomValue : VALUE_START VALUE_ATOM_INDEX VALUE NL ;
otherLine : M_OTHER REST_TEXT? NL ;

attachmentPoint : modValue modValue modValue ;

modEntryCount : INT ;
modIndex : INT ;
modValue : INT | CHEMSYMBOL | WORD ;
modLinkA : INT ;
modLinkB : INT ;
sgroupType : CHEMSYMBOL | WORD ;
isNotList : CHEMSYMBOL ;
atomListEntry : CHEMSYMBOL | WORD ;
