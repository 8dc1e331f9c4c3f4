package beldetia.naming.s2n;

class En2Ja
{	private static final String [] va = new String[18];


	private String self;
	private String head;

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
						if(tok[i].substring(endptr[i]+3,endptr[i]+3+va[iv].length()).equals(va[iv])){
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

}
