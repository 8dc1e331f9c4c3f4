package beldetia.calculator;

import com.beldetia.common.annotations.PublicApi;

/**
 * A possibly, but not necessarily human readable message describing an issue
 * with the calculator's input or its calculation.
 */
@PublicApi
public interface CalculatorError {
    /**
     * Get the error message.
     * 
     * @return The error message. Not {@code null}.
     */
	String getMessage();
}
