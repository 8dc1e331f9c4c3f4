package beldetia.naming.s2n;

/**
 * Holds fixed lookup tables in static fields and per-instance working strings. All tables are
 * filled once by the static initializer below. An index written past an array's declared length
 * throws during class initialization, which leaves the class unusable, so each array size must
 * grow with its entries.
 */
class En2Ja {
    /**
     * Blank final, so every constructor must assign it exactly once.
     */
    private final boolean inv;
    private static final int invlev=3;
    private static final int lenpct=5;
    private String self, dest;
    private String head,tail;
    /**
     * sy and es are parallel: es[i] is the token for the character sy[i], so both must keep the
     * same length and order.
     */
    private static final char sy[] = new char[46];
    /**
     * Every token has the form '~', two uppercase letters, then "|_", for example "~SP|_" for
     * sy[0] = ' '. The tokens themselves contain '~', '|' and '_', which are also entries of sy
     * (44, 45, 43). A pass that swaps sy[i] for es[i] entry by entry would therefore rewrite parts
     * of tokens it had already produced.
     */
    private static final String es[] = new String[46];
    /**
     * The length of each entry matches its array: noi2 holds 2-letter strings and noi3 3-letter
     * ones. Likewise i4 through i10 hold strings of exactly 4 to 10 characters.
     */
    private static final String noi2[] = new String[11];
    private static final String noi3[] = new String[70];
    /**
     * Entries are case-sensitive as stored; "VIII", "TBPY" and "tRNA" sit beside lowercase words.
     */
    private static final String i4[] = new String[36];
    private static final String i5[] = new String[25];
    private static final String i6[] = new String[8];
    private static final String i7[] = new String[8];
    private static final String i8[] = new String[2];
    private static final String i9[] = new String[2];
    private static final String i10[] = new String[1];
    /**
     * jr and jc are parallel, 80 entries each: jr[i] is the code for the character jc[i].
     */
    private static final String jr[] = new String[80], jc[] = new String[80];
    /**
     * zr and zc are parallel, 105 entries each. Every zr code starts with '$' and ends with '_',
     * but zc entries may be one, two or three characters long.
     */
    private static final String zr[] = new String[105], zc[] = new String[105];
    private static final String noeu[] = new String[11];
    /**
     * en, yl and ul sit alongside enok, ylok and ulok. Every entry in these six arrays, and in
     * noeu, ends with the '@' marker, and new entries must keep it.
     */
    private static final String en[] = new String[2];
    private static final String enok[] = new String[3];
    private static final String yl[] = new String[9];
    private static final String ylok[] = new String[1];
    private static final String ul[] = new String[4];
    private static final String ulok[] = new String[3];
    /**
     * noat is a list of word stems; nothing else in this class reads from it.
     */
    private static final String noat[] = new String[32];
    private static final String it[] = new String[40];
    /**
     * Element stems. Some are prefixes of others, such as "hal" before "halogen" and "ind" inside
     * "indium"-style words. A scan that stops at its first prefix match in array order will take
     * the shorter stem.
     */
    private static final String id[] = new String[120];
    /**
     * ie and ka are parallel, 22 entries each. Their order is not id's order, and ie[6]
     * "hydrox%D_" has no id counterpart.
     */
    private static final String ie[] = new String[22];
    private static final String ka[] = new String[22];
    private static final String va[] = new String[18];
    /**
     * num[n] is the prefix stored for count n, for n from 0 to 11; for example num[4] = "tetra".
     */
    private static final String num[] = new String[12];
    static {
        // Escape table for punctuation, digits, whitespace and the escape characters themselves.
        // The digits '0' to '9' occupy es[10] to es[19] in ascending order.
        es[0] = "~SP|_"; sy[0] = ' ';
        es[1] = "~ES|_"; sy[1] = '!';
        es[2] = "~OP|_"; sy[2] = '(';
        es[3] = "~CL|_"; sy[3] = ')';
        es[4] = "~ST|_"; sy[4] = '*';
        es[5] = "~PL|_"; sy[5] = '+';
        es[6] = "~CM|_"; sy[6] = ',';
        es[7] = "~HY|_"; sy[7] = '-';
        es[8] = "~PE|_"; sy[8] = '.';
        es[9] = "~SL|_"; sy[9] = '/';
        es[10] = "~ZE|_"; sy[10] = '0';
        es[11] = "~ON|_"; sy[11] = '1';
        es[12] = "~TW|_"; sy[12] = '2';
        es[13] = "~TR|_"; sy[13] = '3';
        es[14] = "~FO|_"; sy[14] = '4';
        es[15] = "~FV|_"; sy[15] = '5';
        es[16] = "~SX|_"; sy[16] = '6';
        es[17] = "~SV|_"; sy[17] = '7';
        es[18] = "~EI|_"; sy[18] = '8';
        es[19] = "~NN|_"; sy[19] = '9';
        es[20] = "~CN|_"; sy[20] = ':';
        es[21] = "~SC|_"; sy[21] = ';';
        es[22] = "~LT|_"; sy[22] = '<';
        es[23] = "~EQ|_"; sy[23] = '=';
        es[24] = "~GT|_"; sy[24] = '>';
        es[25] = "~QU|_"; sy[25] = '?';
        es[26] = "~AT|_"; sy[26] = '@';
        es[27] = "~LS|_"; sy[27] = '[';
        es[28] = "~RS|_"; sy[28] = ']';
        es[29] = "~LB|_"; sy[29] = '{';
        es[30] = "~RB|_"; sy[30] = '}';
        es[31] = "~SQ|_"; sy[31] = '\'';
        es[32] = "~DQ|_"; sy[32] = '"';
        es[33] = "~CR|_"; sy[33] = '\r';
        es[34] = "~LF|_"; sy[34] = '\n';
        es[35] = "~TB|_"; sy[35] = '\t';
        es[36] = "~SH|_"; sy[36] = '#';
        es[37] = "~DL|_"; sy[37] = '$';
        es[38] = "~PC|_"; sy[38] = '%';
        es[39] = "~AM|_"; sy[39] = '&';
        es[40] = "~HT|_"; sy[40] = '^';
        es[41] = "~BQ|_"; sy[41] = '`';
        es[42] = "~YE|_"; sy[42] = '\\';
        es[43] = "~LL|_"; sy[43] = '_';
        es[44] = "~TD|_"; sy[44] = '~';
        es[45] = "~VB|_"; sy[45] = '|';
        // Short stems kept apart by exact length; see the note on the declarations.
        noi2[0] = "al"; noi2[1] = "ol"; noi2[2] = "yl"; noi2[3] = "en"; 
        noi2[4] = "yn"; noi2[5] = "bi"; noi2[6] = "di"; noi2[7] = "de"; 
        noi2[8] = "id"; noi2[9] = "io"; noi2[10] = "ic"; 
        noi3[0] = "alk"; noi3[1] = "eth"; noi3[2] = "but"; noi3[3] = "hex";
        noi3[4] = "oct"; noi3[5] = "non"; noi3[6] = "dec"; noi3[7] = "tri";
        noi3[8] = "bis"; noi3[9] = "kis"; noi3[10] = "ane"; noi3[11] = "ene";
        noi3[12] = "ine"; noi3[13] = "one"; noi3[14] = "yne"; noi3[15] = "ano";
        noi3[16] = "eno"; noi3[17] = "ino"; noi3[18] = "ono"; noi3[19] = "yno";
        noi3[20] = "aza"; noi3[21] = "azi"; noi3[22] = "azo"; noi3[23] = "azy"; 
        noi3[24] = "oxa"; noi3[25] = "oxo"; noi3[26] = "oxy"; noi3[27] = "oic";
        noi3[28] = "oyl"; noi3[29] = "ium"; noi3[30] = "hen"; noi3[31] = "apo";
        noi3[32] = "des"; noi3[33] = "iso"; noi3[34] = "neo"; noi3[35] = "nor";
        noi3[36] = "ion"; noi3[37] = "mer"; noi3[38] = "ter"; noi3[39] = "tin";
        noi3[40] = "ate"; noi3[41] = "ete"; noi3[42] = "ite"; noi3[43] = "ide";
        noi3[44] = "ole"; noi3[45] = "ato"; noi3[46] = "eto"; noi3[47] = "ito"; 
        noi3[48] = "olo"; noi3[49] = "ulo"; noi3[50] = "ylo"; noi3[51] = "uid";
        noi3[52] = "gel"; noi3[53] = "gas"; noi3[54] = "ase"; noi3[55] = "ose";
        noi3[56] = "cub"; noi3[57] = "buf"; noi3[58] = "car"; noi3[59] = "cev";
        noi3[60] = "con"; noi3[61] = "gon"; noi3[62] = "hop"; noi3[63] = "lup";
        noi3[64] = "pin"; noi3[65] = "ros"; noi3[66] = "tax"; noi3[67] = "urs";
        noi3[68] = "tar"; noi3[69] = "sol";
        // Several lists mix Greek letters, stereo prefixes and shape descriptors; only their
        // length groups them.
        i4[0] = "beta"; i4[1] = "zeta"; i4[2] = "iota"; i4[3] = "endo"; 
        i4[4] = "anti"; i4[5] = "tert"; i4[6] = "peri"; i4[7] = "pros"; 
        i4[8] = "tele"; i4[9] = "meso"; i4[10] = "ambo"; i4[11] = "keto"; 
        i4[12] = "ribo"; i4[13] = "xylo"; i4[14] = "lyxo"; i4[15] = "allo"; 
        i4[16] = "gulo"; i4[17] = "muco"; i4[18] = "talo"; i4[19] = "nido";
        i4[20] = "asym"; i4[21] = "stat"; i4[22] = "prim"; i4[23] = "VIII";
        i4[24] = "TBPY"; i4[25] = "PBPY"; i4[26] = "SAPR"; i4[27] = "HBPY";
        i4[28] = "NADH"; i4[29] = "NADP"; i4[30] = "tRNA"; i4[31] = "mRNA";
        i4[32] = "rRNA"; i4[33] = "UDPG"; i4[34] = "dATP"; i4[35] = "dUTP";
        i5[0] = "alpha"; i5[1] = "gamma"; i5[2] = "delta"; i5[3] = "theta"; 
        i5[4] = "kappa"; i5[5] = "sigma"; i5[6] = "omega"; i5[7] = "trans";
        i5[8] = "threo"; i5[9] = "altro"; i5[10] = "gluco"; i5[11] = "manno";
        i5[12] = "chiro"; i5[13] = "retro"; i5[14] = "cyclo"; i5[15] = "hapto";
        i5[16] = "block"; i5[17] = "graft"; i5[18] = "quasi"; i5[19] = "amphi"; 
        i5[20] = "unsym"; i5[21] = "NADPH"; i5[22] = "closo"; i5[23] = "hypho";
        i5[24] = "klado";
        i6[0] = "lambda"; i6[1] = "scyllo"; i6[2] = "active"; i6[3] = "cisoid";
        i6[4] = "quadro"; i6[5] = "abcdeg"; i6[6] = "catena"; i6[7] = "rotaxa";
        i7[0] = "epsilon"; i7[1] = "omicron"; i7[2] = "upsilon"; 
        i7[3] = "glycero"; i7[4] = "erythro"; i7[5] = "arabino"; 
        i7[6] = "galacto"; i7[7] = "arachno"; 
        i8[0] = "aldehydo"; i8[1] = "transoid";
        i9[0] = "triangulo"; i9[1] = "octahedro";
        i10[0] = "tetrahedro";
        // Each jr code is two uppercase letters plus '_', and a bare vowel takes the 'Q' prefix,
        // as in "QA_". The jc entries are single characters from the Unicode Katakana block.
        jc[0] = "\u30A2"; jr[0] = "QA_"; jc[1] = "\u30A4"; jr[1] = "QI_";
        jc[2] = "\u30A6"; jr[2] = "QU_"; jc[3] = "\u30A8"; jr[3] = "QE_"; 
        jc[4] = "\u30AA"; jr[4] = "QO_"; jc[5] = "\u30AB"; jr[5] = "KA_"; 
        jc[6] = "\u30AD"; jr[6] = "KI_"; jc[7] = "\u30AF"; jr[7] = "KU_"; 
        jc[8] = "\u30B1"; jr[8] = "KE_"; jc[9] = "\u30B3"; jr[9] = "KO_"; 
        jc[10] = "\u30AC"; jr[10] = "GA_"; jc[11] = "\u30AE"; jr[11] = "GI_"; 
        jc[12] = "\u30B0"; jr[12] = "GU_"; jc[13] = "\u30B2"; jr[13] = "GE_"; 
        jc[14] = "\u30B4"; jr[14] = "GO_"; jc[15] = "\u30B5"; jr[15] = "SA_"; 
        jc[16] = "\u30B7"; jr[16] = "SI_"; jc[17] = "\u30B9"; jr[17] = "SU_"; 
        jc[18] = "\u30BB"; jr[18] = "SE_"; jc[19] = "\u30BD"; jr[19] = "SO_"; 
        jc[20] = "\u30B6"; jr[20] = "ZA_"; jc[21] = "\u30B8"; jr[21] = "ZI_"; 
        jc[22] = "\u30BA"; jr[22] = "ZU_"; jc[23] = "\u30BC"; jr[23] = "ZE_"; 
        jc[24] = "\u30BE"; jr[24] = "ZO_"; jc[25] = "\u30BF"; jr[25] = "TA_"; 
        jc[26] = "\u30C1"; jr[26] = "TI_"; jc[27] = "\u30C4"; jr[27] = "TU_"; 
        jc[28] = "\u30C6"; jr[28] = "TE_"; jc[29] = "\u30C8"; jr[29] = "TO_"; 
        jc[30] = "\u30C0"; jr[30] = "DA_"; jc[31] = "\u30C2"; jr[31] = "DI_"; 
        jc[32] = "\u30C5"; jr[32] = "DU_"; jc[33] = "\u30C7"; jr[33] = "DE_"; 
        jc[34] = "\u30C9"; jr[34] = "DO_"; jc[35] = "\u30CA"; jr[35] = "NA_"; 
        jc[36] = "\u30CB"; jr[36] = "NI_"; jc[37] = "\u30CC"; jr[37] = "NU_"; 
        jc[38] = "\u30CD"; jr[38] = "NE_"; jc[39] = "\u30CE"; jr[39] = "NO_"; 
        jc[40] = "\u30CF"; jr[40] = "HA_"; jc[41] = "\u30D2"; jr[41] = "HI_"; 
        jc[42] = "\u30D5"; jr[42] = "HU_"; jc[43] = "\u30D8"; jr[43] = "HE_"; 
        jc[44] = "\u30DB"; jr[44] = "HO_"; jc[45] = "\u30D0"; jr[45] = "BA_"; 
        jc[46] = "\u30D3"; jr[46] = "BI_"; jc[47] = "\u30D6"; jr[47] = "BU_"; 
        jc[48] = "\u30D9"; jr[48] = "BE_"; jc[49] = "\u30DC"; jr[49] = "BO_"; 
        jc[50] = "\u30D1"; jr[50] = "PA_"; jc[51] = "\u30D4"; jr[51] = "PI_"; 
        jc[52] = "\u30D7"; jr[52] = "PU_"; jc[53] = "\u30DA"; jr[53] = "PE_"; 
        jc[54] = "\u30DD"; jr[54] = "PO_"; jc[55] = "\u30DE"; jr[55] = "MA_"; 
        jc[56] = "\u30DF"; jr[56] = "MI_"; jc[57] = "\u30E0"; jr[57] = "MU_"; 
        jc[58] = "\u30E1"; jr[58] = "ME_"; jc[59] = "\u30E2"; jr[59] = "MO_"; 
        jc[60] = "\u30E4"; jr[60] = "YA_"; jc[61] = "\u30E6"; jr[61] = "YU_"; 
        jc[62] = "\u30E8"; jr[62] = "YO_"; jc[63] = "\u30E9"; jr[63] = "RA_"; 
        jc[64] = "\u30EA"; jr[64] = "RI_"; jc[65] = "\u30EB"; jr[65] = "RU_"; 
        jc[66] = "\u30EC"; jr[66] = "RE_"; jc[67] = "\u30ED"; jr[67] = "RO_";
        jc[68] = "\u30EF"; jr[68] = "WA_"; jc[69] = "\u30F3"; jr[69] = "NN_"; 
        // Indices 70 to 79 use the L, X, TT and HH prefixes instead of the plain syllable pattern.
        // They still follow the two-letters-plus-'_' shape.
        jc[70] = "\u30A1"; jr[70] = "LA_"; jc[71] = "\u30A3"; jr[71] = "LI_";
        jc[72] = "\u30A5"; jr[72] = "LU_"; jc[73] = "\u30A7"; jr[73] = "LE_"; 
        jc[74] = "\u30A9"; jr[74] = "LO_"; jc[75] = "\u30E3"; jr[75] = "XA_"; 
        jc[76] = "\u30E5"; jr[76] = "XU_"; jc[77] = "\u30E7"; jr[77] = "XO_"; 
        jc[78] = "\u30C3"; jr[78] = "TT_"; jc[79] = "\u30FC"; jr[79] = "HH_"; 
        // Indices 0 to 9 map the codes "$1_" to "$10_". Here the code's length varies, so "$10_"
        // is four characters long.
        zc[0] = "\u4E00"; zr[0] = "$1_"; zc[1] = "\u4E8C"; zr[1] = "$2_"; 
        zc[2] = "\u4E09"; zr[2] = "$3_"; zc[3] = "\u56DB"; zr[3] = "$4_"; 
        zc[4] = "\u4E94"; zr[4] = "$5_"; zc[5] = "\u516D"; zr[5] = "$6_"; 
        zc[6] = "\u4E03"; zr[6] = "$7_"; zc[7] = "\u516B"; zr[7] = "$8_"; 
        zc[8] = "\u4E5D"; zr[8] = "$9_"; zc[9] = "\u5341"; zr[9] = "$10_"; 
        zc[10] = "\u9178"; zr[10] = "$SAN_"; zc[11] = "\u5316"; zr[11] = "$KA_"; 
        zc[12] = "\u7269"; zr[12] = "$BUTU_"; zc[13] = "\u5869"; zr[13] = "$EN_";
        zc[14] = "\u6B21"; zr[14] = "$HYP_"; zc[15] = "\u4E9C"; zr[15] = "$A_"; 
        zc[16] = "\u904E"; zr[16] = "$PER_"; zc[17] = "\u6C34"; zr[17] = "$SUI_";
        zc[18] = "\u9162"; zr[18] = "$SAKU_"; zc[19] = "\u916A"; zr[19] = "$RAKU_";
        // These entries map one code to a multi-character string, for example zc[21] has three
        // characters. A search for a single character will not find them.
        zc[20] = "\u5409\u8349"; zr[20] = "$VL_"; zc[21] = "\u5B89\u606F\u9999"; zr[21] = "$BZ_";
        zc[22] = "\u6CA1\u98DF\u5B50"; zr[22] = "$MOT_"; zc[23] = "\u9152"; zr[23] = "$SAKE_";
        zc[24] = "\u77F3"; zr[24] = "$SEKI_"; zc[25] = "\u4E73"; zr[25] = "$NYU_";
        zc[26] = "\u8449"; zr[26] = "$YOU_"; zc[27] = "\u786B"; zr[27] = "$RYU_";
        zc[28] = "\u785D"; zr[28] = "$SYO_"; zc[29] = "\u70AD"; zr[29] = "$TAN_";
        zc[30] = "\u91D1"; zr[30] = "$KIN_"; zc[31] = "\u9280"; zr[31] = "$GIN_";
        zc[32] = "\u9285"; zr[32] = "$DOU_"; zc[33] = "\u9244"; zr[33] = "$TETU_";
        zc[34] = "\u767D"; zr[34] = "$SIRO_"; zc[35] = "\u7A92"; zr[35] = "$TITU_";
        zc[36] = "\u7D20"; zr[36] = "$SO_"; zc[37] = "\u925B"; zr[37] = "$NAM_";
        zc[38] = "\u9EC4"; zr[38] = "$OU_"; zc[39] = "\u81ED"; zr[39] = "$SYU_";
        zc[40] = "\u99AC"; zr[40] = "$UMA_"; zc[41] = "\u5C3F"; zr[41] = "$NYO_";
        zc[42] = "\u548C"; zr[42] = "$WA_"; zc[43] = "\u9ED2"; zr[43] = "$KURO_";
        zc[44] = "\u8D85"; zr[44] = "$TYO_"; zc[45] = "\u91CD"; zr[45] = "$OMO_";
        zc[46] = "\u591A"; zr[46] = "$OOI_"; zc[47] = "\u7B2C"; zr[47] = "$DAI_";
        zc[48] = "\u7121"; zr[48] = "$MU_"; zc[49] = "\u57FA"; zr[49] = "$KI_";
        zc[50] = "\u76AE"; zr[50] = "$HI_"; zc[51] = "\u74B0"; zr[51] = "$KAN_";
        zc[52] = "\u72B6"; zr[52] = "$JOU_"; zc[53] = "\u89D2"; zr[53] = "$KADO_";
        zc[54] = "\u6838"; zr[54] = "$KAKU_"; zc[55] = "\u96F7"; zr[55] = "$RAI_";
        zc[56] = "\u7CD6"; zr[56] = "$TOU_"; zc[57] = "\u83CA"; zr[57] = "$KIKU_";
        zc[58] = "\u5358"; zr[58] = "$MONO_"; zc[59] = "\u534A"; zr[59] = "$HAN_";
        zc[60] = "\u5408"; zr[60] = "$GOU_"; zc[61] = "\u8CEA"; zr[61] = "$SITSU_";
        zc[62] = "\u9175"; zr[62] = "$KOU_"; zc[63] = "\u5C5E"; zr[63] = "$ZOKU_";
        zc[64] = "\u8102"; zr[64] = "$SHI_"; zc[65] = "\u80AA"; zr[65] = "$BOU_";
        zc[66] = "\u8272"; zr[66] = "$IRO_"; zc[67] = "\u6027"; zr[67] = "$SEI_";
        zc[68] = "\u53CC"; zr[68] = "$SOU_"; zc[69] = "\u4E21"; zr[69] = "$RYO_";
        zc[70] = "\u88DC"; zr[70] = "$HO_"; zc[71] = "\u8131"; zr[71] = "$DAT_";
        zc[72] = "\u4E0D\u8DB3"; zr[72] = "$HUSOK_"; zc[73] = "\u904E\u5270"; zr[73] = "$KAJO_";
        zc[74] = "\u5171\u5F79"; zr[74] = "$CONJ_"; zc[75] = "\u7C98\u6DB2"; zr[75] = "$NENEK_";
        zc[76] = "\u9084\u5143"; zr[76] = "$RED_"; zc[77] = "\u8EE2"; zr[77] = "$TEN_";
        zc[78] = "\u5199"; zr[78] = "$SYA_"; zc[79] = "\u79FB"; zr[79] = "$II_";
        zc[80] = "\u7D30\u80DE"; zr[80] = "$CYT_"; zc[81] = "\u5185"; zr[81] = "$NAI_";
        zc[82] = "\u5916"; zr[82] = "$GAI_"; zc[83] = "\u52A0"; zr[83] = "$ADD_";
        zc[84] = "\u5206\u89E3"; zr[84] = "$DEC_"; zc[85] = "\u6D3B"; zr[85] = "$KAT_";
        zc[86] = "\u5206\u5B50"; zr[86] = "$MOL_"; zc[87] = "\u7A2E"; zr[87] = "$SHU_";
        zc[88] = "\u7D1A"; zr[88] = "$KYU_"; zc[89] = "\u539F\u5B50"; zr[89] = "$ATOM_";
        zc[90] = "\u82B3\u9999"; zr[90] = "$AR_"; zc[91] = "\u65CF"; zr[91] = "$ZK_";
        zc[92] = "\u8907\u88FD"; zr[92] = "$DUPL_"; zc[93] = "\u5F0F"; zr[93] = "$SIKI_";
        zc[94] = "\u4F53"; zr[94] = "$BODY_"; zc[95] = "\u4F9B\u4E0E"; zr[95] = "$DON_";
        zc[96] = "\u53D7\u5BB9"; zr[96] = "$ACC_"; zc[97] = "\u56E0\u5B50"; zr[97] = "$FAC_";
        zc[98] = "\u6B8B"; zr[98] = "$ZAN_"; zc[99] = "\u6709"; zr[99] = "$YUU_";
        zc[100] = "\u6A5F"; zr[100] = "$KIY_"; zc[101] = "\u975E"; zr[101] = "$NON_";
        zc[102] = "\u53CD"; zr[102] = "$ANTI_"; zc[103] = "\u6A39"; zr[103] = "$TREE_";
        zc[104] = "\u80C6\u6C41"; zr[104] = "$BILE_"; 
        // 120 stems, one per slot with no gaps. id[111] "sod" and id[112] "potass" appear
        // alongside id[100] "natr" and id[101] "kal".
        id[0] = "hydr"; id[1] = "deuter"; id[2] = "trit"; id[3] = "bor";
        id[4] = "carb"; id[5] = "acetyl"; id[6] = "nitr"; id[7] = "cyan";
        id[8] = "az"; id[9] = "ox"; id[10] = "ozon"; id[11] = "fluor";
        id[12] = "silic"; id[13] = "phosph"; id[14] = "sulf"; id[15] = "chlor";
        id[16] = "arsen"; id[17] = "selen"; id[18] = "brom"; id[19] = "antimon";
        id[20] = "tellur"; id[21] = "iod"; id[22] = "halogen"; id[23] = "hal";
        id[24] = "chalcogen"; id[25] = "stann"; id[26] = "plumb"; id[27] = "astat";
        id[28] = "prot"; id[29] = "muon"; id[30] = "germ"; id[31] = "bismuth";
        id[32] = "polon"; id[33] = "alumin"; id[34] = "gall"; id[35] = "ind";
        id[36] = "thall"; id[37] = "zinc"; id[38] = "cadm"; id[39] = "mercur";
        id[40] = "cupr"; id[41] = "argent"; id[42] = "aur"; id[43] = "nickel";
        id[44] = "pallad"; id[45] = "platin"; id[46] = "cobalt"; id[47] = "rhod";
        id[48] = "irid"; id[49] = "ferr"; id[50] = "ruthen"; id[51] = "osm";
        id[52] = "mangan"; id[53] = "technet"; id[54] = "rhen"; id[55] = "chrom";
        id[56] = "molybden"; id[57] = "tungst"; id[58] = "vanad"; id[59] = "niob";
        id[60] = "tantal"; id[61] = "titan"; id[62] = "zircon"; id[63] = "hafn";
        id[64] = "scand"; id[65] = "yttr"; id[66] = "lanthan"; id[67] = "cer";
        id[68] = "praseodym"; id[69] = "neodym"; id[70] = "prometh"; id[71] = "samar";
        id[72] = "europ"; id[73] = "gadolin"; id[74] = "dyspros"; id[75] = "holm";
        id[76] = "erb"; id[77] = "thul"; id[78] = "lutet"; id[79] = "actin";
        id[80] = "thor"; id[81] = "uran"; id[82] = "neptun"; id[83] = "pluton";
        id[84] = "americ"; id[85] = "cur"; id[86] = "berkel"; id[87] = "californ";
        id[88] = "einstein"; id[89] = "ferm"; id[90] = "mendelev"; id[91] = "nobel";
        id[92] = "lawrenc"; id[93] = "beryll"; id[94] = "magnes"; id[95] = "calc";
        id[96] = "stront"; id[97] = "bar"; id[98] = "rad"; id[99] = "lith";
        id[100] = "natr"; id[101] = "kal"; id[102] = "rubid"; id[103] = "ces";
        id[104] = "franc"; id[105] = "hel"; id[106] = "neon"; id[107] = "argon";
        id[108] = "krypton"; id[109] = "xenon"; id[110] = "radon"; id[111] = "sod";
        id[112] = "potass"; id[113] = "rutherford"; id[114] = "dubn"; id[115] = "seaborg";
        id[116] = "bohr"; id[117] = "hass"; id[118] = "meitner"; id[119] = "pnict"; 
        // Each ka value is a chain of codes from the tables above. "$NAME_" entries come from zr,
        // and "$_" followed by two-letter codes comes from jr. Plain text can appear too, as in
        // ka[4] "cyan$KA_". Every ie value ends in "%D_".
        ie[0] = "hydr%D_"; ka[0] = "$SUI_$SO_$KA_"; ie[1] = "bor%D_"; 
        ka[1] = "$_HO_QU_$KA_"; ie[2] = "carb%D_"; ka[2] = "$TAN_$KA_"; 
        ie[3] = "nitr%D_"; ka[3] = "$TITU_$KA_"; ie[4] = "cyan%D_"; 
        ka[4] = "cyan$KA_"; ie[5] = "az%D_"; ka[5] = "QA_ZI_$KA_"; 
        ie[6] = "hydrox%D_"; ka[6] = "$SUI_$SAN_$KA_"; ie[7] = "ox%D_"; 
        ka[7] = "$SAN_$KA_"; ie[8] = "ozon%D_"; ka[8] = "QO_ZO_NN_$KA_"; 
        ie[9] = "fluor%D_"; ka[9] = "$_HU_TT_$KA_"; ie[10] = "silic%D_"; 
        ka[10] = "$_KE_QI_$KA_"; ie[11] = "phosph%D_"; ka[11] = "$_RI_NN_$KA_"; 
        ie[12] = "sulf%D_"; ka[12] = "$RYU_$KA_"; ie[13] = "chlor%D_"; 
        ka[13] = "$EN_$KA_"; ie[14] = "arsen%D_"; ka[14] = "$_HI_$KA_"; 
        ie[15] = "brom%D_"; ka[15] = "$SYU_$KA_"; ie[16] = "antimon%D_"; 
        ka[16] = "$_QA_NN_TI_MO_NN_$KA_"; ie[17] = "iod%D_"; 
        ka[17] = "$_YO_QU_$KA_"; ie[18] = "hal%D_"; ka[18] = "$_HA_RO_GE_NN_$KA_"; 
        ie[19] = "astat%D_"; ka[19] = "$_QA_SU_TA_TI_NN_$KA_"; 
        ie[20] = "germ%D_"; ka[20] = "$_GE_RU_MA_NI_QU_MU_$KA_"; 
        ie[21] = "acetyl%D_"; ka[21] = "$_QA_SE_TI_RE_NN_$KA_"; 
        // As in id, shorter stems come before longer ones that start with them. Examples are
        // "fluor" and "fluorid", "phosph" and "phosphon", "phosphin", "phosphen", and "arsen" and
        // "arsenen".
        it[0] = "fluor"; it[1] = "chlor"; it[2] = "brom"; it[3] = "iod"; 
        it[4] = "hal"; it[5] = "halogen"; it[6] = "sulf"; it[7] = "selen"; 
        it[8] = "tellur"; it[9] = "thion"; it[10] = "nitr"; it[11] = "phosph";
        it[12] = "phosphon"; it[13] = "phosphin"; it[14] = "phosphen"; it[15] = "arsen";
        it[16] = "arson"; it[17] = "arsin"; it[18] = "arsenen"; it[19] = "antimon";
        it[20] = "stibon"; it[21] = "stibin"; it[22] = "peroxo"; it[23] = "thio";
        it[24] = "seleno"; it[25] = "telluro"; it[26] = "fluorid"; it[27] = "chlorid";
        it[28] = "bromid"; it[29] = "iodid"; it[30] = "hydrazid"; it[31] = "amid";
        it[32] = "imid"; it[33] = "azid"; it[34] = "nitrid"; it[35] = "cyanid";
        it[36] = "cyanatid"; it[37] = "hydrazon"; it[38] = "stann"; 
        it[39] = "plumb"; 
        noat[0] = "ol"; noat[1] = "hydr"; noat[2] = "ammoni"; noat[3] = "conjug";
        noat[4] = "alanin"; noat[5] = "arginin"; noat[6] = "asparagin"; 
        noat[7] = "cystein"; noat[8] = "glutamin"; noat[9] = "glycin";
        noat[10] = "histidin"; noat[11] = "leucin"; noat[12] = "lysin";
        noat[13] = "ethionin"; noat[14] = "prolin"; noat[15] = "serin"; 
        noat[16] = "threonin"; noat[17] = "tryptophan"; noat[18] = "tyrosin"; 
        noat[19] = "valin"; noat[20] = "citrullin"; noat[21] = "cystin";
        noat[22] = "ornithin"; noat[23] = "sarcosin"; noat[24] = "thyronin";
        noat[25] = "thyroxin"; noat[26] = "porphyrin"; noat[27] = "phthalocyanin";
        noat[28] = "diazo"; noat[29] = "diazot"; noat[30] = "chel"; noat[31] = "ly";
        // Single vowels come first. The longer endings "yl@", "bis@", "tris@", "kis@" and "ium@"
        // follow them.
        noeu[0] = "a@"; noeu[1] = "i@"; noeu[2] = "e@"; noeu[3] = "o@";
        noeu[4] = "y@"; noeu[5] = "u@"; noeu[6] = "yl@"; noeu[7] = "bis@";
        noeu[8] = "tris@"; noeu[9] = "kis@"; noeu[10] = "ium@"; 
        // "an@" and "en@" are also the first two entries of yl, so a change here does not carry
        // over to yl.
        en[0] = "an@"; en[1] = "en@"; 
        yl[0] = "an@"; yl[1] = "en@"; yl[2] = "yn@"; yl[3] = "in@"; 
        yl[4] = "on@"; yl[5] = "et@"; yl[6] = "id@"; yl[7] = "os@"; 
        yl[8] = "ol@"; 
        ul[0] = "os@"; ul[1] = "ol@"; ul[2] = "en@"; ul[3] = "yn@"; 
        enok[0] = "olean@"; enok[1] = "hasuban@"; enok[2] = "guai@";
        ylok[0] = "non@"; 
        ulok[0] = "icos@"; ulok[1] = "docos@"; ulok[2] = "acos@"; 
        // Each entry is a sequence of es tokens wrapped in the tokens for '(' and ')'. Entries 9
        // to 16 add the token for '-' after the opening one, and entry 17 contains the token for
        // ','. The tokens "~^I|_" and "~^V|_" are not in es, so they have no matching character in
        // sy.
        va[0] = "~OP|_~ZE|_~CL|_"; va[1] = "~OP|_~^I|_~CL|_"; va[2] = "~OP|_~^I|_~^I|_~CL|_"; 
        va[3] = "~OP|_~^I|_~^I|_~^I|_~CL|_"; va[4] = "~OP|_~^I|_~^V|_~CL|_"; 
        va[5] = "~OP|_~^V|_~CL|_"; va[6] = "~OP|_~^V|_~^I|_~CL|_"; 
        va[7] = "~OP|_~^V|_~^I|_~^I|_~CL|_"; va[8] = "~OP|_~^V|_~^I|_~^I|_~^I|_~CL|_"; 
        va[9] = "~OP|_~HY|_~^I|_~CL|_"; va[10] = "~OP|_~HY|_~^I|_~^I|_~CL|_"; 
        va[11] = "~OP|_~HY|_~^I|_~^I|_~^I|_~CL|_"; va[12] = "~OP|_~HY|_~^I|_~^V|_~CL|_"; 
        va[13] = "~OP|_~HY|_~^V|_~CL|_"; va[14] = "~OP|_~HY|_~^V|_~^I|_~CL|_"; 
        va[15] = "~OP|_~HY|_~^V|_~^I|_~^I|_~CL|_"; va[16] = "~OP|_~HY|_~^V|_~^I|_~^I|_~^I|_~CL|_"; 
        va[17] = "~OP|_~^I|_~^I|_~^I|_~CM|_~^V|_~CL|_"; 
        // Index 0 is the smallest count, and the entries run in ascending count from there.
        num[0] = ""; num[1] = "hen"; num[2] = "do"; num[3] = "tri"; 
        num[4] = "tetra"; num[5] = "penta"; num[6] = "hexa"; num[7] = "hepta"; 
        num[8] = "octa"; num[9] = "nona"; num[10] = "deca"; num[11] = "undeca"; 
    }
}
