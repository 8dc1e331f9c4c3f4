package beldetia.jep;

import beldetia.nfunk.jep.ParseException;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.File;

/**
 * The legacy evaluator: compiles expressions with the builtin and user configuration and an
 * optional configuration file. Its package also holds the builtin configuration resource
 * {@code evaluator.xml}.
 *
 * @deprecated use {@link ImmutableEvaluator}
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class Evaluator {

    private final ImmutableEvaluator evaluator;

    /**
     * @param config configuration file; may be null
     * @throws ParseException if the configuration cannot be read
     */
    public Evaluator(File config) throws ParseException {
        try {
            this.evaluator = ImmutableEvaluator.create(config);
        } catch (JepException e) {
            throw new ParseException(e);
        }
    }

    /**
     * @param expression the expression
     * @param contextClass the context the expression is evaluated in; may be null
     * @return the compiled expression
     * @throws ParseException if the expression cannot be compiled
     */
    @SuppressWarnings("removal")
    public <C extends ChemContext> ChemJEP<C> compile(String expression, Class<C> contextClass) throws ParseException {
        try {
            return new ChemJEP<>(evaluator, evaluator.compile(expression, contextClass));
        } catch (JepException e) {
            throw new ParseException(e);
        }
    }
}
