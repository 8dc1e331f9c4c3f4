package beldetia.nfunk.jep;

import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;

import java.io.StringReader;

/**
 * Parse context used to parse expressions.
 */
public interface ParsingContext {

    /**
     * Parse expression into AST.
     *
     * @param expression the expression
     * @param context parsing context
     * @param dumpTree debug printing
     * @return root of the AST tree
     * @throws ParseException if the expression is not valid, or could not be
     *      parsed into AST
     */
    static ASTStart parse(String expression, ParsingContext context,
            boolean dumpTree) throws ParseException {
        // A fresh Parser is created per call and reads the whole expression from a StringReader.
        final ASTStart parsedTree =
                new Parser(new StringReader(expression))
                        .parseStream(context);

        // The dump runs only after a successful parse. The same tree object is returned either
        // way.
        if (dumpTree) {
            parsedTree.jjtAccept(new ParserDumpVisitor(), null);
        }
        return parsedTree;
    }

    /**
     * Tells if the returned variable is allowed by the parsing context.
     *
     * @param name variable name
     * @return true if the parsing contexts allows the variable
     */
    boolean isAllowedVariable(String name);

    /**
     * Tells whether the context uses implicit multiplication.
     *
     * @return true of implicit multiplication is allowed
     */
    boolean implicitMul();

    /**
     * Create string value.
     *
     * @param value the string value
     * @return the value as AnyValue
     */
    default AnyValue createString(String value) {
        return new AnyValue.StringValue(value);
    }

    /**
     * Create number value.
     *
     * @param value number value to be converted to the number type in the
     *          parse context
     * @return the converted value
     */
    default AnyValue createNumber(double value) {
        // Literals reach this method already as double. An override can change the numeric type
        // but cannot recover precision lost in that conversion.
        return new AnyValue.DoubleValue(value);
    }

    /**
     * Tells if the context has a function with the given name.
     *
     * @param name function name
     * @return true if the context will contain the function
     */
    default boolean hasFunction(String name) {
        // Kept consistent with getFunction by delegating to it; an override of either should keep
        // the two in agreement.
        return getFunction(name) != null;
    }

    /**
     * Return the function with the given name.
     *
     * @param name the function name
     * @return the function or null if it is not in the context
     */
    ImmutableFunction getFunction(String name);

}
