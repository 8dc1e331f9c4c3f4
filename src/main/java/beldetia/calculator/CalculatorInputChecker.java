package beldetia.calculator;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Checks a single molecule input for the suitability of a particular calculation.
 *
 * For example whether the structure's format is valid, has valence errors or contains pseudo elements.
 * @see CalculatorInputValidator
 */
@PublicApi
@FunctionalInterface
public interface CalculatorInputChecker extends Function<Molecule, List<CalculatorError>>, TaggedCalculatorInputChecker {
    /**
     * @param mol molecule to be checked for
     * @return a possibly empty list of {@link CalculatorError}s describing the issues with the input.
     */
    @Override
    List<CalculatorError> apply(Molecule mol);

    /**
     * @param calculator the calculator to check the input for - in this case the context is irrelevant
     * @param mol molecule to be checked for
     * @return a possibly empty list of {@link CalculatorError}s describing the issues with the input.
     */
    @Override
    default List<CalculatorError> apply(TaggedCalculator calculator, Molecule mol) {
        // The calculator is ignored, so the same checks apply to every calculator.
        return apply(mol);
    }

    /**
     * @param errorMessage the error message to be reported by this checker if it fails validation
     * @param isValid the validation checker - returns true if validation was successful
     * @return a validation function that will hold for a particular notion of validity
     * indicated by the provided `isValid` condition.
     */
    static CalculatorInputChecker of(String errorMessage, Predicate<Molecule> isValid) {
        // The error list is built once and shared by every failing call.
        List<CalculatorError> error = List.of((CalculatorError) () -> errorMessage);
        // The predicate returns true for valid input. A failure gives exactly one error carrying
        // the given message.
        return (mol) -> isValid.test(mol) ? List.of() : error;
    }

    /**
     * @param maximumHeavyAtoms maximum number of 'heavy atoms'/'non-hydrogen atoms' allowed
     * @return a validation function that determines whether a molecule exceeds the maximum number of heavy atoms
     */
    static CalculatorInputChecker heavyAtomLimit(int maximumHeavyAtoms) {
        // A negative limit disables the check, so it always returns an empty list.
        return (Molecule mol) -> HeavyAtomLimitChecker.checkHeavyAtomLimit(maximumHeavyAtoms, mol);
    }

    /**
     * @param checkers the checkers whose validations should be used
     * @return a single validator that performs the validations of all of the checkers
     *   provided as first argument.
     */
    static CalculatorInputChecker combine(Collection<? extends CalculatorInputChecker> checkers) {
        // Errors come in the order of the checkers. The collection is read on every call rather
        // than copied, so later changes to it take effect.
        return (Molecule mol) ->
                checkers.stream().map(c -> c.apply(mol))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());
    }
}
