package beldetia.nfunk.jep.function;

import beldetia.nfunk.jep.ParseException;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.Serializable;
import java.util.Stack;

/**
 * Base of the stack-based (legacy) functions: it keeps the declared and the current number of
 * parameters; subclasses implement {@link #run(Stack)}.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class PostfixMathCommand implements PostfixMathCommandI, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Number of parameters the function takes; -1 for any number.
     */
    protected int numberOfParameters;

    /**
     * Number of parameters of the current call, set by the caller before {@link #run(Stack)}.
     */
    protected int curNumberOfParameters;

    public PostfixMathCommand() {
        numberOfParameters = 0;
        curNumberOfParameters = 0;
    }

    /**
     * True if the current count fits the declared one and the stack holds that many values.
     */
    @Override
    public boolean check(Stack<Object> stack) {
        if (numberOfParameters != -1 && curNumberOfParameters != numberOfParameters) {
            return false;
        }
        return stack.size() >= curNumberOfParameters;
    }

    /**
     * Subclasses pop their parameters and push the result; this base has no function to run.
     */
    @Override
    public void run(Stack<Object> inStack) throws ParseException {
        throw new ParseException("run() is not implemented by " + getClass().getName());
    }

    @Override
    public int getNumberOfParameters() {
        return numberOfParameters;
    }

    @Override
    public void setCurNumberOfParameters(int n) {
        curNumberOfParameters = n;
    }

    @Override
    public PostfixMathCommandI getFunction() {
        return this;
    }
}
