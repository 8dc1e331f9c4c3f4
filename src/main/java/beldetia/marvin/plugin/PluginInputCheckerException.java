package beldetia.marvin.plugin;

import beldetia.calculator.CalculatorError;

import com.beldetia.common.annotations.PublicApi;

/**
 * Exception created from an input checker error. Its message is the
 * message of the error, to be displayed on the GUI or CLI.
 *
 */
@PublicApi
public class PluginInputCheckerException extends PluginException {

	/**
	 * Constructs PluginInputCheckerException from the specified error object.
	 *
	 * @param error invalid input error
	 */
	public PluginInputCheckerException(CalculatorError error) {
		// Only the error's message is kept; the error object itself is not stored.
		super(error.getMessage());
	}
}
