package beldetia.nfunk.jep.function;

import beldetia.jep.function.base.ImmutableFunction;
import beldetia.nfunk.jep.ParseException;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Stack;

/**
 * The interface that should be implemented by all postfix commands and operations.
 */
@PublicApi
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public interface PostfixMathCommandI {
    
    /**
     * Truth values are Double constants shared with ImmutableFunction, not Boolean. Functions such
     * as NotFunction return these, and LogicalFunction reads them through its Number branch.
     */
    Double TRUE = ImmutableFunction.TRUE;
    Double FALSE = ImmutableFunction.FALSE;
    Double NAN = ImmutableFunction.NAN;
    
    /**
     * A third logical state beside TRUE and FALSE. LogicalFunction returns it unless another
     * operand decides the result.
     */
    Object UNDECIDED = ImmutableFunction.UNDECIDED;

    /**
     * Whenever implemented, this command will pop a number of parameters off the
     * stack. After performing calculations with those parameters, the result
     * is pushed on to the stack.
     *
     * @param inStack Stack to be used.
     * @throws ParseException Thrown if an error occurs during parsing.
     */
    void run(Stack<Object> inStack) throws ParseException;

    /**
     * Checks that the correct number of parameters is in the stack.
     *
     * @param stack Stack to be used.
     */
    boolean check(Stack<Object> stack);

    /**
     * Returns the number of parameters that this command expects to pop off the stack.
     * A return value of -1 indicates that this command can take any number of
     * parameters.
     */
    int getNumberOfParameters();

    /**
     * The parser calls this method to inform the command about the number of
     * parameters passed to it.
     *
     * @param n Number of parameters.
     */
    void setCurNumberOfParameters(int n);

    /**
     * Returns the command defining the function of this command.
     */
    PostfixMathCommandI getFunction();

}
