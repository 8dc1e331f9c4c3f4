package beldetia.calculations.clean;

import beldetia.marvin.modelling.debug.DebugPrinter;

import java.util.BitSet;

/**
 * A function of a block-structured variable vector that an optimizer can minimize. The optimizer
 * writes the variables into {@link #getVariablesScratch()} and asks for the value and gradient with
 * {@link #GetFunction(BitSet)}; the gradient is returned in {@link #getGradientsScratch()}.
 */
public interface FunctionOptimization {

	/** @return the number of variables per block (per atom, 3 for Cartesian coordinates) */
	int GetBlockSize();

	/**
	 * Evaluates the function. Flag bits: 0 the value, 1 the gradient (into
	 * {@link #getGradientsScratch()}), 2 a numeric instead of an analytic gradient, 3 take the
	 * variables from {@link #getVariablesScratch()} first.
	 * @return the function value
	 */
	double GetFunction(BitSet funcFlags);

	/** @return the debug printer, or null */
	DebugPrinter getDebug();

	/** @return the gradient vector, filled by {@link #GetFunction(BitSet)} */
	double[] getGradientsScratch();

	/** @return the variable vector, filled with the current state */
	double[] getVariablesScratch();
}
