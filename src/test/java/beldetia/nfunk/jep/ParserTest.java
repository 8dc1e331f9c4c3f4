/*
 * Parses Chemical Terms expressions with a fixed context that accepts any variable, reports no
 * implicit multiplication and knows only the abs function. It then walks the resulting trees to
 * check statement splitting, assignment, operator precedence, literals with escapes, vectors and
 * element access. It also checks the errors raised for a misplaced token, early end of input, an
 * unknown function and an unknown character.
 */
package beldetia.nfunk.jep;

import beldetia.jep.function.base.ImmutableFunction;
import beldetia.nfunk.jep.function.AbsFunction;
import beldetia.nfunk.jep.function.AddFunction;
import beldetia.nfunk.jep.function.MultiplyFunction;
import beldetia.nfunk.jep.function.PowerFunction;
import beldetia.nfunk.jep.function.UMinusFunction;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The generated Chemical Terms parser: the tree it builds, and how it rejects bad input.
 */
class ParserTest {

    /** Knows one function, "abs". */
    private static final ParsingContext CONTEXT = new ParsingContext() {
        @Override
        public boolean isAllowedVariable(String name) {
            // Every identifier is accepted as a variable, so x and v parse without being declared.
            return true;
        }

        @Override
        public boolean implicitMul() {
            return false;
        }

        @Override
        public ImmutableFunction getFunction(String name) {
            // Any other name yields null, and the parser then reports it as unknown, as the nosuch
            // case shows.
            return name.equals("abs") ? AbsFunction.INSTANCE : null;
        }
    };

    private static ASTStart parse(String expression) throws ParseException {
        return ParsingContext.parse(expression, CONTEXT, false);
    }

    private static ASTFunNode fun(Node node) {
        // Asserts that the node is a function node and returns it cast, so the tree can be walked
        // one level per line.
        return assertInstanceOf(ASTFunNode.class, node);
    }

    @Test
    void statementsAssignmentsAndOperatorPrecedence() throws ParseException {
        // empty statements (from newlines turned into ';') are skipped
        final ASTStart start = parse("a = 2;; -x^2 + 3 * abs(a) ;");
        // The empty statement between ";;" and the one after the trailing ';' are dropped, leaving
        // the assignment and the sum.
        assertEquals(2, start.jjtGetNumChildren());

        final ASTAssignNode assign = assertInstanceOf(ASTAssignNode.class, start.jjtGetChild(0));
        assertEquals("a", assign.getIdentifier());
        assertEquals(1, assign.jjtGetNumChildren());
        // The assignment keeps its target as an identifier, and its only child is the right-hand
        // side, here the constant 2.
        assertInstanceOf(ASTConstant.class, assign.jjtGetChild(0));

        // (-(x^2)) + (3 * abs(a)): power binds tighter than unary minus, * tighter than +
        final ASTFunNode plus = fun(start.jjtGetChild(1));
        assertSame(AddFunction.INSTANCE, plus.getFunction());
        final ASTFunNode minus = fun(plus.jjtGetChild(0));
        assertSame(UMinusFunction.INSTANCE, minus.getFunction());
        final ASTFunNode power = fun(minus.jjtGetChild(0));
        assertSame(PowerFunction.INSTANCE, power.getFunction());
        assertEquals("x", assertInstanceOf(ASTVarNode.class, power.jjtGetChild(0)).getName());
        final ASTFunNode times = fun(plus.jjtGetChild(1));
        assertSame(MultiplyFunction.INSTANCE, times.getFunction());
        final ASTFunNode abs = fun(times.jjtGetChild(1));
        assertEquals("abs", abs.getName());
        assertSame(AbsFunction.INSTANCE, abs.getFunction());
    }

    @Test
    void literalsVectorsAndElementAccess() throws ParseException {
        // Single- and double-quoted strings both accept backslash escapes, and 1.5e2 reads as
        // 150.0.
        final ASTStart start = parse("'it\\'s'; \"a\\\"b\"; 1.5e2; [1, 2][0][1]; v[1, 2]");
        assertEquals("it's", ((ASTConstant) start.jjtGetChild(0)).getValue().value());
        assertEquals("a\"b", ((ASTConstant) start.jjtGetChild(1)).getValue().value());
        assertEquals(150.0, ((ASTConstant) start.jjtGetChild(2)).getValue().value());

        // x[i][j] and x[i, j] both give one element node: the array, then each index
        final ASTArrayElementNode chained = assertInstanceOf(ASTArrayElementNode.class, start.jjtGetChild(3));
        // [1, 2][0][1] gives the vector literal plus two indexes, three children, rather than
        // nested element nodes.
        assertEquals(3, chained.jjtGetNumChildren());
        assertEquals(2, assertInstanceOf(ASTVectorNode.class, chained.jjtGetChild(0)).jjtGetNumChildren());
        // v[1, 2] gives the variable plus two indexes, again three children.
        assertEquals(3, assertInstanceOf(ASTArrayElementNode.class, start.jjtGetChild(4)).jjtGetNumChildren());
    }

    @Test
    void syntaxErrorsNameTheTokenAndPosition() {
        final ParseException e = assertThrows(ParseException.class, () -> parse("2 +\n * 3"));
        assertTrue(e.getMessage().contains("\"*\" at line 2, column 2"), e.getMessage());

        final ParseException eof = assertThrows(ParseException.class, () -> parse("abs(1"));
        // The unclosed call runs to the end of input, which the message reports as <EOF>.
        assertTrue(eof.getMessage().contains("<EOF>"), eof.getMessage());

        final ParseException unknown = assertThrows(ParseException.class, () -> parse("nosuch(1)"));
        // The unknown function's name is carried into the message.
        assertTrue(unknown.getMessage().contains("nosuch"), unknown.getMessage());

        // a character no token starts with is a lexical error, an Error rather than an exception
        assertThrows(TokenMgrError.class, () -> parse("2 # 3"));
    }
}
