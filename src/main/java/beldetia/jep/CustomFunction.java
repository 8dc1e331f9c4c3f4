package beldetia.jep;

import beldetia.jep.function.base.ImmutableFunction;

import com.beldetia.common.annotations.PublicApi;

import java.util.List;
import java.util.Map;

/**
 * Replacement for {@link beldetia.nfunk.jep.function.PostfixMathCommandI PostfixMathCommandI} that is intended to be used with new JEP.
 *
 * @see ImmutableFunction
 * @see beldetia.jep.ChemContext.ProvidesFunction
 */
@PublicApi
public interface CustomFunction {

    /**
     * Shared result values from ImmutableFunction. ChemExpression.isUndecided compares by
     * identity, so return this exact UNDECIDED object rather than an equal one.
     */
    Double TRUE = ImmutableFunction.TRUE;
    Double FALSE = ImmutableFunction.FALSE;
    Double NAN = ImmutableFunction.NAN;
    Object UNDECIDED = ImmutableFunction.UNDECIDED;

    /**
     * If this value is used instead of the minimum or maximum parameter count, then it
     * means that the number of parameters is unlimited for the function.
     *
     * @see #minParameterCount() 
     * @see #maxParameterCount()
     */
    int VARARG = ChemContext.VARARG;

    /**
     * If the number of parameters is variable then this method should return the minimum
     * number of parameters allowed by this function.<br>
     * If any number of parameters are allowed then this method should return 0.
     *
     * @return The minimum number of parameters supported by the function.
     * 
     * @see #VARARG
     */
    int minParameterCount();

    /**
     * If the number of parameters is variable then this method should return the maximum
     * number of parameters allowed by this function.<br>
     * If any number of parameters are allowed then this method should return {@link #VARARG}.
     *
     * @return The maximum number of parameters supported by the function.
     *
     * @see #VARARG
     */
    int maxParameterCount();


    /**
     * The evaluation process of the function.
     *
     * @param properties the properties to be set for this function.
     * @param params the parameters of the function.
     * @param context The context from which the function is evaluated.
     * @return The result of the calculation
     */
    Object evaluate(Map<String, String> properties, List<Object> params, ChemContext context) throws JepException;
}
