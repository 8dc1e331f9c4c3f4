package beldetia.jep.function;

import beldetia.jep.ChemFunction;
import beldetia.jep.ConditionException;
import beldetia.jep.MolCondition;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Stack;

/**
 * A function that checks a molecule condition.<br>
 * If no parameter specified, it takes the molecule from callback. If more parameters are given, it throws an exception.
 *
 * @see beldetia.jep.MolCondition
 *
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class MolConditionFunction extends ChemFunction {
	private String id = null;
	private MolCondition condition = null;

	/**
	 * @param	id			Function name used in error messages.
	 */
	public MolConditionFunction(String id, MolCondition condition) throws ParseException {
		super(-1);
		this.id = id;
		this.condition = condition;
	}

	/**
	 * With no parameter the molecule comes from the "mol" callback. A single parameter must be a
	 * Molecule, and more than one is rejected.
	 */
	@Override
	public void run(Stack<Object> s)
		throws ParseException {
		Molecule mol = null;
		if (curNumberOfParameters > 1) {
			throw new ParseException("More than 1 parameters in " + this.id + ": " + curNumberOfParameters);
		} else if (curNumberOfParameters == 1) {
			// Popping consumes the argument, so only the result is left on the stack.
			Object p = s.pop();
			if (p instanceof Molecule) {
				mol = (Molecule)p;
			} else {
				throw new ParseException("Parameter is not a molecule object in " + this.id + ": " + p);
			}
		} else {
			mol = (Molecule)callback("mol", null);
		}
		// A missing molecule gives UNDECIDED without consulting the condition.
		if (mol == null) {
			s.push(UNDECIDED);
			return;
		}
		try {
		    boolean result = this.condition.check(mol);
		    s.push(result ? TRUE : FALSE);
		} catch (ConditionException e) {
		    // Condition failures surface as ParseException to the parser.
		    throw new ParseException(e);
		}
	}

}
