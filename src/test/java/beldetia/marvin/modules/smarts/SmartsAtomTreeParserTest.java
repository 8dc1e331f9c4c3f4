/*
 * Parses single bracketed SMARTS atom expressions and compares the node trees, written out as
 * id(value)[children] strings, with expected shapes. The cases cover operator precedence, the
 * kinds of primitive, recursive SMARTS kept as raw text, malformed input, and a hydrogen check
 * that the screening code runs on the same trees. Only the first atom expression of the input is
 * read.
 */
package beldetia.marvin.modules.smarts;

import beldetia.sss.screen.fpgenerators.GeneratorUtil;
import beldetia.sss.screen.fpgenerators.RecursiveSmartsHydrogenRecogniser;

import org.junit.jupiter.api.Test;

import java.io.StringReader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SMARTS atom expressions parsed into node trees with the ids the screening code reads.
 */
class SmartsAtomTreeParserTest {

    private static SimpleNode parse(String s) throws ParseException {
        // Each call builds a fresh parser over its own reader, so no parser state carries from one
        // case to the next.
        return new SmartsAtomTreeParser(new StringReader(s)).parseSmartsAtomExpression();
    }

    /** The tree as id(value)[children]. */
    private static String tree(SimpleNode n) {
        // Recursion writes the node's id, then its value in parentheses when it has one, then its
        // children space-separated in brackets; a leaf with no value is written as the bare id, as
        // "6(H)" shows for a lone element.
        StringBuilder sb = new StringBuilder().append(n.getId());
        if (n.getValue() != null) {
            sb.append('(').append(n.getValue()).append(')');
        }
        if (n.jjtGetNumChildren() > 0) {
            sb.append('[');
            for (int i = 0; i < n.jjtGetNumChildren(); i++) {
                // The separator goes only between children, so "[a b]" never gets a leading space.
                sb.append(i > 0 ? " " : "").append(tree((SimpleNode) n.jjtGetChild(i)));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @Test
    void precedenceOfTheOperators() throws Exception {
        // ";" binds loosest, then ",", then "&" or juxtaposition, then "!"
        assertEquals("1[2[6(C) 6(N)] 5(H1)]", tree(parse("[C,N;H1]")));
        // Here ',' is the root (id 2) over two conjunctions: the juxtaposition C H2, and N&!+,
        // where '!' (id 4) wraps the charge +. Juxtaposition, '&' and ';' all give id 1, so the
        // two ANDs differ only by where they sit in the tree.
        assertEquals("2[1[6(C) 5(H2)] 1[6(N) 4[5(+)]]]", tree(parse("[CH2,N&!+]")));
        // toSmartsAtom writes the tree back as text, and for this input the text comes back
        // unchanged.
        assertEquals("[C,N;H1]", parse("[C,N;H1]").toSmartsAtom());
    }

    @Test
    void primitives() throws Exception {
        // The isotope 13 becomes its own node ahead of the element, and H4 is read as a hydrogen
        // count (id 5).
        assertEquals("1[7(13) 6(C) 5(H4)]", tree(parse("[13CH4]")));
        // The atom map ":1" ends up as a separate node valued 1 (id 9), placed after X3 and the
        // charge +2.
        assertEquals("1[6(#7) 5(X3) 5(+2) 9(1)]", tree(parse("[#7X3+2:1]")));
        // The chirality mark "@@" gets its own id, 3, between the element and the H count.
        assertEquals("1[6(C) 3(@@) 5(H)]", tree(parse("[C@@H]")));
        assertEquals("1[6(Cl) 5(-)]", tree(parse("[Cl-]")));
        // H is the atom when it comes first without a count
        assertEquals("6(H)", tree(parse("[H]")));
        // With an isotope in front, H is still read as the element hydrogen (id 6), not as a
        // count.
        assertEquals("1[7(2) 6(H)]", tree(parse("[2H]")));
        // After '!' a bare H is read as a property primitive (id 5), not as the element.
        assertEquals("4[5(H)]", tree(parse("[!H]")));
        // the text after the atom is not read
        assertEquals("6(N)", tree(parse("[N](C)C")));
    }

    @Test
    void recursiveSmartsKeepsItsText() throws Exception {
        // The recursive part's inner text, including its own brackets and ';', is stored unparsed
        // as the value of an id 8 node.
        assertEquals("1[6(C) 8(C(=O)[O;H1])]", tree(parse("[C;$(C(=O)[O;H1])]")));
        assertEquals("2[8(c1ccccc1) 8(C(C(C)C)N)]", tree(parse("[$(c1ccccc1),$(C(C(C)C)N)]")));
    }

    @Test
    void malformedExpressions() {
        // A trailing comma, a missing closing bracket and a character no primitive starts with
        // each throw ParseException. The GeneratorUtil helper instead returns null for an unclosed
        // recursive group.
        assertThrows(ParseException.class, () -> parse("[C,]"));
        assertThrows(ParseException.class, () -> parse("[C"));
        assertThrows(ParseException.class, () -> parse("[%]"));
        assertNull(GeneratorUtil.getRecursiveSmartsNode("[C;$(CC]"));
    }

    @Test
    void hydrogenRecognition() {
        // A node counts as possibly hydrogen when an alternative is #1, when it negates something
        // else, or when a recursive expression starts with [H]. An explicit CH3 atom or a
        // recursive CC does not count.
        assertTrue(RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(GeneratorUtil.getRecursiveSmartsNode("[#1,C]")));
        assertTrue(RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(GeneratorUtil.getRecursiveSmartsNode("[!C]")));
        assertTrue(RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(GeneratorUtil.getRecursiveSmartsNode("[$([H]C)]")));
        assertFalse(RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(GeneratorUtil.getRecursiveSmartsNode("[CH3]")));
        assertFalse(RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(GeneratorUtil.getRecursiveSmartsNode("[$(CC)]")));
    }
}
