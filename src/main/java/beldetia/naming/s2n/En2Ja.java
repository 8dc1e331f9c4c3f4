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
     * noat is a list of word stems.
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

  private En2Ja(boolean invert) {
    inv = invert;
  }
  static String translate(String name, boolean invert) {
    // Each call gets a fresh instance because the steps keep their working text in fields.
    return new En2Ja(invert). jk(name);
  }

  private void g(String bef, String aft) {
    if(! self.contains(bef)) {
      return;
    }
    int pos = 0;
    dest = "";
    while((pos = self.indexOf(bef)) != -1) {
      dest = dest + self.substring(0, pos) + aft;
      self = self.substring(pos + bef.length());
    }
    dest += self;
    self = dest;
  }
  private void glookahead(String bef, String list, String aft) {
    if(! self.contains(bef)) {
      return;
    }
    int pos = 0;
    int blen = bef.length();
    dest = "";
    while((pos = self.indexOf(bef)) != -1) {
      // bef must never end the text, since the character after it is read.
      if(list.contains(self.substring(pos + blen, pos + blen + 1))) {
        dest = dest + self.substring(0, pos) + aft;
        self = self.substring(pos + blen);
      } else {
        dest = dest + self.substring(0, pos + 1);
        self = self.substring(pos + 1);

      }
    }
    dest += self;
    self = dest;
  }
  private void glookbehind(String list, String bef, String aft) {
    if(! self.contains(bef)) {
      return;
    }
    int pos = 0;
    int blen = bef.length();
    dest = "";
    while((pos = self.indexOf(bef)) != -1) {
      // Only a character inside the remaining text counts, so a match at its start, including one
      // right after a previous replacement, is left unchanged.
      if(pos > 0 && list.contains(self.substring(pos - 1, pos))) {
        dest = dest + self.substring(0, pos) + aft;
        self = self.substring(pos + blen);
      } else {
        dest = dest + self.substring(0, pos + 1);
        self = self.substring(pos + 1);

      }
    }
    dest += self;
    self = dest;
  }

  private void cvtitalic() {
    String pct = "";
    String abc = "abcdefghijklmnopqrstuvwxyz";

    // Lowering "Base" first keeps its B from being split off by the next rule. "ase" after a
    // capital becomes the "~AS|_" token, which makes the letters before it italic, and it is
    // turned back into "ase" at the end.
    g("_Base~", "_base~");
    glookbehind("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "ase~", "~AS|_~");
    int pos;
    dest = "";
    // Every '_' must close a 5-character token such as "~HY|_", and key is the text before it.
    // Text after the last '_' is dropped when self takes dest.
    while((pos = self.indexOf('_')) != -1) {
      String lastpct = pct;
      String key = self.substring(0, pos + 1 - 5);
      pct = self.substring(pos + 1 - 5, pos + 1);
      self = self.substring(pos + 1);
      boolean isIt = false;
      int lenkey = key.length();
      String lowkey = key.toLowerCase();

      if(lenkey == 1) {
        isIt = true;
      } else if(pct.equals("~AS|_")) {
        isIt = true;
      } else if(lenkey == 2) {
        isIt = true;
        if(key.equals("Bi") || key.equals("de")) {
          if(pct.equals("~HY|_") || pct.equals("~OP|_") || pct.equals("~LS|_") || pct.equals("~LB|_")) isIt = false;
        } else if(key.equals("Al")) {
          // always italic
        } else {
          for(int i = 0; i< 11; i++) {
            if(lowkey.equals(noi2[i])) {
              isIt = false;
              break;
            }
          }
        }
      } else if(lenkey == 3) {
        isIt = true;
        for(int i = 0; i < 70; i++) {
          if(lowkey.equals(noi3[i])) {
            isIt = false;
            break;
          }
        }
        if(key.equals("epi") && ! pct.equals("~HY|_")) isIt = false;
        if(key.equals("cob") && pct.equals("~OP|_")) isIt = false;
      } else if (lowkey.indexOf('a') == -1 && lowkey.indexOf('e') == -1 && lowkey.indexOf('i') == -1 && lowkey.indexOf('o') == -1 && lowkey.indexOf('u') == -1 && lowkey.indexOf('y') == -1) {
        isIt = true;
      } else if (abc.contains(key)) {
        isIt = true;
      }

      if(! isIt) {
        //check an adjacent char on the secondary position (e.g., Ta in Tab)
        int pos_sec = abc.indexOf(key.substring(lenkey - 1, lenkey));
        if(pos_sec != -1) {
          // For example, "cdab" ends in 'b' (index 1), so its last two letters "ab" and its prefix
          // "cd" are both runs of the lowercase alphabet, and it becomes italic. Uppercase letters
          // never match.
          int seclen = pos_sec + 1;
          if(lenkey - seclen > 0) {
            if(abc.contains(key.substring(lenkey - seclen, lenkey)) && abc.contains(key.substring(0, lenkey - seclen))) {
              isIt = true;
            }
          }
        }
      }

      if(! isIt) {
        if(lenkey == 4) {
          for(int i = 0; i < 36; i++) {
            if(key.equals(i4[i])) {
              isIt = true;
              break;
            }
          }
          if(key.equals("keto") && ! pct.equals("~HY|_")) isIt = false;
        } else if(lenkey == 5) {
          for(int i = 0; i < 25; i++) {
            if(key.equals(i5[i])) {
              isIt = true;
              break;
            }
          }
          // "cyclo" is italic only right before "~HY|_" and not right after another "~HY|_".
          if(key.equals("cyclo") && (! pct.equals("~HY|_") || lastpct.equals("~HY|_"))) isIt = false;
          // Any case of "small" before a token other than "~HY|_" is italic.
          if(lowkey.equals("small") && ! pct.equals("~HY|_")) isIt = true;
        } else if(lenkey == 6) {
          for(int i = 0; i < 8; i++) {
            if(key.equals(i6[i])) {
              isIt = true;
              break;
            }
          }
        } else if(lenkey == 7) {
          for(int i = 0; i < 8; i++) {
            if(key.equals(i7[i])) {
              isIt = true;
              break;
            }
          }
        } else if(lenkey == 8) {
          for(int i = 0; i < 2; i++) {
            if(key.equals(i8[i])) {
              isIt = true;
              break;
            }
          }
        } else if(lenkey == 9) {
          for(int i = 0; i < 2; i++) {
            if(key.equals(i9[i])) {
              isIt = true;
              break;
            }
          }
        } else if(lenkey == 10) {
          for(int i = 0; i < 1; i++) {
            if(key.equals(i10[i])) {
              isIt = true;
              break;
            }
          }
        }
      }

      if(! isIt) {
        dest = dest + lowkey;
        dest += pct;
      } else {
        for(int i = 0; i < lenkey; i++) {
          char ch = key.charAt(i);
          char uc = Character.toUpperCase(ch);
          // Each italic letter becomes its own token holding the uppercase letter, marked '^' if
          // it was uppercase and '`' if lowercase, and cvtjapan reverses this. Non-italic words
          // are lowercased.
          dest = dest + (ch == uc ? "~^" : "~`") + uc + "|_";
        }
        dest  += pct;
      }
    }
    self = dest;
    g("~AS|_", "ase");
  }
  private void cvtjapan() {
    dest = "";
    int pos;
    // Text after the last '_' is lost.
    while((pos = self.indexOf('_')) != -1) {
      int keynext = 0;
      String key = self.substring(0, pos + 1);
      self = self.substring(pos + 1);
      // '^' emits the letter as stored and '`' lowercases it. Other tokens map through es to sy
      // and vanish if unlisted.
      if(key.charAt(0) == '~') {
        if(key.indexOf('^') != -1) {
          dest  = dest + key.substring(2, 3);
        } else if(key.indexOf('`') != -1) {
          dest  = dest + key.substring(2, 3).toLowerCase();
        } else {
          for(int i = 0; i < es.length; i++) {
            if(key.equals(es[i])) {
              dest = dest + sy[i];
              break;
            }
          }
        }
      } else {
        if(key.charAt(0) == '$') {
          // A bare "$_" key is dropped.
          if(key.charAt(1) == '_') {
            continue;
          } else {
            for(int i = 0; i < zr.length; i++) {
              if(key.equals(zr[i])) {
                dest += zc[i];
                keynext++;
                break;
              }
            }
          }
        } else {
          for(int i = 0; i < jr.length; i++) {
            if(key.equals(jr[i])) {
              dest += jc[i];
              keynext++;
              break;
            }
          }
        }
        // Any other key must be listed in zr or jr.
        if(keynext == 0) {
          throw new RuntimeException("Unhandled key " + key);
        }
      }
    }
    self = dest;
  }
  private void euphony(String ending, String vowel) {
    // Only an ending that starts right after a token gets the '@' marker.
    String from = "|_";
    String to = "|_@";
    from += ending;
    to += ending;
    g(from, to);

    int p;
    while((p = self.indexOf('@')) != -1) {
      boolean flag = true;
      int pp = self.indexOf("|_@");
      head = self.substring(0, p -5);
      String pct = self.substring(p -5, p);
      dest = self.substring(0, p + 1);
      tail = self.substring(p+1);

      if(pct.equals("~BG|_")) {
        self = head;
        self += pct;
        self += tail;
        continue;
      }
      // The marker is still preceded by another token, so it steps left over that token and the
      // check runs again. It stops at "~BG|_", which adds no vowel, or at the end of a word.
      if(p == pp + 2) {
        self = head;
        self += "@";
        self += pct;
        self += tail;
        continue;
      }

      for(int i = 0; i < 11; i++) {
        // Lists are tested against all text up to and including the marker, so an entry ending in
        // '@' tests the word end.
        if(dest.contains(noeu[i])) {
          flag = false;
          break;
        }
      }
      if(ending.equals("en") || ending.equals("yn")) {
        for(int i = 0; i < 2; i++) {
          if(dest.contains(en[i])) {
            flag = false;
            break;
          }
        }
        // The ok lists are checked last and override noeu and the block lists. "quinon@" overrides
        // ylok.
        for(int i = 0; i < 3; i++) {
          if(dest.contains(enok[i])) {
            flag = true;
            break;
          }
        }
      } else if(ending.equals("ulo")) {
        for(int i = 0; i < 4; i++) {
          if(dest.contains(ul[i])) {
            flag = false;
            break;
          }
        }
        for(int i = 0; i < 3; i++) {
          if(dest.contains(ulok[i])) {
            flag = true;
            break;
          }
        }
      } else if(ending.equals("yl")) {
        for(int i = 0; i < 9; i++) {
          if(dest.contains(yl[i])) {
            flag = false;
            break;
          }
        }
        for(int i = 0; i < 1; i++) {
          if(dest.contains(ylok[i])) {
            flag = true;
            break;
          }
        }
        if(dest.contains("quinon@")) {
          flag = false;
        }
      } else {
        // Other endings never get the vowel.
        flag = false;
      }

      if(flag) {
        self = head;
        self += pct;
        self += vowel;
        self += tail;
      } else {
        self = head;
        self += pct;
        self += tail;
      }
    }
  }

  private void ousacid() {
    g("ous~", "@oic~");

    int p;
    while((p = self.indexOf('@')) != -1) {
      head = self.substring(0, p -5);
      String pct = self.substring(p -5, p);
      tail = self.substring(p+1);
      if(pct.indexOf("~") == 0 && pct.indexOf("|_") == 3) {
        // Past a "~BG|_" token, the acid key is inserted there.
        if(pct.contains("BG")) {
          self = head;
          self += pct;
          self += "$A_";
          self += tail;
        } else {
          self = head;
          self += "@";
          self += pct;
          self += tail;
        }
        continue;
      }

      // Each rule moves the marker in front of its stem, or, from "phosphor@" onward, replaces the
      // marker with "$A_" ahead of the stem. "@o" going back to "o@" undoes the 'o' step unless a
      // later stem rule took the marker further.
      g("iso@", "@iso");
      g("o@", "@o");
      g("thi@", "@thi");
      g("selen@", "@selen");
      g("tellur@", "@tellur");
      g("perox@", "@perox");
      g("fluorid@", "@fluorid");
      g("chlorid@", "@chlorid");
      g("bromid@", "@bromid");
      g("iodid@", "@iodid");
      g("hydrazid@", "@hydrazid");
      g("hydrazon@", "@hydrazon");
      g("amid@", "@amid");
      g("imid@", "@imid");
      g("azid@", "@azid");
      g("nitrid@", "@nitrid");
      g("cyanid@", "@cyanid");
      g("cyanatid@", "@cyanatid");
      g("di@", "@di");
      g("tri@", "@tri");
      g("bis@", "@bis");
      g("phosphor@", "$A_phosphor");
      g("phosphon@", "$A_phosphon");
      g("phosphin@", "$A_phosphin");
      g("phosphen@", "$A_phosphen");
      g("arsen@", "$A_arsen");
      g("arson@", "$A_arson");
      g("arsin@", "$A_arsin");
      g("arsenen@", "$A_arsenen");
      g("stibon@", "$A_stibon");
      g("stibin@", "$A_stibin");
      g("@o", "o@");

      // marker did not move: insert the acid key at it
      if(p == self.indexOf('@')) {
        // head, pct and tail were taken before the stem rules, so this rebuild starts from the
        // text at the top of the pass.
        self = head;
        self += pct;
        self += "$A_";
        self += tail;
      }
    }
  }
  private void moveacid() {
    //'ic' precedes an 'acid' suffix
    g("ic~", "~AC|_~");

    g("~AC|_~NL|_", "~AC|_");
    // This must precede the next rule so that this acid is deleted rather than marked.
    g("~HY|_~CL|_~SP|_acid~", "~HY|_~CL|_~");
    // For example, "benzoic~SP|_acid~" becomes "benzo~AC|_~SP|_@$SAN_~". The loop drops "~SP|_",
    // then drops "~AC|_" with the marker, leaving "benzo$SAN_~".
    g("|_acid~", "|_@$SAN_~");
    for(int iv = 0; iv < 18; iv++) {
      String from = "~AC|_";
      from += va[iv];
      String to = va[iv];
      to += "~AC|_";
      g(from, to);
    }

    int p;
    while((p = self.indexOf('@')) != -1) {
      int pp = self.indexOf("|_@");
      head = self.substring(0, p -5);
      String pct = self.substring(p -5, p);
      tail = self.substring(p+1);

      if(pct.equals("~BG|_")) {
        self = head;
        self += pct;
        self += tail;
        continue;
      }
      if(pct.equals("~AC|_")) {
        self = head;
        self += tail;
        continue;
      }
      if(pct.equals("~SP|_")) {
        self = head;
        self += "@";
        self += tail;
        continue;
      }
      if(p == pp + 2) {
        self = head;
        self += "@";
        self += pct;
        self += tail;
        continue;
      }
      self = head;
      self += pct;
      self += tail;
    }
    // An 'ic' that no acid marker absorbed still becomes the acid key.
    g("~AC|_", "$SAN_");
  }

  private void substnum(String from, String to, int ini, int fin) {
    int p = from.indexOf('?');
    int pp = to.indexOf('?');
    if(p == -1 || pp == -1) {
      return;
    }
    if(ini < 0) {
      ini = 0;
    }
    if(fin >= 12) {
      fin = 11;
    }
    // Fills '?' with num from fin down to ini. The range is clamped to 0..11, the size of num.
    for(int i = fin; i >= ini; i--) {
      String str0 = from.substring(0, p) + num[i] + from.substring(p + 1);
      String str1 = to.substring(0, pp) + num[i] + to.substring(pp + 1);
      g(str0, str1);
    }
    // This strips any '?' left anywhere in the text. It is skipped by the early return when from
    // or to lacks '?'.
    g("?", "");
  }
  private void translnum() {
    // Every '$' gets a "$TMP_" key in front of it, and the loop moves that key, as "$DUM_", ahead
    // of the run of tokens before it. So "tri~HY|_$" becomes "tri$DUM_~HY|_$", and the "tri$" rule
    // below still matches through the tokens.
    g("$", "$TMP_$");
    int p;
    while((p = self.indexOf("$TMP_")) != -1) {
      int numpct = 0;
      // The bound is strict, so a token starting at index 0 is never counted.
      while(5 < p) {
        String pct = self.substring(p - 5, p);
        if(pct.indexOf("~") == 0 && pct.indexOf("|_") == 3) {
          p -= 5;
          numpct++;
        } else {
          break;
        }
      }
      head = self.substring(0, p);
      dest = self.substring(p, p + numpct * 5);
      tail = self.substring(p + (numpct + 1) * 5);
      self = head;
      self += "$DUM_";
      self += dest;
      self += tail;
    }
    g("hyper$", "$TYO_$");
    g("super$", "$PER_$");
    g("per$", "$PER_$");
    g("sub$", "$HYP_$");
    g("hypo$", "$HYP_$");
    g("hemi$", "$HAN_$");
    g("sesqui$", "$3_$2_$");

    if(self.contains("acont")) {
      g("acont$", "aconta$");
      substnum("?triaconta$", "$3_$10_$NUM_?$", 0, 9);
      substnum("?tetraconta$", "$4_$10_$NUM_?$", 0, 9);
      substnum("?pentaconta$", "$5_$10_$NUM_?$", 0, 9);
      substnum("?hexaconta$", "$6_$10_$NUM_?$", 0, 9);
      substnum("?heptaconta$", "$7_$10_$NUM_?$", 0, 9);
      substnum("?octaconta$", "$8_$10_$NUM_?$", 0, 9);
      substnum("?nonaconta$", "$9_$10_$NUM_?$", 0, 9);
    }
    if(self.contains("cos")) {
      // Longer forms go first, because "heneicosa$" and "henicosa$" contain "eicosa$" and
      // "icosa$". Keys come out as tens digit, ten, unit: "$2_$10_$1_$".
      g("heneicosa$", "$2_$10_$1_$");
      g("heneicos$", "$2_$10_$1_$");
      g("henicosa$", "$2_$10_$1_$");
      g("henicos$", "$2_$10_$1_$");
      // This must run before the bare "icosa$" rules, since a name ending "tricosa$" also ends in
      // "icosa$". It starts at index 2 of num.
      substnum("?cosa$", "$2_$10_$NUM_?$", 2, 9);
      substnum("?cos$", "$2_$10_$NUM_?$", 2, 9);
      g("eicosa$", "$2_$10_$");
      g("eicos$", "$2_$10_$");
      g("icosa$", "$2_$10_$");
      g("icos$", "$2_$10_$");
    }
    g("undeca$", "$10_$1_$");
    g("undec$", "$10_$1_$");
    substnum("?deca$", "$10_$NUM_?$", 0, 9);
    substnum("?dec$", "$10_$NUM_?$", 0, 9);
    // "$NUM_" keeps a unit from the patterns until it is read. hen and do get their own keys here,
    // the rest go through the unit rules below, and then the marker is dropped.
    g("$NUM_hen$", "$1_$");
    g("$NUM_do$", "$2_$");
    g("mono$", "$1_$");
    g("di$", "$2_$");
    g("tri$", "$3_$");
    g("tetra$", "$4_$");
    g("tetr$", "$4_$");
    g("penta$", "$5_$");
    g("pent$", "$5_$");
    g("hexa$", "$6_$");
    g("hex$", "$6_$");
    g("hepta$", "$7_$");
    g("hept$", "$7_$");
    g("octa$", "$8_$");
    g("oct$", "$8_$");
    g("nona$", "$9_$");
    g("non$", "$9_$");
    g("$NUM_","");
    g("$DUM_","");
  }

	// Replaces English element names in self by their Japanese transliteration codes.
	private void translele(){
		// Prefix every '$' already in self with "~KK|_"; line 184 strips the marker again, so
		// these two steps must stay paired.
		g("$","~KK|_$");
		if (self.contains("um")) {
			g("lithium",		"$_RI_TI_QU_MU_");
			g("sodium",		"$_NA_TO_RI_QU_MU_");
			g("natrium",		"$_NA_TO_RI_QU_MU_");
			g("potassium",		"$_KA_RI_QU_MU_");
			g("kalium",		"$_KA_RI_QU_MU_");
			g("rubidium",		"$_RU_BI_ZI_QU_MU_");
			g("cesium",		"$_SE_SI_QU_MU_");
			g("francium",		"$_HU_RA_NN_SI_QU_MU_");
			g("beryllium",		"$_BE_RI_RI_QU_MU_");
			g("magnesium",		"$_MA_GU_NE_SI_QU_MU_");
			g("calcium",		"$_KA_RU_SI_QU_MU_");
			g("strontium",		"$_SU_TO_RO_NN_TI_QU_MU_");
			g("barium",		"$_BA_RI_QU_MU_");
			g("radium",		"$_RA_ZI_QU_MU_");
			g("scandium",		"$_SU_KA_NN_ZI_QU_MU_");
			g("titanium",		"$_TI_TA_NN_");
			g("vanadium",		"$_BA_NA_ZI_QU_MU_");
			g("chromium",		"$_KU_RO_MU_");
			g("yttrium",		"$_QI_TT_TO_RI_QU_MU_");
			g("zirconium",	"$_ZI_RU_KO_NI_QU_MU_");
			g("niobium",		"$_NI_QO_BU_");
			g("molybdenum",	"$_MO_RI_BU_DE_NN_");
			g("technetium",	"$_TE_KU_NE_TI_QU_MU_");
			g("ruthenium",	"$_RU_TE_NI_QU_MU_");
			g("rhodium",		"$_RO_ZI_QU_MU_");
			g("palladium",	"$_PA_RA_ZI_QU_MU_");
			g("cadmium",		"$_KA_DO_MI_QU_MU_");
			g("lanthanum",	"$_RA_NN_TA_NN_");
			g("cerium",		"$_SE_RI_QU_MU_");
			g("praseodymium", "$_PU_RA_SE_QO_ZI_MU_");
			g("neodymium",	"$_NE_QO_ZI_MU_");
			g("promethium",	"$_PU_RO_ME_TI_QU_MU_");
			g("samarium",		"$_SA_MA_RI_QU_MU_");
			g("europium",		"$_YU_QU_RO_PI_QU_MU_");
			g("gadolinium",	"$_GA_DO_RI_NI_QU_MU_");
			g("ytterbium",	"$_QI_TT_TE_RU_BI_QU_MU_");
			g("terbium",		"$_TE_RU_BI_QU_MU_");
			g("dysprosium",	"$_ZI_SU_PU_RO_SI_QU_MU_");
			g("holmium",		"$_HO_RU_MI_QU_MU_");
			g("erbium",		"$_QE_RU_BI_QU_MU_");
			g("thulium",		"$_TU_RI_QU_MU_");
			g("lutetium",		"$_RU_TE_TI_QU_MU_");
			// Keep longer names ahead of names they contain ("protoactinium" before "actinium",
			// "ytterbium" before "terbium").
			g("protoactinium","$_PU_RO_TO_QA_KU_TI_NI_QU_MU_");
			g("actinium",		"$_QA_KU_TI_NI_QU_MU_");
			g("thorium",		"$_TO_RI_QU_MU_");
			g("neptunium",	"$_NE_PU_TU_NI_QU_MU_");
			g("plutonium",	"$_PU_RU_TO_NI_QU_MU_");
			g("americium",	"$_QA_ME_RI_SI_QU_MU_");
			g("curium",		"$_KI_XU_RI_QU_MU_");
			g("berkelium",	"$_BA_HH_KU_RI_QU_MU_");
			g("californium","$_KA_RI_HO_RU_NI_QU_MU_");
			g("einsteinium","$_QA_QI_NN_SU_TA_QI_NI_QU_MU_");
			g("fermium",		"$_HU_LE_RU_MI_QU_MU_");
			g("mendelevium","$_ME_NN_DE_RE_BI_QU_MU_");
			g("nobelium",		"$_NO_HH_BE_RI_QU_MU_");
			g("lawrencium",	"$_RO_HH_RE_NN_SI_QU_MU_");
			g("rutherfordium","$_RA_ZA_HO_HH_ZI_QU_MU_");
			g("dubnium",		"$_DO_BU_NI_QU_MU_");
			g("seaborgium",	"$_SI_HH_BO_HH_GI_QU_MU_");
			g("bohrium",		"$_BO_HH_RI_QU_MU_");
			g("hassium",		"$_HA_TT_SI_QU_MU_");
			g("meitnerium",	"$_MA_QI_TO_NE_RI_QU_MU_");
			g("hafnium",		"$_HA_HU_NI_QU_MU_");
			g("tantalum",		"$_TA_NN_TA_RU_");
			g("rhenium",		"$_RE_NI_QU_MU_");
			g("osmium",		"$_QO_SU_MI_QU_MU_");
			g("iridium",		"$_QI_RI_ZI_QU_MU_");

			// Platinum, actinium and astatine are translated before the tin block, so the "tin"
			// inside them is gone by then.
			g("platinum",		"$SIRO_$KIN_");
			g("aluminum",		"$_QA_RU_MI_NI_QU_MU_");
			g("aluminium",	"$_QA_RU_MI_NI_QU_MU_");
			g("gallium",		"$_GA_RI_QU_MU_");
			g("indium",		"$_QI_NN_ZI_QU_MU_");
			g("thallium",		"$_TA_RI_QU_MU_");
			g("germanium",	"$_GE_RU_MA_NI_QU_MU_");
			g("polonium",		"$_PO_RO_NI_QU_MU_");
			g("helium",		"$_HE_RI_QU_MU_");

			g("selenium",		"$_SE_RE_NN_");
			g("tellurium",	"$_TE_RU_RU_");
			g("uranium",		"$_QU_RA_NN_");

			// The "~"-terminated form must precede the bare "muonium" rule, which would otherwise
			// consume it first.
			g("muonium~",		"$_MI_XU_QO_NI_QU_MU_~");
			g("muonium",		"/M_~AH|_");
			g("protium",		"$_PU_RO_TI_QU_MU_");
			g("deuterium",	"$_ZI_XU_QU_TE_RI_QU_MU_");
			g("tritium",		"$_TO_RI_TI_QU_MU_");
		}

		g("manganese",	"$_MA_NN_GA_NN_");
		g("iron",			"$TETU_");
		g("copper",		"$DOU_");
		g("silver",		"$GIN_");
		g("gold",			"$KIN_");
		g("mercury",		"$SUI_$GIN_");

		if (self.contains("on~") || self.contains("on$")) {
			g("argon~",	"$_QA_RU_GO_NN_~");
			g("krypton~",	"$_KU_RI_PU_TO_NN_~");
			g("xenon~",	"$_KI_SE_NO_NN_~");
			g("neon~",		"$_NE_QO_NN_~");
			g("radon~",	"$_RA_DO_NN_~");

			g("carbon~",	"$TAN_$SO_~");
			g("silicon~",	"$_KE_QI_$SO_~");
			g("boron~",	"$_HO_QU_$SO_~");
		}

		g("sulfur~", "$RYU_$OU_~");
		g("tungsten~",	"$_TA_NN_GU_SU_TE_NN_~");
		g("wolfram~",		"$_TA_NN_GU_SU_TE_NN_~");	// alternative name
		g("cobalt~",		"$_KO_BA_RU_TO_~");
		g("nickel~",		"$_NI_TT_KE_RU_~");
		g("zinc~",		"$A_$NAM_~");
		g("bismuth~",		"$_BI_SU_MA_SU_~");

		if (self.contains("gen")) {
			g("oxygen~",		"$SAN_$SO_~");
			g("halogen~",		"$_HA_RO_GE_NN_~");
			g("chalcogen~",	"$_KA_RU_KO_GE_NN_~");
			g("pnicogen~",	"$_PU_NI_KO_GE_NN_~");
			g("hydrogen~",	"$SUI_$SO_~");
			g("nitrogen~",	"$TITU_$SO_~");
			// These longer hydrogen words must run before the bare "hydrogen" rule on line 142.
			g("hydrogenob",	"hydro~HN|_genob");
			g("hydrogenas",	"hydro~HN|_genas");
			g("hydrogenosome~",	"hydro~HN|_genosome~");

			g("hydrogen",		"/H_~AH|_");
		}
		if (self.contains("arsenic")) {
			// The acid and amide forms keep their "ic" and must run before the bare "arsenic"
			// rule.
			g("arsenic~SP|_acid",	"$_HI_ic~SP|_acid");
			g("arsenic~SP|_amide",	"$_HI_ic~SP|_amide");
			g("arsenic~SP|_diamide","$_HI_ic~SP|_diamide");
			g("arsenic~SP|_triamide","$_HI_ic~SP|_triamide");
			g("arsenic",		"$_HI_$SO_");
		}
		g("phosphorus",	"$_RI_NN_");

		g("lead",			"$NAM_");
		g("antimony",		"$_QA_NN_TI_MO_NN_");
		if (self.contains("ine")) {
			g("fluorine",		"$_HU_TT_$SO_");
			g("chlorine",		"$EN_$SO_");
			g("bromine",		"$SYU_$SO_");
			g("iodine",		"$_YO_QU_$SO_");
			g("astatine",		"$_QA_SU_TA_TI_NN_");
		}
		if (self.contains("tin")) {
			// Mark "tin" suffixes that are not the element, then translate the remaining ones
			substnum("?tin","?~SN|_tin", 4,10);

			g("aquatin",		"aqua~SN|_tin");
			g("cosatin",		"cosa~SN|_tin");
			g("contatin",		"conta~SN|_tin");
			g("amminetin",	"ammine~SN|_tin");
			g("ylenetin",		"ylene~SN|_tin");
			g("idenetin",		"idene~SN|_tin");
			g("ynetin",		"yne~SN|_tin");

			g("oxytin",		"oxy~SN|_tin");
			g("ditin",			"di~SN|_tin");
			g("tritin",		"tri~SN|_tin");

			glookbehind("ol",	"tin", "~SN|_tin");
			g("_tin~",			"_$_SU_ZU_~");

			g("~SN|_",	"");
		}

		g("~KK|_","");

		// Only run translnum when some '$' code is present.
		if(self.indexOf('$')!= -1){
			translnum();
		}
	}

	// substring that clamps negative bounds and returns "" for empty ranges
	private static String JSsubstring(String s,int from,int to){
		// The emptiness test runs before clamping. So ("ab",-3,2) gives "ab", and ("ab",-5,-1)
		// clamps to (0,0) and gives "". An end beyond the length is not clamped.
		if(to<=from){
			return "";
		}else{
			if(from<0) from=0;
			if(to<0) to=0;
			return s.substring(from,to);
		}
	}

	// Reorders the space-separated tokens so that anionic parts come first, rewriting their endings
	private String invert(String str,int cnt_tok){
		int i;
		boolean localinv=true;
		int firstneg=-1;
		int afterneg=cnt_tok;
		int afterpos=0;
		int[] electro=new int[cnt_tok];
		int[] endptr=new int[cnt_tok];
		int[] ending=new int[cnt_tok];
		int p;
		String[] tok= str.split(" ");
		int salt=1;
		for(i=0;i<cnt_tok;i++){
			p=tok[i].length();
			endptr[i]=p;
			ending[i]=0;
			electro[i]=0;
			// skip trailing "~XX|_" markers
			while(5<p){
				String pct = tok[i].substring(p-5,p);
				if(pct.indexOf("~")==0 && pct.indexOf("|_")==3){
					p-=5;
				}else{
					break;
				}
			}
			// The 3-character ending lies just before any trailing 5-character "~XX|_" markers.
			// Ending codes: 1, 2 or 3, each marking the token as anionic (electro -1).
			if(JSsubstring(tok[i],p-3,p).equals("a!e") || JSsubstring(tok[i],p-3,p).equals("%I_")){
				endptr[i]=p-3;
				ending[i]=1;
				electro[i]=-1;
			}else if(JSsubstring(tok[i],p-3,p).equals("i!e") || JSsubstring(tok[i],p-3,p).equals("%O_")){
				endptr[i]=p-3;
				ending[i]=2;
				electro[i]=-1;
			}else if(JSsubstring(tok[i],p-3,p).equals("i#e") || JSsubstring(tok[i],p-3,p).equals("%D_")){
				endptr[i]=p-3;
				ending[i]=3;
				electro[i]=-1;
			}
			// firstneg is the first anionic token, and afterneg is the first non-anionic token
			// after it (cnt_tok if none).
			if(electro[i]<0&&firstneg<0){
				firstneg=i;
			}
			if(electro[i]==0&&afterneg==cnt_tok&&firstneg>=0){
				afterneg=i;
			}
		}
		// Tokens before firstneg are classified until the first neutral one (electro 0). That
		// index becomes afterpos, and the local inversion needs it to equal firstneg.
		afterpos=firstneg;

		for(i=0;i<firstneg;i++){
			int p2=tok[i].length();
			while(5<p2){
				String pct=JSsubstring(tok[i],p2-5,p2);
				if(pct.indexOf("~")==0&&pct.indexOf("|_")==3){
					p2-=5;
				}else{
					break;
				}
			}
			int m;
			if(tok[i].indexOf('$')!= -1){
				electro[i]=2;
			}else if(JSsubstring(tok[i],p2-3,p2).equals("ium")){
				m=tok[i].indexOf('~');
				if(m!= -1){
					electro[i]=2;
				}else{
					electro[i]=1;
				}
				salt=1;
			}else{
				salt=0;
			}

			if(tok[i].toUpperCase().equals(tok[i])){
				electro[i]=1;
			}else if(JSsubstring(tok[i],p2-2,p2).equals("ic")){
				if(JSsubstring(tok[i],p2-8,p2-2).equals("cyanur")){
					electro[i]=2;
					salt=1;
				}else{
					electro[i]=0;
					salt=0;
				}
			}else if(JSsubstring(tok[i],p2-3,p2).equals("ous")){
				electro[i]=0;
				salt=0;
			}else if(JSsubstring(tok[i],p2-2,p2).equals("yl")
					||JSsubstring(tok[i],p2-7,p2).equals("ylidene")
					||JSsubstring(tok[i],p2-7,p2).equals("ylidyne")
					||JSsubstring(tok[i],p2-5,p2).equals("ylene")
					||JSsubstring(tok[i],p2-8,p2).equals("glycerol")
					||JSsubstring(tok[i],p2-9,p2).equals("cellulose")){
				electro[i]=1;
				salt=0;
			}else if(JSsubstring(tok[i],p2-3,p2).equals("ine")
					&&!(JSsubstring(tok[i],p2-9,p2).equals("phosphine")
							||JSsubstring(tok[i],p2-6,p2).equals("arsine")
							||JSsubstring(tok[i],p2-7,p2).equals("stibine")
							||JSsubstring(tok[i],p2-10,p2).equals("bismuthine"))){
				electro[i]=2;
				salt=1;
			}
			if(electro[i]==0){
				afterpos=i;
				break;
			}else if(electro[i]!=1){
				localinv=false;
			}
		}
		// There is no inversion when no token is anionic or the very first token is.
		if(0>=firstneg||0>=afterneg){
			localinv=false;
			salt=0;
		}
		if(afterpos!=firstneg){
			localinv=false;
			salt=0;
		}
		// If the leading token is anionic, salt becomes -1. That still takes the salt branch but
		// suppresses the "$EN_" suffix.
		if(electro[0]==-1){
			localinv=false;
			salt=-1;
		}
		if(localinv||salt!=0){
			for(i=firstneg;i<afterneg;i++){
				p=0;
				int p2=tok[i].length()-5;
				// skip leading "~XX|_" markers
				while(p2>p){
					String pct=tok[i].substring(p,p+5);
					if(pct.indexOf("~")==0&&pct.indexOf("|_")==3){
						p+=5;
					}else{
						break;
					}
				}
				int ptk=tok[i].indexOf("~AH|_");
				int tp=JSsubstring(tok[i],p,ptk).indexOf('~');
				// Only when no other '~' marker precedes "~AH|_" and the marker is not directly
				// followed by an ending. The part after the hydro marker, up to the ending and any
				// matching va suffix, is moved in front of it.
				if(tp==-1&&ptk!=tok[i].indexOf("~AH|_a!e")&&ptk!=tok[i].indexOf("~AH|_%I_")){
					int lenhydro=5;
					int iv;
					int ival=-1;
					for(iv=0;iv<18;iv++){
						if(tok[i].startsWith(va[iv],endptr[i]+3)){
							ival=iv;
							break;
						}
					}
					// move the part after the hydro marker in front of it
					tok[i]=tok[i].substring(0,p)+tok[i].substring(ptk+lenhydro,endptr[i]+3+(ival>=0?va[ival].length():0))+tok[i].substring(p,ptk+lenhydro)+tok[i].substring(endptr[i]+3+(ival>=0?va[ival].length():0));
					// The ending shifts left by the length of the text moved behind it.
					endptr[i]-=(ptk+lenhydro)-p;
				}
			}
		}

		// Local inversion order: anionic tokens first, then the preceding tokens in reverse, then
		// the trailing ones. Each is followed by "~QT|_", with a space only before tokens starting
		// with '~'.
		if(localinv){
			head="";
			int cnt_i=0;
			String replace;
			for(i=firstneg;i<afterneg;i++){
				if(ending[i]==1){
					replace = "%I_";
				}else if(ending[i]==2){
					replace = "%O_";
				}else if(ending[i]==3){
					replace = "%D_";
				}else{
					// Every token in [firstneg, afterneg) is anionic, so one of the three endings
					// is always set here.
					throw new RuntimeException("No replace in localinv");
				}
				tok[i]=tok[i].substring(0,endptr[i]) + replace + tok[i].substring(endptr[i]+3);
				if(cnt_i>0){
					if(tok[i].charAt(0)=='~'){
						head+=" ";
					}
				}
				head+=tok[i];
				head+="~QT|_";
				cnt_i++;
			}
			for(i=firstneg-1;i>=0;i--){
				if(cnt_i>0){
					if(tok[i].charAt(0)=='~'){
						head+=" ";
					}
				}
				head+=tok[i];
				head+="~QT|_";
				cnt_i++;
			}
			for(i=afterneg;i<cnt_tok;i++){
				if(cnt_i>0){
					if(tok[i].charAt(0)=='~'){
						head+=" ";
					}
				}
				head+=tok[i];
				head+="~QT|_";
				cnt_i++;
			}
		}else{
			// Salt layout: preceding tokens reversed, then the anionic tokens. "$EN_" is added
			// after endings 1 and 2 only when salt is positive.
			if(salt!=0){
				head="";
				int cnt_i=0;
				String replace;
				for(i=firstneg-1;i>=0;i--){
					if(cnt_i>0){
						head+=" ";
					}
					head+=tok[i];
					head+="~QT|_";
					cnt_i++;
				}
				for(i=firstneg;i<afterneg;i++){
					if(ending[i]==1){
						replace = "%I_";
					}else if(ending[i]==2){
						replace = "%O_";
					}else{
						if(ending[i]==3){
							// Ending 3 becomes "%B_" in the salt layout but "%D_" in the local
							// inversion.
							replace = "%B_";
						}else{
							throw new RuntimeException("No replace in salt");
						}
					}
					tok[i]=tok[i].substring(0,endptr[i]) + replace + tok[i].substring(endptr[i]+3);
					if(cnt_i>0){
						head+=" ";
					}
					head+=tok[i];
					head+="~QT|_";
					if(ending[i]==1||ending[i]==2){
						if(salt>0){
							head+="$EN_";
						}
					}
					cnt_i++;
				}
				for(i=afterneg;i<cnt_tok;i++){
					head+="~QT|_";
					if(cnt_i>0){
						head+=" ";
					}
					head+=tok[i];
					cnt_i++;
				}
			}else{
				// Without inversion the tokens are rejoined with single spaces. With cnt_tok 0,
				// head is returned unchanged.
				for(i=0;i<cnt_tok;i++){
					if(i==0){
						head=tok[i];
					}else{
						head+=" ";
						head+=tok[i];
					}
				}
			}
		}
		return head;
	}

	// secondary strings
    
    /**
     * Applies ending protection and per-bracket word inversion, then turns the %-markers into
     * Japanese tokens or English endings.
     */
    private void spaninvert() {
    	int i, cnt, paren;
    	char c;

		if (self.contains("ate~")) {
			// "ate" is marked as "@" and protected as "a!e"
			g("ate~", "@~");
			// chol@ is contained in catechol@ and dolichol@, so those two are turned back to plain
			// "ate" only after the chol@ pair.
			if (self.contains("ol@")) {
				g("fol@", "fola!e");
				g("chol@", "chola!e");
				g("catechola!e", "catecholate");
				g("dolichola!e", "dolicholate");
				g("glycol@", "glycola!e");
				g("pipecol@", "pipecola!e");
				g("propiol@", "propiola!e");
				g("tetrol@", "tetrola!e");
				g("behenol@", "behenola!e");
				g("labdanol@", "labdanola!e");
				g("mycol@", "mycola!e");
				g("nitrol@", "nitrola!e");
				g("nitrosol@", "nitrosola!e");
				g("niccol@", "niccola!e");
				g("helvol@", "helvola!e");
				g("oleanol@", "oleanola!e");
				g("reserpinol@", "reserpinola!e");
				g("ursol@", "ursola!e");
			}
			for (i=0;i<noat.length;i++) {
				g(noat[i] + "@", noat[i] + "ate");
			}
			// Runs after the lists, so only endings not restored above stay protected.
			g("@", "a!e");
		}
    	if (self.contains("ite~")) {
			// "ite" to be changed to "i!e"
    		g("_ite~", "_i!e~");
    		for (i=0;i<it.length;i++) {
    			g(it[i] + "ite~", it[i] + "i!e~");
    		}
    	}
		if (self.contains("ide~")) {
			// "ide" to be changed to "i#e"
			for (i=0;i<id.length;i++) {
				g(id[i] + "ide~", id[i] + "i#e~");
			}
			glookbehind("bcdfghijklmnpqrstuvwxz", "oxi#e", "oxide");
			glookbehind("bcdfghijklmnpqrstuvwxz", "azi#e", "azide");
			glookbehind("bcdfghijklmnpqrstuvwxz", "hali#e", "halide");
			
			// Multiplied oxides are protected again here, so this must follow the look-behind pass
			// above.
			if (self.contains("oxide~")) {
				g("hydroxide~", "hydroxi#e~");
				g("suboxide~", "suboxi#e~");
				g("peroxide~", "peroxi#e~");
				g("dioxide~", "dioxi#e~");
				g("sesquioxide~", "sesquioxi#e~");
				g("trioxide~", "trioxi#e~");
				g("tetroxide~", "tetroxi#e~");
				g("pentoxide~", "pentoxi#e~");
				g("heptoxide~", "heptoxi#e~");
			}
			g("diazide~", "diazi#e~");
			g("triazide~", "triazi#e~");
			g("dihalide~", "dihali#e~");
			g("trihalide~", "trihali#e~");

			// words whose own "ide" must stay
			g("hydriodi#e", "hydriodide");
			g("anhydri#e", "anhydride"); 
			g("glyceri#e", "glyceride"); 
			
			g("molozoni#e", "molozonide");
			
			// "/I_" marks the binary compound part after hydro-, per-, poly-, di-... 
			g("hydro", "hydro/I_");
			g("/I_per", "per/I_");
			g("/I_poly", "poly/I_");
			g("/I_di", "di/I_");
			substnum("/I_?", "?/I_", 2, 11);
			g("/I_deca", "deca/I_");
			g("benzotri", "benzotri/I_");
				
			g("/I_oxi#e", "/I_oxide");
			g("/I_sulfi#e", "/I_sulfide");
			g("/I_seleni#e", "/I_selenide");
			g("/I_telluri#e", "/I_telluride");
			g("/I_fluori#e", "/I_fluoride");
			g("/I_chlori#e", "/I_chloride");
			g("/I_bromi#e", "/I_bromide");
			g("/I_iodi#e", "/I_iodide");
			g("/I_hali#e", "/I_halide");
			g("/I_halogeni#e", "/I_halogenide");
			// The marker is dropped only after the binary endings behind it have been restored.
			g("/I_", "");
		}
		
        // invert the word order inside brackets, one nesting level per pass
        for (int lev=0;lev<=3;lev++) {
            if (lev == 0) {
    		    g("~BG|_", "<");
            }
            if (lev == 0) {
            	g("~FN|_", ">");
			}
            g("~OP|_", "(");
            g("~CL|_", ")");
            g("~LS|_", "[");
            g("~RS|_", "]");
            g("~LB|_", "{");
            g("~RB|_", "}");
			g("~SP|_", " ");
            
            // The count rises on an opening bracket and falls after a closing one is checked, so
            // both of a pair see the same depth: in "a(b(c d))" on pass 1 the outer pair stays and
            // the inner pair is masked.
            paren = 0;
			
			// mask brackets and spaces that are not at the current level
			int havenest = 0; 
	        for (i=0;i<self.length();i++) {
                c = self.charAt(i);
				boolean to_be_replaced = false;
                if (c == '(' || c == '[' || c == '{') {
					paren++;
                    if (paren != lev) {
                    	if (c == '<') {
                    		c = '\'';
                    		to_be_replaced = true;
						} else if (c == '(') {
							c = '.';
                    		to_be_replaced = true;
                    	} else if (c == '[') {
                    		c = ':';
                    		to_be_replaced = true;
                    	} else if (c == '{') {
                    		c = '-';
                    		to_be_replaced = true;
                    	}
                    }
                }
				if (c == ' ' && paren != lev) {
					c = '*';
					to_be_replaced = true;
					// Set by any masked space anywhere in this pass, not only inside the current
					// bracket.
					havenest = 1;
				}
                if (c == ')' || c == ']' || c == '}') {
                    if (paren != lev) {
                    	if (c == '>') {
                    		c = '"';
                    		to_be_replaced = true;
                    	} else if (c == ')') {
                    		c = ',';
                    		to_be_replaced = true;
                    	} else if (c == ']') {
                    		c = ';';
                    		to_be_replaced = true;
                    	} else if (c == '}') {
                    		c = '=';
                    		to_be_replaced = true;
                    	}
                    }
					paren--;
                }
				if (to_be_replaced == true) {
			    	self = self.substring(0,i) + c + self.substring(i+1);
				}
            }
            // Masked characters go back to tokens so the collecting loop sees only current-level
            // brackets and spaces.
            g("'", "~BG|_");
            g("\"", "~FN|_");
            g(".", "~OP|_");
            g(",", "~CL|_");
            g(":", "~LS|_");
            g(";", "~RS|_");
            g("-", "~LB|_");
            g("=", "~RB|_");
            g("*", "~SP|_");
            
            // collect the text inside each remaining bracket and invert its words
            tail = "";
            dest = "";
            boolean to_tail = false;
            cnt = 0;
            for (i=0;i<self.length();i++) {
                c = self.charAt(i);
                if (c == '(' || c == '[' || c == '{' || c == '<') {
                	dest = dest + c;
                    to_tail = true;
                } else if (c == ')' || c == ']' || c == '}' || c == '>') {
                    // cnt counts spaces, so "x y z" gives cnt 2 and is inverted as 3 words.
                    if (cnt > 0) {
                        dest = dest + invert(tail, cnt + 1);
                    } else {
                    	// A single word is inverted only when no space was masked in this pass.
                    	if (havenest == 0) {
                			dest = dest + invert(tail, 1);
                		} else {
                			dest = dest + tail;
                		}
                    }
                	dest = dest + c;
                    to_tail = false;
                    cnt = 0;
                    tail = "";
                } else {
					if (to_tail == true) {
						tail = tail + c;
						if (c == ' ') // count the word separators
							cnt++;
					} else {
						dest = dest + c;
					}
				}
            }

            // Brackets and spaces become tokens again, so every pass starts from the same token
            // form.
            self = dest;
			g("<", "~BG|_");
			g(">", "~FN|_");
            g("(", "~OP|_");
            g(")", "~CL|_");
            g("[", "~LS|_");
            g("]", "~RS|_");
            g("{", "~LB|_");
            g("}", "~RB|_");
            g(" ", "~SP|_");
        }

        if (self.indexOf('%') != -1) {
            g("%B_~", "%D_$BUTU_~"); 
            g("%B_", "%D_");
            g("%I_", "%I_~NL|_");
            g("%O_", "%O_~NL|_");

			// special cases
			g("biselen%I_", "$OMO_selen%I_");
			g("bichrom%I_", "$OMO_chrom%I_");
			g("sulf%I_", "sulfuric");
			g("sulf%O_", "sulfurous");
			g("selen%O_", "selenious");
			g("phosph%I_", "phosphoric");
			g("phosph%O_", "phosphorous");
			g("arsen%I_", "$_HI_ic");
			g("halogen%O_", "$A_HA_RO_GE_NN_ic");
			g("stann%O_", "$A_SU_ZU_ic");
			g("plumb%O_", "$A_NA_MA_RI_ic"); //pb
			g("alumin%I_", "$_QA_RU_MI_NN_ic"); // al
			g("vanad%I_", "vanadic");
			g("molybden%D_", "$_MO_RI_BU_DE_NN_%D_");
			
			g("mangan%", "$_MA_NN_GA_NN_%");
			g("ferr%", "$TETU_%");
			g("cobalt%", "$_KO_BA_RU_TO_%");
			g("nickel%", "$_NI_TT_KE_RU_%");
			g("niccol%", "$_NI_TT_KE_RU_%");
			g("cupr%", "$DOU_%");
			g("zinc%", "$A_$NAM_%");
			g("argent%", "$GIN_%");
			g("stann%", "$_SU_ZU_%");
			g("lanthan%", "$_RA_NN_TA_NN_%");
			g("tantal%", "$_TA_NN_TA_RU_%");
			g("tungst%", "$_TA_NN_GU_SU_TE_NN_%");
			g("platin%", "$SIRO_$KIN_%");
			// aur% is contained in laur%, ylaur% and oxylaur%, so the longer stems must come
			// first.
			g("oxylaur%", "oxylaurin%");
			g("ylaur%", "yl$KIN_%");
			g("laur%", "laurin%");
			g("aur%", "$KIN_%");
			g("mercur%", "$SUI_$GIN_%");
			g("plumb%", "$NAM_%");
			g("bismuth%", "$_BI_SU_MA_SU_%");
			g("halogen%", "$_HA_RO_GE_NN_%");
			g("chalcogen%", "$_KA_RU_KO_GE_NN_%");
			g("pnict%", "$_PU_NI_KO_GE_NN_%");
			g("neon%", "$_NE_QO_NN_%");
			g("argon%", "$_QA_RU_GO_NN_%");
			g("krypton%", "$_KU_RI_PU_TO_NN_%");
			g("xenon%", "$_KI_SE_NO_NN_%");
			g("radon%", "$_RA_DO_NN_%");

        }

        if (self.contains("%I_")) {
        	g("~GL|_gall%I_", "$MOT_ic");
        	// The second pair undoes the first after "t", so only "ribar" without a leading "t"
        	// keeps ribaRU_.
        	g("ribar%I_", "ribaRU_%I_");
        	g("tribaRU_%I_", "tribar%I_");
			g("glycer%I_", "glycerin%I_");
			g("lignocer%I_", "lignocerin%I_");
        	
        	glookbehind("cn", "cer%I_", "ceRU_%I_");
			g("/H_~AH|_%I_", "$SUI_$SO_ic");
        }

		if (self.contains("%D_") || self.contains("%I_")) {
			// the element names in front of the markers are translated as "-ium" names
			g("%I_", "ium~NL|_%I_");
			g("%D_", "ium~NL|_%D_");
			g("iium~NL|_%I_", "ium~NL|_%I_");
			translele();
			g("ium~NL|_%I_", "%I_");
			g("ium~NL|_%D_", "%D_");
		}
		
        if (self.contains("%I_")) {
			g("tartr%I_", "tartaric");
			g("azel%I_", "azelaic");
			g("%I_", "ic");
        }
    	// Must precede the next line, so "xo%O_" becomes "xous", not "xoous".
    	g("o%O_", "ous");
    	
        g("%O_", "ous");

        if (self.contains("%D_")) { 
        	g("|_borohydr%D_~", "|_hydr%D_~QT|_HO_QU_$SO_~");
			g("borohydr%D_", "$_HO_QU_hydr%D_");
			g("borofluor%D_", "$_HO_QU_fluor%D_");
			g("silicofluor%D_", "$_KE_QI_fluor%D_");
			g("bifluor%D_", "$OMO_fluor%D_");
			g("polysulf%D_", "$OOI_sulf%D_");
			g("subox%D_", "$A_ox%D_");
			g("superox%D_", "$TYO_ox%D_");
        	// The table entries are tried before the generic %D_ rule below.
        	for (i=0;i<ie.length;i++) {
        		g(ie[i], ka[i]);
        	}
			g("%D_", "$KA_");
        }
           
		// Protected endings are restored last, after all ending rules have run.
		g("a!e", "ate");
		g("i!e", "ite");
		g("i#e", "ide");
    }

    /**
     * Turns one English name into a string of markers and syllable tokens, built step by step in
     * self. The steps form one ordered pipeline. Most of them emit temporary marks (~XX|_, /X_, @,
     * %, $) that a later step expects to find and a still later step clears, so moving one call
     * can change results for names it seems unrelated to. Within a group, a longer pattern is
     * listed before any shorter pattern it contains.
     */
    private String jk(final String engl) {
        final int len = engl.length();
        // An empty name returns "" before self is touched, so self keeps whatever the previous
        // call left in it.
        if (len == 0) return "";
        int i;
        self = engl;
        // The input's own '~' and '|' are handled before any marker containing them is added. The
        // '_' step must stay after these two, because its second argument contains both
        // characters.
        g("~", "");
        g("|", "");
        g("_", "~LW|_");
        while(self.contains("  ")) g("  ", " ");
        // Every marker starts with '~' and ends with "|_", and the whole name is wrapped in ~BG|_
        // and ~FN|_. That is why later patterns can anchor a whole word as "_word~": the '_'
        // closes the marker before the word and the '~' opens the one after it, even at the start
        // and end of the name.
        self = "~BG|_" + self + "~FN|_";
        while(self.contains("~BG|_ ")) g("~BG|_ ", "~BG|_");
        while(self.contains(" ~FN|_")) g(" ~FN|_", "~FN|_");
        // Only sy entries other than the marker characters '~', '|' and '_' are passed on, so the
        // ~BG|_, ~FN|_ and ~LW|_ markers built above never meet these pairs. The same index i
        // reads es, so es has to hold at least as many entries as sy; both are sized 46 and must
        // keep matching order.
        for (i = 0; i < sy.length; ++i)
            if (sy[i] != '~' && sy[i] != '|' && sy[i] != '_')
                g(Character.toString(sy[i]), es[i]);
        dest = "";
        for (i = 0; i < self.length(); ++i) {
            // Every char above 0x80 (0x80 itself not included) becomes a "~^c|_" token. This is
            // the same shape as the wrapped capitals "~^A|_" to "~^X|_" that the single-letter
            // steps further down match.
            if(self.charAt(i) > 0x80) {
                dest = dest + "~^" + self.charAt(i) + "|_";
            } else {
                dest = dest + self.charAt(i);
            }
        }
        self = dest;
        // A name with nothing left between the two edge markers, such as one made only of spaces,
        // gives "" here, the same as an empty input.
        if(self.equals("~BG|_~FN|_")) return "";
        // The ~UP|_ marks made here are meant for the lowercase "_oct~UP|_~" and "_non~UP|_~"
        // steps further down. Any left over are dropped by the plain ~UP|_ step, so all three must
        // keep that order.
        g("_OCT~", "_OCT~UP|_~");
        g("_NON~", "_NON~UP|_~");
        // ~LO|_ pairs with the "_neo~LO|_~HY|_inosit" step below and is cleared just after it.
        g("_neo~HY|_", "_neo~LO|_~HY|_");
        cvtitalic();
        g("sulph", "sulf");
        g("protactin", "protoactin");
        glookahead("caes", "aiy", "ces");
        // These match only the exact whole name, so "acetic anhydride" inside a longer name is not
        // affected. The "/A_" they emit has to exist before the "/A_" step right below.
        if(self.equals("~BG|_acetic~SP|_anhydride~FN|_")) self = "~BG|_/A_acetic~SP|_acid~FN|_";
        else if(self.equals("~BG|_succinic~SP|_anhydride~FN|_")) self = "~BG|_/A_succinic~SP|_acid~FN|_";
        else if(self.equals("~BG|_maleic~SP|_anhydride~FN|_"))         self = "~BG|_/A_maleic~SP|_acid~FN|_";
        else if(self.equals("~BG|_phthalic~SP|_anhydride~FN|_")) self = "~BG|_/A_phthalic~SP|_acid~FN|_";
        else if(self.equals("~BG|_cyanogen~FN|_")) self = "~BG|_dicyan~FN|_";
        g("/A_", "$MU_$SUI_");
        // '%' is a temporary split mark inside "en", "yn", "yl" and "ulo". It is still present
        // during the euphony calls and is cleared right after them, so no step in between should
        // expect those letters to be unbroken.
        g("en", "e%n");
        glookahead("e%n", "aeiouy~", "en");
        g("ylide~", "y%lide~");
        g("~SP|_en", "~SP|_e%n");
        g("~SP|_yn", "~SP|_y%n");
        g("~SP|_yl", "~SP|_y%l");
        g("~SP|_ulo", "~SP|_ul%o");
        euphony("en", "a");
        euphony("yn", "a");
        euphony("yl", "a");
        euphony("ulo", "o");
        g("%", "");
        g("aspartica~", "asparagin$SAN_~");
        g("glutamica~", "glutamin$SAN_~");
        g("_oct~UP|_~", "_~^O|_~^C|_~^T|_~");
        g("_non~UP|_~", "_~^N|_~^O|_~^N|_~");
        g("_neo~LO|_~HY|_inosit", "_~`N|_~`E|_~`O|_~HY|_inosit");
        g("~UP|_", "");
        g("~LO|_", "");
        // This block is skipped unless "~SP|_~" occurs, and every pattern inside it contains that
        // text. A ~SS|_ emitted here or below is turned back into ~SP|_ wherever it directly
        // follows another marker.
        if(self.contains("~SP|_~")) {
            g("coenzyme~SP|_~^", "coenzyme~SS|_~^");
            g("penicillin~SP|_~^", "penicillin~SS|_~^");
            g("prostaglandin~SP|_~^", "prostaglandin~SS|_~^");
            g("thromboxane~SP|_~^", "thromboxane~SS|_~^");
            g("vitamin~SP|_~^", "vitamin~SS|_~^");
            g("chlorophyll~SP|_~`","chlorophyll~SS|_~`");
            g("chlorophyllide~SP|_~`","chlorophyllide~SS|_~`");
            g("pheophytin~SP|_~`","pheophytin~SS|_~`");
            g("pheofarnesin~SP|_~`","pheofarnesin~SS|_~`");
            g("pheophorbide~SP|_~`","pheophorbide~SS|_~`");
        }
        // A ~SP|_ is put before ~FN|_ only so that the single-letter patterns below, which need a
        // ~SP|_ on both sides, also match a letter at the very end of the name. It is taken out
        // again right after them, so these three steps must stay in this order.
        g("~FN|_", "~SP|_~FN|_");
        g("~SP|_~^A|_~SP|_", "~SS|_~^A|_~SP|_");
        g("~SP|_~^B|_~SP|_", "~SS|_~^B|_~SP|_");
        g("~SP|_~^C|_~SP|_", "~SS|_~^C|_~SP|_");
        g("~SP|_~^D|_~SP|_", "~SS|_~^D|_~SP|_");
        g("~SP|_~^E|_~SP|_", "~SS|_~^E|_~SP|_");
        g("~SP|_~^F|_~SP|_", "~SS|_~^F|_~SP|_");
        g("~SP|_~^G|_~SP|_", "~SS|_~^G|_~SP|_");
        g("~SP|_~^H|_~SP|_", "~SS|_~^H|_~SP|_");
        g("~SP|_~^I|_~SP|_", "~SS|_~^I|_~SP|_");
        g("~SP|_~^P|_~SP|_", "~SS|_~^P|_~SP|_");
        g("~SP|_~^V|_~SP|_", "~SS|_~^V|_~SP|_");
        g("~SP|_~^X|_~SP|_", "~SS|_~^X|_~SP|_");
        g("~SP|_~FN|_", "~FN|_");
        // These apply only when I, V or X is followed by another wrapped capital.
        g("~SP|_~^I|_~^", "~SS|_~^I|_~^");
        g("~SP|_~^V|_~^", "~SS|_~^V|_~^");
        g("~SP|_~^X|_~^", "~SS|_~^X|_~^");
        // Turns ~SS|_ back into ~SP|_ wherever it directly follows a marker ending in "|_".
        g("|_~SS|_", "|_~SP|_");
        // Only in inv mode do saccharide, lipid, protein, -ase and -zyme words get the $-token
        // forms. Otherwise only transferase gets a ~BB|_ mark.
        if(inv) {
            if(self.contains("saccharide~")) {
                // The prefixed forms come before the bare "saccharide~", which each of them
                // contains. The lipid, protein, -ase and -zyme groups follow the same rule, for
                // example "codehydrogenase~" before "dehydrogenase~" and "coenzyme~" before
                // "enzyme~".
                g("monosaccharide~", "$MONO_$TOU_~");
                g("polysaccharide~", "$OOI_$TOU_~");
                g("saccharide~", "$TOU_~");
            }
            if(self.contains("lipid~")) {
                g("glycolipid~", "$TOU_$SHI_$SITSU_~");
                g("phospholipid~", "$_RI_NN_$SHI_$SITSU_~");
                g("lipid~", "$SHI_$SITSU_~");
            }
            if(self.contains("protein~")) {
                g("chromoprotein~", "$IRO_$SO_TA_NN_PA_KU_$SITSU_~");
                g("glycoprotein~", "$TOU_TA_NN_PA_KU_$SITSU_~");
                g("metalloprotein~", "$KIN_$ZOKU_TA_NN_PA_KU_$SITSU_~");
                g("nucleoprotein~", "$KAKU_TA_NN_PA_KU_$SITSU_~");
                g("phosphoprotein~", "$_RI_NN_TA_NN_PA_KU_$SITSU_~");
                g("protein~", "$_TA_NN_PA_KU_$SITSU_~");
            }
            if(self.contains("ase~")) {
                g("codehydrogenase~", "~BS|_$HO_$DAT_$SUI_$SO_$KOU_$SO_~");
                g("decarboxylase~", "~BS|_$DAT_$TAN_$SAN_$KOU_$SO_~");
                g("dehydrogenase~", "~BS|_$DAT_$SUI_$SO_$KOU_$SO_~");
                g("duplicase~", "~BS|_$DUPL_$KOU_$SO_~");
                g("hydrolase~", "~BS|_$ADD_$SUI_$DEC_$KOU_$SO_~");
                g("oxidoreductase~", "~BS|_$SAN_$KA_$RED_$KOU_$SO_~");
                g("reductase~", "~BS|_$RED_$KOU_$SO_~");
                g("replicase~", "~BS|_$DUPL_$KOU_$SO_~");
                g("transaminase~", "~BS|_QA_MI_NO_$KI_$TEN_$II_$KOU_$SO_~");
                g("transcriptase~", "~BS|_$TEN_$SYA_$KOU_$SO_~");
                g("transferase~", "~BS|_$TEN_$II_$KOU_$SO_~");
            }
            if(self.contains("zyme~")) {
                g("endoenzyme~", "$CYT_$NAI_$KOU_$SO_~");
                g("exoenzyme~", "$CYT_$GAI_$KOU_$SO_~");
                g("metalloenzyme~", "$KIN_$ZOKU_$KOU_$SO_~");
                g("coenzyme~", "~BS|_$HO_$KOU_$SO_~");
                g("isozyme~", "QI_SO_$KOU_$SO_~");
                g("enzyme~", "$KOU_$SO_~");
            }
        } else {
            g("transferase~","~BB|_transferase~");
        }
        g("|_monoxide~", "|_monooxide~");
        g("|_phosphonitrile~", "|_HO_SU_HO_NI_TO_RI_RU_~");
        g("|_cyanogen~", "|_SI_QA_NN_~");
        // The "/L_" split marks placed from here on are cleared together after translele and
        // spaninvert. Until then, no step that spells the whole word, such as "furan", matches
        // these names.
        g("pelargon", "pelar/L_gon");
        g("hexenon", "hex/L_enon");
        g("spiron", "spi/L_ron");
        g("irone~", "iro/L_ne~");
        g("sulfuryl", "sul/L_furyl");
        // A guard block like this one is skipped unless the name contains the guard text. Every
        // pattern inside has to contain that text as well, or it would never apply to names that
        // lack it.
        if(self.contains("uran")) {
            g("selenuran", "selenu/L_ran");
            g("telluran", "tellu/L_ran");
            g("kauran", "kau/L_ran");
            g("furan", "fu/L_ran");
            g("curan", "cu/L_ran");
        }
        g("galanthan", "galan/L_than");
        g("antimonyl", "anti/L_monyl");
        g("theobromine", "theobro/L_mine");
        g("_hydrocarbon~", "_$TAN_$KA_$SUI_$SO_~");
        g("ferrosilicon", "ferrosili/L_con");
        if(self.contains("tin~")) {
            g("biotin~", "biot/L_in~");
            g("carotin~", "carot/L_in~");
            g("cresotin~", "cresot/L_in~");
            g("cefalotin~", "cefalot/L_in~");
            g("indigotin~", "indigot/L_in~");
            g("narcotin~", "narcot/L_in~");
            g("nicotin~", "nicot/L_in~");
            g("parotin~", "parot/L_in~");
            g("voachalotin~", "voachalot/L_in~");
        }
        translele();
        // ~DA|_ marks an -ic or -ous word that ends a space-separated word or the name. It is
        // dropped again where another marker or "acid" follows, so the metal patterns that spell
        // "~DA|_~" only hit the adjective form. Whatever ~DA|_ remains is cleared at the end of
        // the block.
        if(self.contains("ic~") || self.contains("ous~")) {
            g("ic~SP|_","ic~DA|_~SP|_");
            g("ous~SP|_","ous~DA|_~SP|_");
            g("ic~FN|_","ic~DA|_~FN|_");
            g("ous~FN|_","ous~DA|_~FN|_");
            g("~DA|_~SP|_~", "~SP|_~");
            g("~DA|_~SP|_acid", "~SP|_acid");
            g("antimonous~DA|_~", "$DAI_$1_QA_NN_TI_MO_NN_~");
            g("antimonic~DA|_~", "$DAI_$2_QA_NN_TI_MO_NN_~");
            g("argentous~", "$DAI_$1_$GIN_~");
            g("argentic~", "$DAI_$2_$GIN_~");
            g("_aurous~", "_$DAI_$1_$KIN_~");
            g("_auric~DA|_~", "_$DAI_$2_$KIN_~");
            g("chromous~", "$DAI_$1_KU_RO_MU_~");
            g("chromic~DA|_~", "$DAI_$2_KU_RO_MU_~");
            g("cobaltous~", "$DAI_$1_KO_BA_RU_TO_~");
            g("cobaltic~", "$DAI_$2_KO_BA_RU_TO_~");
            g("cuprous~", "$DAI_$1_$DOU_~");
            g("cupric~", "$DAI_$2_$DOU_~");
            g("ferrous~", "$DAI_$1_$TETU_~");
            g("ferric~", "$DAI_$2_$TETU_~");
            g("manganous~", "$DAI_$1_MA_NN_GA_NN_~");
            g("manganic~DA|_~", "$DAI_$2_MA_NN_GA_NN_~");
            g("mercurous~", "$DAI_$1_$SUI_$GIN_~");
            g("mercuric~", "$DAI_$2_$SUI_$GIN_~");
            g("nickelous~", "$DAI_$1_NI_TT_KE_RU_~");
            g("nickelic~", "$DAI_$2_NI_TT_KE_RU_~");
            g("palladous~", "$DAI_$1_PA_RA_ZI_QU_MU_~");
            g("palladic~", "$DAI_$2_PA_RA_ZI_QU_MU_~");
            g("platinous~", "$DAI_$1_$SIRO_$KIN_~");
            g("platinic~DA|_~", "$DAI_$2_$SIRO_$KIN_~");
            g("plumbous~DA|_~", "$DAI_$1_$NAM_~");
            g("plumbic~DA|_~", "$DAI_$2_$NAM_~");
            g("stannous~DA|_~", "$DAI_$1_SU_ZU_~");
            g("stannic~DA|_~", "$DAI_$2_SU_ZU_~");
            g("thallous~", "$DAI_$1_TA_RI_QU_MU_~");
            g("thallic~", "$DAI_$2_TA_RI_QU_MU_~");
            g("~DA|_", "");
        }
        if(self.contains("gallate~")) {
            // ~GL|_ goes before a standalone "gallate~" unless ~OP|_ follows it, and before the
            // pyro- and sub- forms. It is cleared after spaninvert.
            g("|_gallate~", "|_~GL|_gallate~");
            g("|_~GL|_gallate~OP|_", "|_gallate~OP|_");
            g("pyrogallate~", "pyro~GL|_gallate~");
            g("subgallate~", "sub~GL|_gallate~");
        }
        // This runs only in inv mode, after the /L_ and ~GL|_ marks are placed and before they are
        // cleared.
        if(inv) spaninvert();
        g("/L_", "");
        g("~GL|_", "");
        // The "/H_~AH|_~" and "/M_~AH|_~" forms are taken before the bare "/H_" and "/M_", which
        // they contain.
        g("/H_~AH|_~", "$SUI_$SO_~");
        g("/M_~AH|_~", "$_MI_XU_QO_NI_QU_MU_~");
        g("/H_", "hydrogen");
        g("/M_", "muonium");
        g("~AH|_ate", "ate");
        // Any ~AH|_ still left becomes ~NL|_, except before "ate".
        g("~AH|_", "~NL|_");
        g("~HN|_", "");
        g("ammonium~", "$_QA_NN_MO_NI_QU_MU_~");
        if(self.contains("ic~")) {
            // The hydro- acids come before the plain halogen and chalcogen acids further down,
            // because "chloric~", for example, is contained in "hydrochloric~".
            g("hydrohalic~", "$_HA_RO_GE_NN_$KA_$SUI_$SO_ic~");
            g("hydrohalogenic~", "$_HA_RO_GE_NN_$KA_$SUI_$SO_ic~");
            g("hydrochloric~", "$EN_ic~");
            g("hydrobromic~", "$SYU_$KA_$SUI_$SO_ic~");
            g("hydriodic~", "$_YO_QU_$KA_$SUI_$SO_ic~");
            g("hydroiodic~", "$_YO_QU_$KA_$SUI_$SO_ic~");
            g("hydrofluoric~", "$_HU_TT_$KA_$SUI_$SO_ic~");
            g("hydroisocyanic~", "$_QI_SO_SI_QA_NN_$KA_$SUI_$SO_ic~");
            g("hydrocyanic~", "$_SI_QA_NN_$KA_$SUI_$SO_ic~");
            g("hydrazoic~", "$_QA_ZI_$KA_$SUI_$SO_ic~");
            g("hydrosulfuric~", "$RYU_$KA_$SUI_$SO_ic~");
            g("hydroselenic~", "$_SE_RE_NN_$KA_$SUI_$SO_ic~");
            g("hydrotelluric~", "$_TE_RU_RU_$KA_$SUI_$SO_ic~");
            g("mucobromic~", "mucoBU_romic~");
            g("mucochloric~", "mucoKU_loric~");
            glookbehind("aiueoylmnr_", "halic~", "$_HA_RO_GE_NN_ic~");
            g("halogenic~", "$_HA_RO_GE_NN_ic~");
            g("astatic~", "$_QA_SU_TA_TI_NN_ic~");
            g("fluoric~", "$_HU_TT_$SO_ic~");
            g("chloric~", "$EN_$SO_ic~");
            g("bromic~", "$SYU_$SO_ic~");
            g("iodic~", "$_YO_QU_$SO_ic~");
            // "/B_" marks acids that may carry a "bi" prefix. After this block and the -ous and
            // named-acid blocks, "bi/B_" becomes $OMO_ and any remaining /B_ is dropped.
            g("sulfuric~", "/B_$RYU_ic~");
            g("selenic~", "/B_$_SE_RE_NN_ic~");
            g("telluric~", "$_TE_RU_RU_ic~");
            g("nitric~", "$SYO_ic~");
            g("phosphoric~", "$_RI_NN_ic~");
            g("fulminic~", "$RAI_ic~");
            g("carbonic~", "/B_$TAN_ic~");
            g("borosilicic~", "$_HO_QU_KE_QI_ic~");
            g("silicic~", "$_KE_QI_ic~");
            g("boric~", "$_HO_QU_ic~");
            g("chromic~", "/B_$_KU_RO_MU_ic~");
            g("manganic~", "$_MA_NN_GA_NN_ic~");
            g("antimonic~", "$_QA_NN_TI_MO_NN_ic~");
            g("stibic~", "$_QA_NN_TI_MO_NN_ic~");
            g("stannic~", "$_SU_ZU_ic~");
            g("plumbic~", "$NAM_ic~");
            g("titanic~", "$_TI_TA_NN_ic~");
            g("vanadic~", "$_BA_NA_ZI_NN_ic~");
            g("niobic~", "$_NI_QO_BU_ic~");
            g("molybdic~", "$_MO_RI_BU_DE_NN_ic~");
            g("technetic~", "$_TE_KU_NE_TI_QU_MU_ic~");
            g("tantalic~", "$_TA_NN_TA_RU_ic~");
            g("tungstic~", "$_TA_NN_GU_SU_TE_NN_ic~");
            g("wolframic~", "$_TA_NN_GU_SU_TE_NN_ic~");
            g("rhenic~", "$_RE_NI_QU_MU_ic~");
            g("osmic~", "$_QO_SU_MI_QU_MU_ic~");
            g("platinic~", "$SIRO_$KIN_ic~");
            // "hexen" is split with "/L_" and joined again at the end of this block, so the
            // "xenoic~" and "xenonic~" steps between cannot match inside a "hexen" name.
            g("hexen", "hex/L_en");
            g("xenoic~", "$_KI_SE_NO_NN_ic~");
            g("xenonic~", "$_KI_SE_NO_NN_ic~");
            g("/L_", "");
            g("basic~", "$EN_$KI_ic~");
        }
        if(self.contains("ous~")) {
            g("fluorous~", "$A_HU_TT_$SO_ic~");
            g("chlorous~", "$A_$EN_$SO_ic~");
            g("bromous~", "$A_$SYU_$SO_ic~");
            g("iodous~", "$A_YO_QU_$SO_ic~");
            g("halous~", "$A_halogenic~");
            g("halogenous~", "$A_halogenic~");
            g("sulfurous~", "/B_$A_$RYU_ic~");
            g("selenious~", "/B_$A_selenic~");
            g("|_tellurous~", "|_$A_telluric~");
            g("dithionous~", "$A_dithionic~");
            substnum("?decathionous~", "$A_?decathionic~", 2, 9);
            substnum("?thionous~", "$A_?thionic~", 3, 11);
            g("nitrous~", "$A_$SYO_ic~");
            g("phosphorous~", "$A_RI_NN_ic~");
            g("arsenous~", "$A_HI_ic~");
            g("arsenious~", "$A_HI_ic~");
            g("antimonous~", "$A_QA_NN_TI_MO_NN_ic~");
            g("stannous~", "$A_SU_ZU_ic~");
            g("plumbous~", "$A_NA_MA_RI_ic~");
            ousacid();
        }
        if(self.contains("ic~")) {
            g("kojic~", "$_koujiic~");
            g("shikimic~", "$_sikimiic~");
            g("chrysanthemic~", "$KIKU_ic~");
            g("chrysanthemumic~", "$KIKU_ic~");
            g("squaric~", "$4_$KADO_ic~");
            g("quadratic~", "$4_$KADO_ic~");
            g("thujic~", "thuyaic~");
            g("atrolactic~", "atrolactinic~");
            // "citramalic~" and "itamalic~" are taken before the generic "malic~" look-behind,
            // which would otherwise match inside them. In the same way "oxalacetic~" comes before
            // "acetic~", and "mesoxalic~" and "binoxalic~" come before "oxalic~".
            g("citramalic~", "citraMA_lic~");
            g("itamalic~", "itaMA_lic~");
            g("oxalacetic~", "oxalo$SAKU_ic~");
            g("acetic~", "$SAKU_ic~");
            g("butyric~", "$RAKU_ic~");
            g("valeric~", "$VL_ic~");
            g("benzoic~", "$BZ_ic~");
            g("gallic~", "$MOT_ic~");
            g("carbolic~", "$SEKI_$TAN_ic~");
            g("cinnamic~", "$_KE_QI_$HI_ic~");
            g("camphoric~", "$_SI_XO_QU_NO_QU_ic~");
            g("lactic~", "$NYU_ic~");
            g("tartaric~", "/B_$SAKE_$SEKI_ic~");
            g("formic~", "$_GI_ic~");
            g("mesoxalic~", "meso$_SI_XU_QU_ic~");
            g("binoxalic~", "$OMO_SI_XU_QU_ic~");
            g("oxalic~", "$_SI_XU_QU_ic~");
            g("succinic~", "/B_$_KO_HA_KU_ic~");
            glookbehind("aeioyl_", "malic~", "/B_$_RI_NN_GO_ic~");
            g("citric~", "$_KU_QE_NN_ic~");
            g("folic~", "$YOU_ic~");
            g("nucleic~", "$KAKU_ic~");
            g("mucic~", "$NENEK_ic~");
            g("saccharic~", "$TOU_ic~");
            g("clupanodonic~", "$_QI_WA_SI_ic~");
            g("_resinic~", "_$TREE_$SHI_ic~");
        }
        // "biphthalic~" is named directly because no step sets a /B_ mark on phthalic.
        g("biphthalic~", "$OMO_phthalic~");
        g("bi/B_", "$OMO_");
        g("/B_", "");
        if(inv && self.contains("ide~")) {
            g("hydrofluoride~", "$_HU_TT_$KA_$SUI_$SO_$SAN_$EN_~");
            g("hydrochloride~", "$EN_$SAN_$EN_~");
            g("hydrobromide~", "$SYU_$KA_$SUI_$SO_$SAN_$EN_~");
            g("hydriodide~", "$_YO_QU_$KA_$SUI_$SO_$SAN_$EN_~");
            g("hydroiodide~", "$_YO_QU_$KA_$SUI_$SO_$SAN_$EN_~");
            g("hydrohalide~", "$_HA_RO_GE_NN_$KA_$SUI_$SO_$SAN_$EN_~");
            g("hydrohalogenide~", "$_HA_RO_GE_NN_$KA_$SUI_$SO_$SAN_$EN_~");
        }
        g("deuter", "ZI_XU_QU_TE_r");
        g("muon", "MI_XU_on");
        g("prometh", "PU_RO_ME_th");
        glookahead("europ", "ay", "YU_QU_rop");
        glookahead("europi", "do", "YU_QU_ropi");
        g("yttri", "QI_TT_TO_RI_");
        g("berkel", "BA_HH_KU_l");
        g("einstein", "QA_QI_NN_stain");
        g("nobel", "NO_HH_BE_l");
        g("lawrenc", "RO_HH_RE_NN_c");
        g("rutherford", "RA_ZA_HO_HH_d");
        g("dubn", "DO_BU_n");
        g("seaborg", "SI_HH_BO_HH_g");
        g("meitner", "MA_QI_TO_NE_r");
        g("tungst", "TA_NN_GU_st");
        g("perruthen", "PE_RU_RU_TE_n");
        g("perrhod", "PE_RU_RO_d");
        g("perrhen", "PE_RU_RE_n");
        g("perhal", "PE_RU_HA_l");
        if(self.contains("cur")) {
            g("curan", "KU_ran");
            g("mercurochrom", "MA_HH_KI_XU_RO_chrom");
            g("mercur", "ME_RU_KU_r");
            g("tubocurar", "tubokurar");
            glookahead("cur", "ay", "KI_XU_r");
            glookahead("curi", "do", "KI_XU_ri");
        }
        g("conjugate", "$CONJ_");
        g("$CONJ_~SP|_acid", "$CONJ_$SAN_");
        g("_inner~", "_$MOL_$NAI_~");
        g("protonated", "proton$KA_");
        g("anhydride", "$MU_$SUI_$BUTU_");
        // "carbohydrate" is listed before "hydrate", which it contains.
        g("carbohydrate", "$TAN_$SUI_$KA_$BUTU_");
        g("hydrate", "$SUI_$WA_$BUTU_");
        g("ammoniate", "$_QA_NN_MO_NI_QA_$WA_$BUTU_");
        // ~BS|_ is a temporary mark on class words such as salt, group and ring. Further down it
        // is dropped after "~CM|_~SP|_", the pair "~SP|_~BS|_" becomes ~BB|_, and any other ~BS|_
        // is removed. Those three steps must stay in that order.
        g("atom~", "~BS|_$ATOM_~");
        glookbehind("aiueoy", "acid~", "$SAN_~");
        g("_salt~", "_~BS|_$EN_~");
        g("_group~", "_~BS|_$KI_~");
        g("_base~", "_~BS|_$EN_$KI_~");
        g("_residue~", "_~BS|_$ZAN_$KI_~");
        g("_ring~", "_~BS|_$KAN_~");
        g("_nucleus~", "_~BS|_$KAKU_~");
        g("_compound~", "_~BS|_$KA_$GOU_$BUTU_~");
        g("_species~", "_~BS|_$SHU_~");
        g("_sugar~", "_~BS|_$TOU_~");
        g("_glass~", "_~BS|_GA_RA_SU_~");
        g("_alum~", "_~BS|_MI_XO_QU_BA_NN_~");
        g("_amalgam~", "_~BS|_QA_MA_RU_GA_MU_~");
        g("_metal~", "_~BS|_$KIN_$ZOKU_~");
        g("_bile~", "_~BS|_$BILE_~");
        g("_resin~", "_~BS|_$TREE_$SHI_~");
        g("_cyclorubber~", "_~BS|_$KAN_$KA_GO_MU_~");
        g("_rubber~", "_~BS|_GO_MU_~");
        g("_water~", "_~BS|_$SUI_~");
        g("_alcohol", "_~BS|_alcohol");
        g("_glycol~", "_~BS|_glycol~");
        if(self.contains("radical~")) {
            // The leading '_' keeps "_radical~" from matching inside "_biradical~" or
            // "_diradical~", so these three do not depend on each other's order.
            g("_radical~", "_~BS|_radical~");
            g("_biradical~", "_~BS|_biradical~");
            g("_diradical~", "_~BS|_diradical~");
            substnum("_?radical~", "_~BS|_?radical~", 3, 11);
        }
        if(self.contains("ion~")) {
            g("_zwitterion~", "_~BS|_$SOU_$SEI_ion~");
            g("_cation~", "_~BS|_cation~");
            g("_anion~", "_~BS|_anion~");
            g("_dication~", "_~BS|_dication~");
            g("_dianion~", "_~BS|_dianion~");
            substnum("_?cation~", "_~BS|_?cation~", 3, 11);
            substnum("_?anion~", "_~BS|_?anion~", 3, 11);
            g("_ion~", "_~BS|_ion~");
        }
        if(self.contains("or~")) {
            // In inv mode donor and acceptor words get $-tokens, and otherwise respelled English
            // forms. Both carry ~BS|_ and so pass through the ~BS|_ cleanup below.
            if(inv) {
                g("_donor~", "_~BS|_$DON_$BODY_~");
                g("_acceptor~", "_~BS|_$ACC_$BODY_~");
                g("_receptor~", "_~BS|_$ACC_$BODY_~");
                g("_factor~", "_~BS|_$FAC_~");
                g("_cofactor~", "_~BS|_$HO_$FAC_~");
            } else {
                g("_donor~", "_~BS|_donah~");
                g("_acceptor~", "_~BS|_akceptah~");
                g("_receptor~", "_~BS|_receptah~");
                g("_factor~", "_~BS|_factah~");
                g("_cofactor~", "_~BS|_cofactah~");
            }
        }
        g("_deficient~", "_~BS|_$HUSOK_~");
        g("_excess~", "_~BS|_$KAJO_~");
        g("_active~SP|_~", "_$KAT_$SEI_~SP|_~");
        g("~CM|_~SP|_~BS|_", "~CM|_~SP|_");
        g("~SP|_~BS|_", "~BB|_");
        g("~BS|_", "");
        if(self.contains("al~")) {
            // ~PS|_ marks adjective words. Like ~BS|_, it becomes ~BB|_ when a ~SP|_ follows and
            // is dropped everywhere else.
            g("_achiral~", "_QA_KI_RA_RU_~PS|_~");
            g("_chiral~", "_KI_RA_RU_~PS|_~");
            g("_normal~", "_NO_RU_MA_RU_~PS|_~");
        }
        if(self.contains("ary~")) {
            g("_primary~", "_$DAI_$1_$KYU_~PS|_~");
            g("_secondary~", "_$DAI_$2_$KYU_~PS|_~");
            g("_tertiary~", "_$DAI_$3_$KYU_~PS|_~");
            g("_quaternary~", "_$DAI_$4_$KYU_~PS|_~");
        }
        if(self.contains("cyclic")) {
            g("_cyclic~", "_$KAN_$JOU_~PS|_~");
            g("acyclic", "$NON_$KAN_$SIKI_~PS|_");
            g("alicyclic", "$SHI_$KAN_$SIKI_~PS|_");
            g("monocyclic", "$MONO_$KAN_$SIKI_~PS|_");
            g("bicyclic", "$2_$KAN_$SIKI_~PS|_");
            g("polycyclic", "$OOI_$KAN_$SIKI_~PS|_");
            // The bare "cyclic~" comes last, so that the prefixed acyclic, alicyclic, monocyclic,
            // bicyclic and polycyclic forms are taken first.
            g("cyclic~", "$KAN_$SIKI_~PS|_~");
        }
        g("_racemic~", "_RA_SE_MI_~PS|_~");
        // "antiaromatic" comes before "aromatic" and "inorganic" before "organic", because the
        // second of each pair is contained in the first.
        g("antiaromatic", "$ANTI_$AR_$ZK_~PS|_");
        g("aromatic", "$AR_$ZK_~PS|_");
        g("aliphatic", "$SHI_$BOU_$ZK_~PS|_");
        g("inorganic", "$MU_$KIY_~PS|_");
        g("organic", "$YUU_$KIY_~PS|_");
        g("organometallic", "$YUU_$KIY_$KIN_$ZOKU_~PS|_");
        g("~PS|_~SP|_", "~BB|_");
        g("~PS|_", "");
        g("_fatty~SP|_", "_$SHI_$BOU_");
        g("_fatty~HY|_", "_$SHI_$BOU_");
        g("_fatty~", "_$SHI_$BOU_~");
        g("_graphite~", "_$KURO_$NAM_~");
        g("_diamond~", "_DA_QI_YA_MO_NN_DO_~");
        g("_starch~", "_$_DE_NN_PU_NN_~");
        g("_tar~", "_TA_HH_RU_~");
        if(self.contains("ur")) {
            g("urea~", "$NYO_$SO_~");
            g("oxaluric~", "QO_xaluRU_ic~");
            g("maleur", "MA_RE_QU_r");
            g("lauric~", "laurinic~");
            // "lauric~" is handled before this step, and "hippuric~" and "yluric~" before the
            // generic "uric~".
            glookbehind("eioy_", "auric~", "$KIN_ic~");
            g("hippuric~", "$UMA_$NYO_ic~");
            g("yluric~", "yl$NYO_ic~");
            glookbehind("eioy_", "uric~", "$NYO_ic~");
            g("glycoluril", "glycol~NL|_uril");
        }
        // translnum runs only when some '$' token has been emitted.
        if(self.indexOf('$') != -1) translnum();
        g("monoxide", "monooxide");
        // '@' is a temporary mark here, followed by a capital A or O, which keeps these five apart
        // from the lowercase "@a" and "@i" forms used later. The numeric-stem patterns in the
        // block below write an 'a' before the '@', and then "@A" and "@O" go back to plain "a" and
        // "o".
        g("amid", "@Amid");
        g("amin", "@Amin");
        g("ol~", "@Ol~");
        g("one~", "@One~");
        g("oxid", "@Oxid");
        if(self.indexOf('@') != -1) {
            g("acetohex@Amid", "acetohexamyd");
            glookbehind("abcdefghijklmnopqrstuvwxyz", "non@Amid", "nonamid");
            g("tetr@", "tetra@");
            g("pent@", "penta@");
            g("hex@", "hexa@");
            g("hept@", "hepta@");
            g("oct@", "octa@");
            g("non@", "nona@");
            g("dec@", "deca@");
            g("icos@", "icosa@");
            g("acos@", "acosa@");
            g("docos@", "docosa@");
            g("triacont@", "triaconta@");
            substnum("?cont@", "?conta@", 4, 9);
            g("hect@", "hecta@");
            substnum("ylene?@Amin", "ylene?min", 4, 12);
            g("@A", "a");
            g("@O", "o");
        }
        // ~FR|_ goes before many stems and is cleared after the ter, nor, bis, tris and kis steps.
        // Several steps in between spell it out and so depend on earlier ones: "acr~FR|_ind" needs
        // the "ind" step, "cyclo~FR|_oct" needs the "oct" step, "cyclo~FR|_alk~" needs the "alk"
        // step, "cyclo~FR|_undec~" needs the "undec" step, and the "heter~FR|_" and "ter~FR|_"
        // forms need the "r" look-ahead.
        g("oct", "~FR|_oct");
        if(self.contains("iso")) {
            g("trisox", "tris~FR|_ox");
            g("bisox", "bis~FR|_ox");
            g("kisox", "kis~FR|_ox");
            g("trisoval", "tris~FR|_oval");
            g("bisoval", "bis~FR|_oval");
            g("kisoval", "kis~FR|_oval");
            g("iso", "~FR|_iso");
        }
        g("epi", "~FR|_epi");
        g("epox", "~FR|_epox");
        g("ind", "~FR|_ind");
        g("iod", "~FR|_iod");
        g("imino", "~FR|_imino");
        g("imidazo", "~FR|_imidazo");
        g("ovalen", "~FR|_ovalen");
        g("oxanthren", "~FR|_oxanthren");
        g("xanth", "~FR|_xanth");
        // "oxyacanth" comes before "oxy", and "oxy" before "ox", because each later pattern is
        // contained in the earlier one.
        g("oxyacanth", "~FR|_QO_xiacanth");
        g("oxy", "o~FR|_xy");
        g("ox", "~FR|_ox");
        g("undec", "~FR|_undec");
        g("zinc", "~FR|_zinc");
        g("zircon", "~FR|_zircon");
        g("az", "~FR|_az");
        g("antimon", "~FR|_antimon");
        g("adamant", "~FR|_adamant");
        g("annul", "~FR|_annul");
        // "benzalk" comes before "alk", which it contains.
        g("benzalk", "benzal~FR|_k");
        g("alk", "~FR|_alk");
        if(self.contains("ac")) {
            g("acenaphth", "~FR|_acenaphth");
            g("acephen", "~FR|_acephen");
            g("aceanth", "~FR|_aceanth");
            g("aconit", "~FR|_aconit");
            g("acrid",     "~FR|_acrid");
            g("acr~FR|_ind", "~FR|_acrind");
        }
        if(self.contains("ar")) {
            g("ars", "~FR|_ars");
            g("aryl", "~FR|_aryl");
            g("aryn", "~FR|_aryn");
            g("aren", "~FR|_aren");
            g("aroyl", "~FR|_aroyl");
            g("aristol", "~FR|_aristol");
        }
        if(self.contains("eth")) {
            g("ethan", "~FR|_ethan");
            g("ethen", "~FR|_ethen");
            g("ethyn", "~FR|_ethyn");
            g("ethyl", "~FR|_ethyl");
        }
        g("androst", "~FR|_androst");
        g("anth", "~FR|_anth");
        g("emet", "~FR|_emet");
        g("ergo", "~FR|_ergo");
        g("estr", "~FR|_estr");
        if(self.contains("rh")) {
            g("rhamn", "~FR|_rhamn");
            g("rhapont", "~FR|_rhapont");
            g("rhea", "~FR|_rhea");
            g("rhein", "~FR|_rhein");
            g("rhizo", "~FR|_rhizo");
            g("rhyncho", "~FR|_rhyncho");
            glookahead("rhen", "aiueoy", "~FR|_rhen");
            // Takes back the ~FR|_ just given to "rhen" where it starts "rhenicos" or "rheneicos".
            g("~FR|_rhenicos", "rhenicos");
            g("~FR|_rheneicos", "rheneicos");
            glookahead("rhod", "aiueoy", "~FR|_rhod");
        }
        g("quinque", "~NL|_quinKU_");
        g("abiet", "~FR|_abiet");
        g("ajmal", "~FR|_ajmal");
        g("akuamm", "~FR|_akuamm");
        g("alsto", "~FR|_alsto");
        g("ambros", "~FR|_ambros");
        g("aspido", "~FR|_aspido");
        g("atid", "~FR|_atid");
        g("atis", "~FR|_atis");
        g("eburnam", "~FR|_eburnam");
        g("eremophil", "~FR|_eremophil");
        g("eudesm", "~FR|_eudesm");
        g("erythr", "~FR|_erythr");
        g("iboga", "~FR|_iboga");
        g("ophiobol", "~NL|_QO_phiobol");
        g("formosan", "fo~FR|_rmosan");
        g("ormosan", "~NL|_QO_rmosan");
        g("olean", "~NL|_QO_lean");
        g("urs", "~FR|_urs");
        g("yohimb", "~FR|_yohimb");
        g("guanabenz~", "guanabenzu~");
        g("benz~", "benzo~");
        g("naphth~", "naphtho~");
        g("peryl~", "perylo~");
        g("perylo", "perilo");
        if(self.contains("cyclo")) {
            g("cyclo~FR|_oct", "cyclooct");
            g("cycloprop~", "cyclopropa~");
            g("cyclobut~", "cyclobuta~");
            g("cyclopent~", "cyclopenta~");
            g("cyclohex~", "cyclohexa~");
            g("cyclohept~", "cyclohepta~");
            g("cyclooct~", "cycloocta~");
            g("cyclonon~", "cyclonona~");
            g("cyclodec~", "cyclodeca~");
            g("cyclo~FR|_alk~", "cycloalka~");
            g("cyclo~FR|_undec~", "cycloundeca~");
            substnum("cyclo?dec~", "cyclo?deca~", 2, 9);
        }
        if(self.contains("cos~")) {
            g("acos~", "acosa~");
            g("docos~", "docosa~");
            g("tricos~", "tricosa~");
            g("icos~", "icosa~");
        }
        g("acont~", "aconta~");
        g("hect~", "hecta~");
        g("apo", "~FR|_apo");
        g("iss", "is~FR|_s");
        glookahead("isc", "eiy", "is~FR|_c");
        glookahead("ish", "aiueoy", "is~FR|_h");
        glookahead("r", "hr", "r~FR|_");
        g("sester", "SE_SU_TA_");
        g("heter~FR|_", "heter");
        g("ter~FR|_ra", "terra");
        g("ter~FR|_ryl", "terryl");
        g("ter~", "~NL|_TE_RU_~");
        g("nor~", "~NL|_NO_RU_~");
        g("bis~", "~NL|_BI_SU_~");
        g("tris~", "~NL|_TO_RI_SU_~");
        g("kis~", "~NL|_KI_SU_~");
        g("~FR|_", "");
        glookbehind("nl", "esterase~", "~NL|_esterase~");
        glookahead("trans", "aeio", "TO_RA_NN_SU_");
        g("_terpolymer", "_tahpolymer");
        g("tautomer", "tohtomer");
        g("plasma~", "plazma~");
        if(self.contains("gen")) {
            g("collagen", "collahgen");
            g("cyanogen~", "cian~");
            g("glycogen", "glycohgen");
            g("fibrinogen", "fibrinohgen");
            g("mitogen", "mitohgen");
            g("phosphagen~", "phosphahgen~");
            g("plasmalogen", "plazmalohgen");
            g("plasminogen", "plasminohgen");
            g("resinogen", "rezinohgen");
            g("zymogen", "zymohgen");
        }
        // "yl", "het" and "resorcin" get ~AR|_ only when the name contains "ar" somewhere. The
        // marker ends in '_', one of the characters the three look-behinds below accept, and it is
        // cleared right after them.
        if(self.contains("ar")) {
            g("stearyl",   "steQA_ryl");
            g("calixaren", "calikksu~AR|_aren");
            g("resorcin",  "resorcin~AR|_");
            g("yl", "yl~AR|_");
            g("het", "het~AR|_");
            g("het~AR|_er",  "heter~AR|_");
            // "a/R_" pairs with the "a/R_ri" and "a/R_re" steps near the end of the method.
            glookbehind("aeioy_", "aren", "a/R_ren");
            glookbehind("aeioy_", "aryl", "a/R_ryl");
            glookbehind("aeioy_", "aryn", "arayn");
            g("~AR|_", "");
        }
        if(self.contains("chlor")) {
            g("chlorhex", "chloruhex");
            g("chloramphenicol", "chloramuphenicol");
            g("chloromycetin", "chloromaicetin");
        }
        if(self.contains("dur")) {
            g("osiduron", "osidowuron");
            g("dural", "ZI_XU_ral");
            g("duren", "ZI_XU_ren");
            g("durid", "ZI_XU_rid");
            g("durohydro", "ZI_XU_rohydro");
            g("duroqui", "ZI_XU_roqui");
            g("durol", "ZI_XU_rol");
            g("duryl", "ZI_XU_ril");
        }
        if(self.contains("glycyr")) {
            g("glycyrrhizic~", "glycyrrhizinic~");
            g("glycyrrhetic~", "glycyrrhetinic~");
            g("glycyrrhizin", "glytyrurhitin");
            g("glycyrrh", "glytirurh");
        }
        if(self.contains("hydr")) {
            g("hydrangel", "hydroangel");
            g("hydracryl", "hydroacril");
            g("hydratrop", "hydroatrop");
            g("hydrind", "hydroind");
            g("hydriod", "hydroiod");
            g("hydroxylami", "hydroxilami");
            g("xanthydr", "xantohydr");
        }
        if(self.contains("iso")) {
            g("sulfisoxazol", "sulfuisokisazol");
            g("isoxazo", "isooxazo");
            g("erisocalci", "eruisocalci");
            g("cortiso", "cortizo");
            g("predniso", "prednizo");
        }
        if(self.contains("met")) {
            g("methemo", "metohemo");
            g("methaqualon", "metakalon");
            g("metason", "metazon");
            g("methason", "metazon");
            g("methacryl", "metacril");
        }
        if(self.contains("orphin")) {
            g("dynorphin", "dainorphin");
            g("morphine~", "moruhiNE_~");
            g("morphin", "moruhin");
        }
        if(self.contains("oxy")) {
            g("carboxylic~", "~NL|_karbonic~");
            g("glyoxyl", "~NL|_glyoxil");
            g("cycloxygen", "cyclooxygen");
            g("lipoxygen", "lipooxygen");
            g("desoxy", "desuoxy");
        }
        if(self.contains("per")) {
            g("perox", "~NL|_per~NL|_ox");
            g("tolperison", "tolperizon");
            g("ypperite~", "iperite~");
        }
        if(self.contains("quin")) {
            g("camphorquinon", "camforquinon");
            g("quinine~", "KI_NI_HH_NE_~");
            g("quinic~", "quinaic~");
            g("quinaldic~", "quinaldinic~");
        }
        if(self.contains("res")) {
            g("resorcin~",   "rezorcin~");
            g("resorcyl",   "resorcil");
            g("_resin",  "_rezin");
            g("_resol~",  "_rezol~");
            g("_resite~",  "_rezite~");
        }
        if(self.contains("ros")) {
            g("_rosin~", "_rozin~");
            g("rosanilin", "rohzanilin");
        }
        if(self.contains("strychn")) {
            g("strychnine~", "strykiniHH_NE_~");
            g("strychnic~", "strykininic~");
            g("strychn", "strykin");
        }
        if(self.contains("thre")) {
            g("threuron", "threwuron");
            g("threul", "threwul");
            g("indanthren", "indansren");
        }
        if(self.contains("ubi")) {
            g("ubichrom", "YU_bichrom");
            g("ubidecar", "YU_bidecar");
            g("ubihydro", "YU_bihydro");
            g("ubiqui", "YU_biqui");
        }
        if(self.contains("xyl")) {
            g("hexyl", "hekisyl");
            g("_xylic~", "_xililic~");
            g("xyl", "xil");
        }
        if(self.contains("zym")) {
            g("lysozyme~", "lyzotihm~");
            g("enzyme~", "QE_nzaim~");
            g("isozyme~", "QA_isozaim~");
            g("zym", "tim");
        }
        g("bromfenac", "bromufenac");
        g("_captan~", "_KI_XA_ptan~");
        g("carbetho", "carboetho");
        g("carbanion~", "carboanion~");
        g("cefo", "ceHU_LO_");
        g("chelat", "chileht");
        g("dewar~SP|_benz", "DE_XU_wahbenz");
        g("dewarbenz", "DE_XU_wahbenz");
        glookbehind("aioy_", "ether", "QE_HH_ther");
        g("fried", "frihd");
        g("gyrase~", "jairehsu~");
        g("kaempf", "kempf");
        g("litmus~", "litmas~");
        g("magenta~", "mazenta~");
        g("mecloqualon", "meclokalon");
        g("mineralocorticoid", "mineralcorticoid");
        g("naphtha~", "nafsa~");
        g("prism", "prizm");
        g("twist", "tuist");
        g("allophane~", "allofen~");
        g("aspartame~", "aspartehm~");
        g("carrageen", "caragihn");
        g("crown", "kraun");
        g("cellophane~", "cellohan~");
        glookahead("cub", "aey~", "KI_XU_b");
        g("_dopa~", "_dohpa~");
        g("duct", "dact");
        g("eucalypt", "YU_HH_calypt");
        g("fuller", "~NL|_fulahr");
        g("gibberellic~", "jiberellinic~");
        g("gibb", "jib");
        g("ginkgo", "ginko");
        g("multi", "malti");
        g("nitren", "naitren");
        g("pyrethroid", "pyresuroid");
        g("silicone~", "silicohn~");
        g("_soda~", "_sohda~");
        g("thalidomid", "salidomaid");
        if(self.contains("in")) {
            g("ovalbumin", "ovoalbumin");
            g("albumin", "QA_lbumin");
            g("angiotensin", "anziotensin");
            g("blasticidin", "blastosaidin");
            g("calmodulin", "calmojulin");
            g("casein", "kazein");
            g("colchicin", "kolhitin");
            g("cyclin", "saiklin");
            g("flagellin", "flajelin");
            g("gelatin", "zelatin");
            g("margarine~", "mahgarine~");
            g("niacin~", "naiacin~");
            g("niacinamid", "naiacinamid");
            g("niacinat", "naiacinat");
            g("rhodanin", "rohdanin");
            g("accelerin", "akcelerin");
            g("acridarsin", "acridoarsin");
            g("agglutinin", "aglutinin");
            g("amphotericin", "amufotericin");
            g("ciguatoxin", "cigatoxin");
            g("cycasin", "saicasin");
            g("diazinon~", "daiazinon~");
            g("endothelin", "endoselin");
            g("idoxuridin", "idoksuuridin");
            g("interferon", "intahferon");
            g("interleukin", "intahleukin");
            g("nisin~", "naisin~");
            g("nystatin", "naistatin");
            g("oxethazain", "oxesazein");
            g("physostigmin", "phizostigmin");
            g("turpentine~", "terebin~");
            g("vaccine~", "waktine~");
            g("vaseline~", "waseline~");
        }
        if(self.contains("ol")) {
            g("macrolide~", "macrolaido~");
            g("alcohol", "alcol");
            g("cresol", "crezol");
            g("pipecolic~", "pipecolinic~");
            g("pipecol", "pipeKO_l");
            g("propiol", "propiQO_l");
            g("tetrol", "tetRO_l");
            g("gossypol", "gosipol");
            g("helvol", "helBO_l");
            g("ichthammol", "ictamol");
            g("oxprenolol", "okusuprenolol");
        }
        if(self.contains("undum~")) {
            g("corundum~", "corandamu~");
            g("alundum~", "alandamu~");
            g("carborundum~", "cahborandamu~");
        }
        if(self.contains("yl")) {
            g("cylindr", "cilindr");
            g("neophyl", "neofyl");
            g("tryptophyl", "tryptofyl");
            g("beryll", "beril");
            g("phyll", "fil");
            g("scyll", "scil");
            g("phenylephrin", "phenilephrin");
            g("carvacryl", "carvakryl");
            g("acryl", "~NL|_acril");
            g("tricarballyl", "tricarballil");
            g("capryl", "kapril");
            g("salicyl", "saRI_til");
            g("piperonyl", "piperonil");
            g("prehnityl", "prehnitil");
            g("moxisylyt", "moxisiRI_t");
            if(self.contains("ylo")) {
                g("adenylo", "adenilo");
                g("amylopectin", "amilopectin");
                g("amylose", "amilose");
                g("ascarylos", "ascarilos");
                g("chylomicron", "chilomicron");
                g("stylopin", "stilopin");
                g("trachylob", "trachilob");
                g("_nylon~", "_nailon~");
            }
        }
        if(self.contains("am") || self.contains("anil")) {
            g("adipa", "adip/C_a");
            g("azelaa", "azela/C_a");
            g("mala", "mal/C_a");
            g("malea", "male/C_a");
            g("oxala", "oxal/C_a");
            g("phthala", "phthal/C_a");
            g("pimela", "pimel/C_a");
            g("sebaca", "sebac/C_a");
            g("subera", "suber/C_a");
            g("sulfena", "sulfen/C_a");
            g("truxilla", "truxill/C_a");
            g("ina", "in/C_a");
            g("ona", "on/C_a");
            g("ara", "ar/C_a");
            g("ethin/C_a", "ethina");
            if(self.contains("_am")) {
                g("_amic~", "_QA_midoic~");
                g("_amoyl", "_QA_moyl");
                g("_amate", "_QA_mate");
                g("_amato", "_QA_mato");
            }
            if(self.contains("_anil")) {
                g("_anilic~", "_QA_nilidoic~");
                g("_anilat", "_QA_nilat");
                g("_anilo", "_QA_nilo");
                g("_anil~", "_QA_nil~");
            }
            g("/C_", "");
        }
        if(self.contains("amic~")) {
            g("carbamic~",    "carbaminic~");
            g("glutamic~",    "glutaminic~");
            g("hydroxamic~", "hydrokisamic~");
            g("muramic~",     "muraminic~");
            g("oxamic~",      "oxamidic~");
            g("picramic~",    "picraminic~");
            g("sulfamic~",    "sulfaminic~");
        }
        if(self.contains("anilic~")) {
            g("carbanilic~", "carbanilidic~");
            g("oxanilic~", "oxanilidic~");
        }
        g("chaulmoogric~", "TI_XO_HH_RU_MU_HH_GU_RA_ic~");
        g("chaulmoogr", "TI_XO_HH_RU_MU_HH_gr");
        g("koji", "kouji");
        g("oxalacet", "oxaloacet");
        g("vaccen", "vakcen");
        g("lysergic~", "lyzerginic~");
        g("lyserg", "lyzerg");
        g("nalidix", "nalidiks");
        g("iotrox", "iotroks");
        g("camsyl", "cansyl");
        g("camsil","cansil");
        g("malon", "~NL|_malon");
        g("succin", "~NL|_sukcin");
        if(self.contains("ic~")) {
            g("arachic~", "QA_rakinic~");
            g("azelaic~", "QA_zelainic~");
            g("carbazic~", "carbazinic~");
            g("chorismic~", "chorisminic~");
            g("humic~", "huminic~");
            g("pyridoxic~", "pyridoxinic~");
            g("pyruvic~", "pyruvinic~");
            g("toluic~", "toluilic~");
            g("xanthic~", "xanthogenic~");
            if(self.contains("nic~")) {
                g("kainic~", "kaininic~");
                g("styphnic~", "stifninic~");
                g("tannic~", "tanninic~");
                g("usnic~", "usninic~");
            }
            if(self.contains("bic~")) {
                g("ascorbic~", "ascorbinic~");
                g("erythorbic~", "erythorbinic~");
                g("sorbic~", "sorbinic~");
                g("yohimbic~", "yohimbinic~");
            }
            if(self.contains("cic~")) {
                g("erucic~", "erucaic~");
                g("leucic~", "leucinic~");
                g("punicic~", "punicaic~");
                g("sebacic~", "sebacinic~");
            }
            if(self.contains("dic~")) {
                g("acridic~", "acridinic~");
                g("arachidic~", "arakidinic~");
                g("brassidic~", "brassidinic~");
                g("ricinelaidic~", "ricinelaidinic~");
                g("elaidic~", "elaidinic~");
                g("fusidic~", "fusidinic~");
                g("phosphatidic~", "phosphatidinic~");
                g("geddic~", "gedaic~");
                g("gheddic~", "ghedaic~");
                g("petroselidic~", "petroselidinic~");
            }
            if(self.contains("eic~")) {
                g("caffeic~", "caffeHH_ic~");
                g("croceic~", "croceinic~");
                g("cysteic~", "cysteinic~");
                g("maleic~", "maleinic~");
                g("linoleic~", "linohlic~");
                g("ricinoleic~", "ricinohlic~");
                g("oleic~", "oleinic~");
            }
            if(self.contains("lic~")) {
                g("angelic~", "angelicaic~");
                g("ferulic~", "ferulaic~");
                g("petroselic~", "petroselinic~");
                g("pimelic~", "pimelinic~");
                g("tiglic~", "tiglinic~");
                g("vanillic~", "vanillinic~");
            }
            if(self.contains("pic~")) {
                g("adipic~", "QA_dipinic~");
                g("chromotropic~", "kromoTO_ropic~");
                g("hydnocarpic~", "hydnocarpusuic~");
                g("sinapic~", "sinapinic~");
                g("tropic~", "tropaic~");
            }
            if(self.contains("ric~")) {
                g("capric~", "caprinic~");
                g("glyceric~", "glycerinic~");
                g("hygric~", "hygrinic~");
                g("lignoceric~", "lignocerinic~");
                g("margaric~", "margarinic~");
                g("picric~", "picrinic~");
                g("stearic~", "stearinic~");
                g("suberic~", "suberinic~");
                g("veratric~", "veratrumic~");
            }
            if(self.contains("sic~")) {
                g("abscisic~", "absisinic~");
                g("gentisic~", "gentizinic~");
                g("melissic~", "melissinic~");
                g("trimesic~", "trimesinic~");
            }
            if(self.contains("tic~")) {
                g("abietic~", "abietinic~");
                g("aconitic~", "aconittic~");
                g("aspartic~", "asparaginic~");
                g("ceroplastic~", "ceroplastinic~");
                g("cerotic~", "cerotinic~");
                g("cresotic~", "cresotinic~");
                g("isatic~", "isatinic~");
                g("myristic~", "myristinic~");
                g("nipecotic~", "nipecotinic~");
                g("palmitic~", "palmitinic~");
                g("pectic~", "pectinic~");
                g("phytic~", "phytinic~");
                g("stipitatic~", "stipitatinic~");
                g("sapietic~", "sapietinic~");
                g("traumatic~", "traumatinic~");
                g("trimesitic~", "trimesitinic~");
            }
            if(self.contains("oic~")) {
                g("allantoic~", "alantoinic~");
                g("caproic~", "capronic~");
                g("hydantoic~", "hydantoinic~");
                g("naphthoic~", "naphthoQE_ic~");
                g("pantoic~", "pantoinic~");
                g("pteroic~", "pteroinic~");
                g("retinoic~", "retinoinic~");
                g("canrenoic~", "canreno~NL|_ic~");
                g("iopanoic~", "iopano~NL|_ic~");
                g("thioic~", "thio~NL|_ic~");
                g("selenoic~", "seleno~NL|_ic~");
                g("telluroic~", "telluro~NL|_ic~");
                g("ethenoic~", "ethenic~");
                g("thenoic~", "theNO_ic~");
                g("noic~", "nic~");
                g("dioic~", "$2_ic~");
                g("trioic~", "$3_ic~");
                g("tetroic~", "$4_ic~");
                g("pentoic~", "$5_ic~");
                g("|_oic~", "|_ic~");
            }
        }
        glookbehind("cosy", "~HY|_acid~", "~SP|_acid~");
        moveacid();
        g("acid~", "$SAN_~");
        // This is the third use of '@', now lowercase, and it goes before "amin". The listed stems
        // take it out again. The "phosphetamin" step puts it back after the "phet@a" step has
        // removed it, so it must stay after that step.
        if(self.contains("amin")) {
            g("amin", "@amin");
            g("_en@a", "_ena");
            g("_yn@a", "_yna");
            g("dop@a", "dohpa");
            g("hyoscy@a", "hiyostia");
            g("methen@a", "methena");
            g("osedi@a", "ose~NL|_dia");
            g("phet@a", "pheta");
            g("rhod@a", "rohda");
            g("scopol@a", "scopola");
            g("thiosin@a", "thiosina");
            g("buphan@a", "buphana");
            g("cinchon@a", "cinchona");
            g("con@a", "cona");
            g("crin@a", "crina");
            g("dimorphol@a", "dimorphola");
            g("emet@a", "emeta");
            g("guan@a", "guana");
            g("lefet@am", "lefetam");
            g("nicotian@a", "nicotiana");
            g("prol@a", "prola");
            g("quin@a", "quina");
            g("surin@a", "surina");
            g("phosphetamin", "phosphet@amin");
        }
        g("imin", "@imin");
        if(self.indexOf('@') != -1) {
            g("ket@",     "ket");
            g("nitr@",    "nitro");
            g("nitros@",  "nitroso");
            g("thion@am", "thionam");
            // Where '@' is still there after these endings it becomes ~NL|_. Every other '@' is
            // dropped at the end of the block.
            glookbehind("aeioy", "n@", "n~NL|_");
            g("ol@", "ol~NL|_");
            g("one@", "one~NL|_");
            g("et@", "et~NL|_");
            g("yl@", "yl~NL|_");
            g("il@", "il~NL|_");
            g("@", "");
        }
        if(self.contains("azid")) {
            glookbehind("eio", "nazid", "nQA_zid");
            g("phosphorazid", "phosphorQA_zid");
            g("amidazid", "amidQA_zid");
        }
        // This is the fourth use of '@', for anilid, anisid, amid and imid. "glyceramid" and
        // "lignoceramid" get it back after the "cer@amid" look-behind, so they must stay after it.
        g("anilid", "@anilid");
        g("anisid", "@anisid");
        if(self.contains("mid")) {
            g("amid", "@amid");
            g("imid", "@imid");
            if(self.contains("@am")) {
                glookahead("@amid", "bcdfghjklmnpqrstuvwxz", "amid");
                glookbehind("io", "b@amid", "bamid");
                glookbehind("aeioyl_", "cer@amid", "ceramid");
                g("glyceramid", "glycer@amid");
                g("lignoceramid", "lignocer@amid");
                g("acetazol@am", "acetazolam");
                g("_ar@amid~", "_aramid~");
                g("chlorprop@am", "chlorpropam");
                g("cefpir@am", "cefpiram");
                g("cobam@am", "cobamam");
                g("diclofen@am", "diclofenam");
                g("disopyr@am", "disopyram");
                g("ethenz@am", "ethenzam");
                g("ethion@am", "ethionam");
                g("glibencl@am", "glibenclam");
                g("mur@am", "muram");
                g("meth@am", "metham");
                g("metoclopr@am", "metoclopram");
                g("prothion@am", "prothionam");
                g("tolaz@am", "tolazam");
                g("tolbut@am", "tolbutam");
                g("tiar@am", "tiaram");
                g("tropic@am", "tropicam");
                g("valles@am", "vallesam");
                g("zonis@am", "zonisam");
            }
            if(self.contains("@im")) {
                glookahead("@imid", "bcdfghjklmnpqrstuvwxz", "imid");
                g("per@imidin", "perimidin");
                g("pyr@imid", "pyrimid");
                g("ethosux@im", "ethosukusim");
                g("gluteth@im", "glutethim");
                g("pr@imidon", "primidon");
            }
        }
        if(self.indexOf('@') != -1) {
            // "mucochlor@" and "mucobrom@" come before "chlor@" and "brom@", which they contain.
            g("mucochlor@",   "mucoculor@");
            g("mucobrom@",    "mucoburom@");
            g("fluor@",       "fluor");
            g("chlor@",       "chlor");
            g("brom@",        "brom");
            g("iod@",         "iod");
            g("nitr@",        "nitr");
            g("nitros@",      "nitros");
            g("carb@",        "carb");
            g("cyan@",        "cyan");
            g("phosph@",      "phosph");
            g("sulf@",        "sulf");
            g("ox@",          "ox");
            // "ol@" keeps its '@' so that the "@a" and "@i" steps right after it still apply.
            g("ol@",          "ol~NL|_@");
            g("anthr@",       "anthr");
            // Any '@' still left before 'a' or 'i' ends up as a QA_ or QI_ token.
            g("@a",           "QA_");
            g("@i",           "QI_");
        }
        if(self.contains("ald")) {
            g("carbald",          "carbaRU_d");
            g("carboxald",        "carboxaRU_d");
            g("carbothiald",      "carbothioald");
            g("carboselenald",    "carboselenoald");
            g("carbotellurald",   "carbotelluroald");
            g("metaldehyd",       "metaaldehyd");
            g("paraldehyd",       "paraaldehyd");
            g("olald",            "ol~NL|_QA_ld");
            g("aldehyd",          "QA_ldehyd");
            g("aldoxim",          "QA_ldoxim");
        }
        g("onoxim",         "on~NL|_oxim");
        g("phenacet",       "pheNA_cet");
        g("acacet",         "aKA_cet");
        g("acet",           "~NL|_QA_cet");
        g("alanin",         "~NL|_QA_lanin");
        g("pyruv",          "~NL|_pyruv");
        g("glyc",           "~NL|_glyc");
        g("lact",           "~NL|_lact");
        g("undec",          "~NL|_QU_ndec");
        // This is the fifth use of '@', placed after "eth". "meth@" is taken before the
        // look-behind steps, and the block ends by dropping whatever '@' is left.
        if(self.contains("eth")) {
            g("phenethy",       "HU_LE_NE_thy");
            g("fenethy",        "HU_LE_NE_thy");
            g("ethan",          "eth@an");
            g("ethen",          "eth@en");
            g("ethyn",          "eth@yn");
            g("ethyl",          "eth@yl");
            g("meth@",          "~NL|_meth");
            glookbehind("dlnt", "eeth@", "e~NL|_eth");
            glookbehind("aiueoy", "neth@", "n~NL|_eth");
            glookbehind("aiueoy", "leth@", "l~NL|_eth");
            g("@",              "");
        }
        if(self.contains("icos")) {
            g("henicos", "~NL|_henQI_cos");
            g("heneicos", "~NL|_henQE_QI_cos");
            g("eeicos", "e~NL|_QE_QI_cos");
            g("tricos", "~NL|_TO_RI_cos");
            g("furaneicos", "furan~NL|_QE_QI_cos");
            g("pyraneicos", "pyran~NL|_QE_QI_cos");
            glookbehind("dlnt", "eicos", "e~NL|_QI_cos");
            g("eicos", "~NL|_QE_QI_cos");
            glookbehind("oy", "licos",  "l~NL|_QI_cos");
            g("nicos",  "n~NL|_QI_cos");
            g("isicos", "is~NL|_QI_cos");
        }
        if(self.contains("iso")) {
            g("isocyan", "~NL|_isocian");
            g("isothio", "~NL|_isothio");
            g("isoseleno", "~NL|_isoseleno");
            g("isotelluro", "~NL|_isotelluro");
            g("isomerase", "~NL|_isomerase");
        }
        if(self.contains("nor")) {
            g("noradren", "nor~NL|_adren");
            g("noracyl", "nor~NL|_acyl");
            g("norepinephr", "nor~NL|_epinephr");
            g("norephedr", "nor~NL|_ephedr");
            g("norethi", "nor~NL|_ethi");
        }
        g("carb", "~NL|_carb");
        if(self.contains("hydr")) {
            g("didehydr", "diDE_hidr");
            g("adehydr", "aDE_hidr");
            g("odehydr", "oDE_hidr");
            glookbehind("cpt", "hydr", "hidr");
            g("hydr", "~NL|_hydr");
        }
        g("nitril", "~NL|_nitril");
        g("quinon", "~NL|_quinon");
        g("phosph", "~NL|_phosph");
        g("silicon", "~NL|_silicon");
        g("spiro", "~NL|_spiro");
        g("sulf", "~NL|_sulf");
        g("selen", "~NL|_selen");
        g("selon", "~NL|_selon");
        g("tellur", "~NL|_tellur");
        g("tellon", "~NL|_tellon");
        if(self.contains("bor")) {
            g("boran", "~NL|_boran");
            g("borin", "~NL|_borin");
            g("boron", "~NL|_boron");
            g("borylia", "~NL|_borilia");
        }
        if(self.contains("thi")) {
            g("isethion",       "isetion");
            g("|_methiodid",  "|_ME_TO_iodid");
            g("|_ethiodid",   "|_QE_TO_iodid");
            g("methion",        "ME_tion");
            g("ylethion",       "ylQE_tion");
            glookbehind("dlnt", "ethion", "~NL|_thion");
            g("ethion",         "QE_tion");
            g("methi",          "ME_TI_");
            glookahead("thi", "aoy", "~NL|_thi");
        }
        if(self.contains("iod")) {
            g("iodid",          "YO_HH_ZI_d");
            glookbehind("aeioy_", "iod", "YO_HH_d");
            g("yliod",          "ylYO_HH_d");
            g("period",         "perYO_HH_d");
        }
        g("_ammono",  "_QA_NN_MO_no");
        g("mono",     "~NL|_mono");
        g("bis",      "~NL|_bis");
        g("tris",     "~NL|_tris");
        if(self.contains("non")) {
            glookbehind("dlnt", "enona",  "e~NL|_nona");
            glookbehind("dlnt", "enonyl", "e~NL|_nonyl");
            g("sele~NL|_non",           "selenon");
            g("~NL|_nonate~",           "nonate~");
            g("~NL|_nonato",            "nonato");
            g("~NL|_nonaphth",          "nonaphth");
        }
        if(self.contains("tetr")) {
            g("etetrinon",  "ete~NL|_trinon");
            g("tetrin",     "TE_TO_rin");
            g("tetritol",   "TE_TO_ritol");
            g("tetrityl",   "TE_TO_rityl");
            g("tetrite~",   "TE_TO_rite~");
            glookbehind("dlnt", "etetr", "e~NL|_tetr");
        }
        // The '@' from this look-behind is used only by the numeric-prefix steps in the block
        // below, which then drop the rest.
        glookbehind("dlnt", "e", "e@");
        if(self.indexOf('@') != -1) {
            g("@hen",   "~NL|_hen");
            g("@do",    "~NL|_do");
            g("@di",    "~NL|_di");
            g("@tri",   "~NL|_tri");
            g("@prop",  "~NL|_prop");
            g("@but",   "~NL|_but");
            g("@pent",  "~NL|_pent");
            g("@hex",   "~NL|_hex");
            g("@hept",  "~NL|_hept");
            g("@oct",   "~NL|_oct");
            g("@hect",  "~NL|_hect");
            g("@alk",   "~NL|_alk");
            g("@",      "");
        }
        glookbehind("dlnt", "edec", "e~NL|_dec");
        glookbehind("aiueoy", "noct", "n~NL|_oct");
        glookbehind("aiueoy", "nalk", "n~NL|_alk");
        g("benz", "~NL|_benz");
        g("phthalein", "~NL|_phthalein");
        g("camphor~", "$_shounou~");
        // Every '$' gets ~KK|_ in front of it, and $SAN_ is taken back out. The "pre~KK|_$" step
        // below depends on this, and all ~KK|_ are cleared before the consonant steps.
        g("$", "~KK|_$");
        g("~KK|_$SAN_", "$SAN_");
        if(self.contains("ate~")) {
            g("lyate~", "lyehto~");
            g("phenidate~", "phenidehto~");
        }
        if(self.contains("mycin")) {
            g("aureomycin", "ohreomaicin");
            g("thromycin", "sromaicin");
            g("mitomycin", "maitomaicin");
            g("puromycin", "PI_XU_romaicin");
            g("mycin~", "maicin~");
        }
        if(self.contains("micin")) {
            g("elemicin~", "elemisin~");
            g("micin~", "maicin~");
        }
        if(self.contains("yn")) {
            g("benzyn", "benzain");
            g("pyridyn", "pyridain");
            g("thiazyn", "thiazain");
        }
        if(self.contains("al~")) {
            g("anisal~", "anisaRU_~");
            g("benzal~", "benzaRU_~");
            g("cinnamal~", "cinnamaRU_~");
            g("cumal~", "cumaRU_~");
            g("phthal~", "phthaRU_~");
            g("phthalal~", "phthalaRU_~");
            g("saRI_tilal~", "saRI_tilaRU_~");
            g("vanillal~", "vanillaRU_~");
            g("veratral~", "veratraRU_~");
            g("crystal~", "crystaRU_~");
            g("radical~", "radicaRU_~");
            g("al~", "ahl~");
        }
        if(self.contains("t~")) {
            g("_unit~", "_yunit~");
            g("_subunit~", "_sabuyunit~");
            g("quat~", "quatto~");
            g("stat~", "statto~");
            glookbehind("ai", "uret~", "uretto~");
            g("it~", "itto~");
            g("ot~", "ohto~");
            g("yt~", "itto~");
        }
        g("pheneyl", "phen~NL|_yl");
        g("pheneol", "phen~NL|_ol");
        g("glycerol~", "glycerin~");
        glookahead("methylol", "~abcdfghjklmnopqrstuvwxyz", "ME_TI_RO_HH_RU_");
        g("ol$SAN_", "ohl$SAN_");
        if(self.contains("sol~")) {
            g("_sol~", "_zolu~");
            g("_hydrosol~", "_hydrozolu~");
            g("_organosol~", "_organozolu~");
            g("_plastisol~", "_plastizolu~");
        }
        g("ol~", "ohl~");
        g("oll~", "ohl~");
        glookahead("calix", "bcdfghjklmnpqrstuvwxz~", "calikkusu");
        if(self.contains("ex~")) {
            g("latex~", "latekkusu~");
            g("plex~", "plekkusu~");
            g("orex~", "orekusu~");
        }
        if(self.contains("os")) {
            g("os~FN|_", "osu~FN|_");
            g("os~SP|_", "osu~SP|_");
            g("os~", "ohsu~");
            g("ose~", "ohsu~");
        }
        g("dimer~", "daimah~");
        g("mer~", "mah~");
        g("eth~", "eSU_~");
        g("fur~", "fuhr~");
        g("ism~", "izm~");
        if(self.contains("e~")) {
            g("ole~", "ohl~");
            g("ase~", "ahZE_~");
            g("ate~", "ahto~");
            g("ite~", "itto~");
            g("ote~", "ohto~");
            g("yte~", "itto~");
            g("cycle~", "SA_icle~");
            g("nce~", "NN_SU_~");
            g("some~", "SO_HH_MU_~");
            // "/E_" shields the final 'e' of these endings from the "e~" step at the end of this
            // block. It is turned back into 'e' right after.
            g("ade~", "ad/E_~");
            g("|_ne~", "|_n/E_~");
            g("|_de~", "|_d/E_~");
            g("|_dide~", "|_did/E_~");
            g("|_tride~", "|_trid/E_~");
            g("pre~KK|_$", "pr/E_$");
            g("e~", "~");
        }
        g("e$SAN_", "/E_$SAN_");
        g("/E_",            "e");
        g("eazo",           "QA_zo");
        g("inidene",        "inideNN_");
        g("inidyne",        "inidyNN_");
        g("ilidene",        "ilideNN_");
        g("ilidyne",        "ilidyNN_");
        if(self.contains("yl")) {
            // ~YL|_ keeps these "yl" forms away from the catch-all "yl" step that closes the
            // block, and it is cleared just before that step.
            g("ylidene",            "~YL|_ilideNN_");
            g("ylidyne",            "~YL|_ilidyNN_");
            g("yliden",             "~YL|_iliden");
            g("ylidyn",             "~YL|_ilidyn");
            g("ylene",              "~YL|_ileNN_");
            g("ylen",               "~YL|_ilen");
            g("ylium",              "~YL|_ilium");
            g("ylid~",              "~YL|_ilid~");
            g("ylidar",             "ylQI_dar");
            g("ylidur",             "ylQI_dur");
            g("ylan~",              "ilan~");
            g("ylin~",              "ilin~");
            g("ylio~",              "iliQO_~");
            g("yllin~",             "illin~");
            g("ylah",               "ilah");
            g("ylato",              "ilato");
            g("anylia",             "anilia");
            if(self.contains("ylo")) {
                g("ylo~",           "ilo~");
                g("yloin~",         "iloin~");
                g("ylon~",          "ilon~");
                g("yloyl",          "iloyl");
                g("yloleuc",        "iRO_leuc");
                g("yloct",          "iRU_oct");
                glookahead("ylol", "ei", "iRU_ol");
                glookahead("ylor", "cmnt", "iRU_or");
                g("ylosazon",       "iRU_osazon");
                g("yloxanthr",      "iRU_oxanthr");
                g("yloxanth",       "QI_RO_~NL|_xanth");
                g("yloxil~",        "iRU_oxil~");
                g("yloxilium",      "iRU_oxilium");
                g("yloxil",         "QI_RO_xil");
                glookahead("ylox", "aeioy", "iRU_ox");
                g("ylylo",          "ylQI_RO_~NL|_");
                glookbehind("aeioy_", "ylo", "QI_RO_~NL|_");
                g("amylo",          "amilo~NL|_");
            }
            g("ylil",           "ilil");
            g("ylyl",           "ilyl");
            g("yl~YL|_il",      "ilil");
            g("~YL|_",          "");
            g("yl",             "iRU_");
        }
        g("a/R_ri",             "aRI_HH_");
        g("a/R_re",             "aRE_HH_");
        g("ammine",             "QA_NN_MI_NN_");
        g("~KK|_",              "");
        g("exci",               "ekisi");
        g("dz",                 "z");
        g("tsu",                "tu");
        g("ch",                 "k");
        g("ff",                 "f");
        g("pf",                 "p");
        g("kh",                 "k");
        g("gh",                 "g");
        g("ll",                 "l");
        // "pph" comes before "ph", which it contains.
        g("pph",                "f");
        g("ph",                 "f");
        g("rr",                 "r");
        g("rh",                 "r");
        glookahead("m", "bpmf", "n");
        glookahead("sc", "eiy", "s");
        g("th",                 "t");
        g("v",                  "b");
        g("xs",                 "kis");
        g("x",                  "kis");
        g("neuro",              "NI_XU_HH_RO_");
        g("eu",                 "oi");
        g("couma",              "KU_ma");
        g("bourbon",            "BU_RU_bon");
        g("ouaba",              "QU_QA_ba");
        // "/Y_" marks each 'y' the look-behind selects. After every other 'y' is changed, a marked
        // one is restored to 'y' before a vowel and becomes 'i' otherwise.
        glookbehind("aiueoy_",    "y",        "/Y_");
        g("y",                  "i");
        glookahead("/Y_", "aiueo", "y");
        g("/Y_",                "i");
        g("bb",                 "TT_b");
        glookahead("c", "ckq", "TT_");
        g("dd",                 "TT_d");
        g("gg",                 "TT_g");
        g("kk",                 "TT_k");
        g("pp",                 "TT_p");
        g("ss",                 "TT_s");
        g("tt",                 "TT_t");
        g("zz",                 "TT_z");
        g("qua",                "KU_QA_");
        g("qui",                "KI_");
        g("quu",                "KU_");
        g("que",                "KU_LE_");
        g("quo",                "KU_LO_");
        g("q",                  "k");
        g("sha",                "SI_XA_");
        g("shi",                "SI_");
        g("shu",                "SI_XU_");
        g("she",                "SI_LE_");
        g("sho",                "SI_XO_");
        g("sh",                 "SI_XU_");
        // From here on every two-letter syllable comes before the single vowels and single
        // consonants, and "nn" before "n", so a consonant is taken together with a following vowel
        // where there is one. All outputs are uppercase tokens, which none of these lowercase
        // patterns can match again.
        g("ba",                 "BA_");
        g("bi",                 "BI_");
        g("bu",                 "BU_");
        g("be",                 "BE_");
        g("bo",                 "BO_");
        g("ca",                 "KA_");
        g("ci",                 "SI_");
        g("cu",                 "KU_");
        g("ce",                 "SE_");
        g("co",                 "KO_");
        g("da",                 "DA_");
        g("di",                 "ZI_");
        g("du",                 "ZU_");
        g("de",                 "DE_");
        g("do",                 "DO_");
        g("fa",                 "HU_LA_");
        g("fi",                 "HU_LI_");
        g("fu",                 "HU_");
        g("fe",                 "HU_LE_");
        g("fo",                 "HO_");
        g("ga",                 "GA_");
        g("gi",                 "GI_");
        g("gu",                 "GU_");
        g("ge",                 "GE_");
        g("go",                 "GO_");
        g("ha",                 "HA_");
        g("hi",                 "HI_");
        g("hu",                 "HU_");
        g("he",                 "HE_");
        g("ho",                 "HO_");
        g("ja",                 "ZI_XA_");
        g("ji",                 "ZI_");
        g("ju",                 "ZI_XU_");
        g("je",                 "ZI_LE_");
        g("jo",                 "ZI_XO_");
        g("ka",                 "KA_");
        g("ki",                 "KI_");
        g("ku",                 "KU_");
        g("ke",                 "KE_");
        g("ko",                 "KO_");
        g("la",                 "RA_");
        g("li",                 "RI_");
        g("lu",                 "RU_");
        g("le",                 "RE_");
        g("lo",                 "RO_");
        g("ma",                 "MA_");
        g("mi",                 "MI_");
        g("mu",                 "MU_");
        g("me",                 "ME_");
        g("mo",                 "MO_");
        g("na",                 "NA_");
        g("ni",                 "NI_");
        g("nu",                 "NU_");
        g("ne",                 "NE_");
        g("no",                 "NO_");
        g("pa",                 "PA_");
        g("pi",                 "PI_");
        g("pu",                 "PU_");
        g("pe",                 "PE_");
        g("po",                 "PO_");
        g("ra",                 "RA_");
        g("ri",                 "RI_");
        g("ru",                 "RU_");
        g("re",                 "RE_");
        g("ro",                 "RO_");
        g("sa",                 "SA_");
        g("si",                 "SI_");
        g("su",                 "SU_");
        g("se",                 "SE_");
        g("so",                 "SO_");
        g("ta",                 "TA_");
        g("ti",                 "TI_");
        g("tu",                 "TU_");
        g("te",                 "TE_");
        g("to",                 "TO_");
        g("wa",                 "WA_");
        g("wi",                 "QU_LI_");
        g("wu",                 "QU_");
        g("we",                 "QU_LE_");
        g("wo",                 "QU_LO_");
        g("ya",                 "YA_");
        g("yi",                 "QI_");
        g("yu",                 "YU_");
        g("ye",                 "QI_QE_");
        g("yo",                 "YO_");
        g("za",                 "ZA_");
        g("zi",                 "ZI_");
        g("zu",                 "ZU_");
        g("ze",                 "ZE_");
        g("zo",                 "ZO_");
        g("a",                  "QA_");
        g("i",                  "QI_");
        g("u",                  "QU_");
        g("e",                  "QE_");
        g("o",                  "QO_");
        g("b",                  "BU_");
        g("c",                  "KU_");
        g("d",                  "DO_");
        g("f",                  "HU_");
        g("g",                  "GU_");
        g("h",                  "HH_");
        g("j",                  "ZI_XU_");
        g("k",                  "KU_");
        g("l",                  "RU_");
        g("m",                  "MU_");
        g("nn",                 "NN_");
        g("n",                  "NN_");
        g("p",                  "PU_");
        g("r",                  "RU_");
        g("s",                  "SU_");
        g("t",                  "TO_");
        g("w",                  "QU_");
        g("z",                  "ZU_");
        // cvtjapan gets the fully tokenized string, and self is returned as cvtjapan leaves it.
        cvtjapan();
        return self;
    }
}
