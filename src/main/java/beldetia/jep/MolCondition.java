package beldetia.jep;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * Interface to be implemented by test functions, eg. "isValid(x)", working on
 * molecules.
 */
@PublicApi
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public interface MolCondition {

    /**
     * Reading options from a string description.
     *
     * @param parameters The switches of the function in a single string.
     *
     * @throws ConditionException exception in parsing parameters, or in any
     *             other condition specific session
     */
    void setParameters(String parameters) throws ConditionException;

    /**
     * Execute the condition checking code on a molecule.
     *
     * @param mol The molecule to be checked
     *
     * @return If condition check passed
     *
     * @throws ConditionException exception in evaluating the condition, not
     *             including if the input is not correct, that is what a false
     *             return value shows.
     */
    boolean check(final Molecule mol) throws ConditionException;
}
