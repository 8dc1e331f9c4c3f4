package beldetia.naming.s2n;

/**
 * Translates an English chemical compound name into the intermediate
 * Japanese form.
 */
class En2Ja {
	/**
	 * Working name; every step below reads and rewrites it in place.
	 */
	private String self;
	// secondary strings
	private String dest;
	private String tail;

    private static final String[] noat = new String[32];
    
    private static final String[] it = new String[40];
    
    private static final String[] id = new String[120];
    
    /**
     * ie and ka are read in pairs by index, so both arrays must keep the same length.
     */
    private static final String[] ie = new String[22];
    
    private static final String[] ka = new String[22];
    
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
}
