package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.nfunk.jep.function.PostfixMathCommand;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Properties;

/**
 * Base class for user defined custom functions.
 *
 * @deprecated see {@link beldetia.jep.function.base.ImmutableFunction}
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class ChemFunction extends PostfixMathCommand {

    private static final long serialVersionUID = -3446599636099344973L;

    /**
     * {@code getInt(p)} tries to convert p to an integer.<p>
     * If the conversion fails, a
     * {@link beldetia.nfunk.jep.ParseException ParseException} is thrown.
     */
    public static int getInt(Object p) throws ParseException {
        try {
            return EvaluatorUtils.getInt(p);
        } catch (JepException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Constructor. numberOfParameters Number of (variable) parameters for
     * custom function
     */
    public ChemFunction(int numberOfParameters) {
        // Both counts come from PostfixMathCommand; the current count starts equal to the declared
        // one.
        this.numberOfParameters = numberOfParameters;
        curNumberOfParameters = numberOfParameters;
    }

    /**
     * Does nothing by default; subclasses override it to read their properties.
     */
    protected void setParameters(Properties params) throws ParseException {

    }

    private EvaluationContext context = null;

    void setContext(EvaluationContext context) {
        this.context = context;
    }

    /**
     * Context starts null, so calling this before setContext throws NullPointerException.
     */
    public Object callback(String method, Object arg) {
        return context.chemContext().callback(method, arg);
    }
}
