package beldetia.calculator;

import beldetia.struc.Molecule;

/**
 * Valence check of the calculators, applied by {@link CalculatorInputValidator.BasicChecker#VALENCE}
 * after the molecule's own valence check. Implementations are found through
 * {@code META-INF/services/beldetia.calculator.CalculatorValenceChecker}.
 */
public interface CalculatorValenceChecker {

    /**
     * @param mol the molecule to check
     * @return true if the molecule has a valence that the calculations can't handle
     */
    boolean check(Molecule mol);
}
