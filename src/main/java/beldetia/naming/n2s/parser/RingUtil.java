package beldetia.naming.n2s.parser;

import beldetia.common.util.IntVector;
import beldetia.naming.n2s.N2SUtilLegacy;
import beldetia.naming.n2s.lexer.data.ComplexLocant;
import beldetia.naming.n2s.lexer.data.LocantList;

class RingUtil {
    /**
     * Returns the max number of primed locants
     *
     */
    protected static int getMaxParent(LocantList ll) {
        // Every entry must be a ComplexLocant; an empty list gives 0.
        int ret = 0;
        for (int i = 0; i < ll.size(); i++) {
            ComplexLocant li = (ComplexLocant) ll.getLocant(i);
            ret = Math.max(li.getFirstLocant().getPrimes(), ret);
            ret = Math.max(li.getSecondLocant().getPrimes(), ret);
        }
        return ret;
    }

    /**
     * Appends the atom to the end of the string and the atom number to the atom numbers.
     * 
     */
    public static void appendAtom(StringBuilder strbuff, StringBuilder numbering, String str, int number) {
        strbuff.append(str);
        // Each number is followed by ';', so three atoms give "1;2;3;".
        numbering.append(number + ";");
    }
    
    /**
     * Append atom to vector of atom numberings
     */
    protected static void appendAtom(StringBuilder strbuff, IntVector atomnumbers, String str, int number) {
        strbuff.append(str);
        atomnumbers.add(number);
    }

    /**
     * Add a bridge to the given structure.
     * Appends bridge as branch between the two atoms. (Assumes atom number starts with parent)
     * Appends a chain of atoms with length len, between the two atoms.
     * The name of the atoms is the given atom, the
     * numbering of the atoms starts at the startnum.
     */
    public static void appendBridge(StringBuilder strbuff, StringBuilder numbering, int parent1, int parent2, int len, 
            int ringNum, String atom, int startnum) {
        String numberinString = numbering.toString();
        int index1 = getIndexInString(numberinString, parent1);
        int index2 = getIndexInString(numberinString, parent2);

        // Ring numbers above 9 use the two-digit SMILES form "%nn"; 12 gives "%12".
        String ringIndex = ringNum > 9 ? "%" + ringNum : "" + ringNum;
        StringBuilder numbers = new StringBuilder();
        StringBuilder bridge;

        // With len 0 only the ring-closure digit is added, bonding the two parent atoms directly.
        if (len == 0) {
            bridge = new StringBuilder(ringIndex);
        } else {
            bridge = new StringBuilder("(");
            for (int i = 0; i < len; i++) {
                // Bridge atoms are numbered startnum, startnum+1 and so on. With len 2, ringNum 3
                // and "C", the bridge is "(CC3)".
                appendAtom(bridge, numbers, atom, startnum++);
            }
            bridge.append(ringIndex).append(')');
        }

        // Both positions were taken from the numbering before it changes; the numbering is updated
        // last.
        insertString(strbuff, ringIndex, index2);
        insertString(strbuff, bridge, index1);
        insertString(numbering, numbers, index1);
    }

    /**
    * Add a bridge to the given structure.
    * Appends bridge as branch between the two atoms. (Assumes atom number starts with parent)
    * Appends a chain of atoms with length len, between the two atoms.
    * The name of the atoms is the given atom, the
    * numbering of the atoms starts at the startnum.
    */
   protected static void appendBridge(StringBuilder strbuff, IntVector atomnumbers, int parent1, int parent2, int len, 
           int ringNum, String atom, int startnum) {
       // Positions are looked up before any insertion, so both refer to the unchanged vector.
       int index1 = getIndexInString(atomnumbers, parent1);
       int index2 = getIndexInString(atomnumbers, parent2);

       String ringIndex = ringNum > 9 ? "%" + ringNum : "" + ringNum;
       IntVector numbers = new IntVector();
       StringBuilder bridge;

       if (len == 0) {
           bridge = new StringBuilder(ringIndex);
       } else {
           bridge = new StringBuilder("(");
           for (int i = 0; i < len; i++) {
               appendAtom(bridge, numbers, atom, startnum++);
           }
           bridge.append(ringIndex).append(')');
       }

       insertString(strbuff, ringIndex, index2);
       insertString(strbuff, bridge, index1);
       // The bridge numbers go into the vector at the bridge's position, in the same order as in
       // the string.
       insertAtomNumbering(atomnumbers, numbers, index1);
   }

    /**
     * Add a bridge to the given structure.
     * Appends bridge as branch between the two atoms. (Assumes atom number starts with parent)
     * Appends a chain of atoms with length len, between the two atoms,
     * the atoms alternate between the 2 elements of the given String array.
     */
    public static void appendBridge(StringBuilder strbuff, StringBuilder numbering, int parent1, int parent2,
            int len, int ringNum, String atoms[], int startnum, int shift) {
        String numberingString = numbering.toString();
        int index1 = getIndexInString(numberingString, parent1);
        int index2 = getIndexInString(numberingString, parent2);

        String ringIndex = ringNum > 9 ? "%" + ringNum : "" + ringNum;
        StringBuilder numbers = new StringBuilder();
        StringBuilder bridge;

        if (len == 0) {
            bridge = new StringBuilder(ringIndex);
        } else {
            bridge = new StringBuilder("(");
            for (int i = 0; i < len; i++) {
                // Elements alternate starting at atoms[shift%2]. With shift 1 and len 3 this gives
                // atoms[1], atoms[0], atoms[1]. The caller's shift is unchanged.
                String str = atoms[shift++%2];
                appendAtom(bridge, numbers, str, startnum++);
            }
            bridge.append(ringIndex).append(')');
        }
        insertString(strbuff, ringIndex, index2);
        insertString(strbuff, bridge, index1);
        insertString(numbering, numbers, index1);
    }

    /**
     * Add a bridge to the given structure.
     * Appends bridge as branch between the two atoms. (Assumes atom number starts with parent)
     * Appends a chain of atoms with length len, between the two atoms,
     * the atoms alternate between the 2 elements of the given String array.
     */
    protected static void appendBridge(StringBuilder strbuff, IntVector atomnumbers, int parent1, int parent2,
            int len, int ringNum, String atoms[], int startnum, int shift) {
        int index1 = getIndexInString(atomnumbers, parent1);
        int index2 = getIndexInString(atomnumbers, parent2);

        String ringIndex = ringNum > 9 ? "%" + ringNum : "" + ringNum;
        IntVector numbers = new IntVector();
        StringBuilder bridge;

        if (len == 0) {
            bridge = new StringBuilder(ringIndex);
        } else {
            bridge = new StringBuilder("(");
            for (int i = 0; i < len; i++) {
                String str = atoms[shift++%2];
                appendAtom(bridge, numbers, str, startnum++);
            }
            bridge.append(ringIndex).append(')');
        }
        insertString(strbuff, ringIndex, index2);
        insertString(strbuff, bridge, index1);
        // The vector gets the bridge numbers at the same position where the bridge text went in.
        insertAtomNumbering(atomnumbers, numbers, index1);
    }

    /* ******************* Helper methods: the position for the branches can be calculated from the atomnumbers. **/

    /**
     * Returns the position on which the atom with index is in the atomnumbering
     */
    private static int getIndexInString(String numbering, int index) {
        // Positions are 1-based; for "1;2;3;" and index 3 this
        // returns 3. An absent atom gives -1, and a non-numeric entry makes parseInt throw.
        String[] numbers = numbering.split(";");
        for (int i = 0; i < numbers.length; i++) {
            if (Integer.parseInt(numbers[i]) == index) {
                return i +1;
            }
        }
        return -1;
    }

    /**
     * Returns the position on which the atom with index is in the atomnumbering
     */
    private static int getIndexInString(IntVector numbering, int index) {
        // Positions are 1-based here: a match in the first entry returns 1, and an absent atom
        // gives -1.
        for (int i = 0; i < numbering.size(); i++) {
            if (numbering.get(i) == index) {
                return i+1;
            }
        }
        return -1;
    }

    /**
     * Insert the atomnumbers from the child vector into the parent vector,
     * at the given position.
     */
    private static void insertAtomNumbering(IntVector parent, IntVector child, int position) {
        for (int i = 0; i < child.size(); i++) {
            // Child entries go in consecutively from position on, keeping their order.
            parent.add(position + i, child.get(i));
        }
    }

    /**
     * Insert CharSequence into a given StringBuilder,
     * at the given position.
     */
    private static void insertString(StringBuilder parent, CharSequence child, int index) {
        int indexInString = -1;
        // A builder holding ';' is a numbering string, and the insert goes just after the index-th
        // ';'. With fewer separators indexOf gives -1 and the insert lands at 0.
        if (parent.indexOf(";") > -1) {
            indexInString = RingUtil.indexOf(parent, ';', index) + 1;
        } else {
            // can be numbered bracket
            for (indexInString = N2SUtilLegacy.getLastIndexOfElement(parent.toString(), index) + 1; indexInString > 0
                    && (parent.charAt(indexInString - 1) == ')' || parent.charAt(indexInString - 1) == '('); indexInString--);
        }
        parent.insert(indexInString, child);
    }

    /**
     * Returns the index of the given char in the StringBuilder, at the given instance.
     * @param string   The String , in which pattern occurs
     * @param pattern  the pattern to be searched for
     * @param matchIndex which occurrence of the pattern is searched
     * @return position  where the matchIndex-th match occurs in the string,
     *                   or -1 if not that many occurs.
     */
    private static int indexOf(CharSequence string, char pattern, int matchIndex) {
        // For "1;2;3;", ';' and matchIndex 2 this returns 3. With matchIndex 0, a first character
        // other than the pattern returns 0.
        int match = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == pattern) {
                match++;
            }
            if (match == matchIndex) {
                // This is the index we are looking for
                return i;
            }
        }
        // else return -1 to indicate that so much match could not be found.
        return -1;
    }
}
