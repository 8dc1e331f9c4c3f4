package beldetia.calculator;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.List;

/**
 * Validates a molecule for a given calculator. Return an empty list, never null, when the input is
 * valid.
 */
@PublicApi
public interface TaggedCalculatorInputChecker {

	/**
	 * @return list of errors or an empty list (null is not accepted)
	 */
	List<CalculatorError> apply(TaggedCalculator calculator, Molecule molecule);

}
