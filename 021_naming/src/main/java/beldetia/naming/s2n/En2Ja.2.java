package beldetia.naming.s2n;

// Translation from English to Japanese names 

class En2Ja {
  private final boolean inv;
  private String self;
  private String dest;
  private String head;
  private String tail;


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

  private static final char[] sy = new char[46];
  private static final String[] es = new String[46];

  private static final String[] noi2 = new String[11];

  private static final String[] noi3 = new String[70];

  private static final String[] i4 = new String[36];

  private static final String[] i5 = new String[25];

  private static final String[] i6 = new String[8];

  private static final String[] i7 = new String[8];

  private static final String[] i8 = new String[2];

  private static final String[] i9 = new String[2];

  private static final String[] i10 = new String[1];

  private static final String[] jr = new String[80];

  private static final String[] jc = new String[80];

  private static final String[] zr = new String[105];

  private static final String[] zc = new String[105];

  private static final String[] noeu = new String[11];

  private static final String[] en = new String[2];
  private static final String[] enok = new String[3];
  private static final String[] yl = new String[9];
  private static final String[] ylok = new String[1];
  private static final String[] ul = new String[4];
  private static final String[] ulok = new String[3];
  private static final String[] va = new String[18];
  private static final String[] num = new String[12];

}
