package beldetia.calculator;

import java.util.List;

/**
 * Calculator API.
 *
 * A {@link Calculator} is converting an input (e.g. {@link beldetia.struc.Molecule}) to an
 * output (e.g. {@link double}) using some algorithm(s).
 *
 * @param <T> Input type (e.g. {@link beldetia.struc.Molecule}).
 * @param <R> Output type.
 */
public interface Calculator<T, R> extends TaggedCalculator {
    /**
     * A formatted representation of the current object in preferred format
     * (such as molfile, smiles, or just text).
     * @return the formatter
     */
    CalculatorFormatter getFormatter();

    /**
     * Checks the input without performing the conversion to output.
     * @param t the input
     * @return a possibly empty list of {@link CalculatorError}s describing the issues with the input.
     */
    List<CalculatorError> check(T t);

    /**
     * Does the conversion from T type input to R type output.
     * Method {@link #check} should be performed before beginning a calculation.
     * If check fails then it throws a {@link IllegalArgumentException},
     * that normally nobody should catch.
     *
     * @param t the input
     * @return the output
     * @throws IllegalArgumentException in case of input validation failure
     */
    R calculate(T t) throws IllegalArgumentException;

    /**
     * Asks a running calculation to stop; calculators that can't be stopped ignore it.
     */
    default void cancel() {
    }

}
