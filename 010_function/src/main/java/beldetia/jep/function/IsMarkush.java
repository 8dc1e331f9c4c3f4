package beldetia.jep.function;

import beldetia.enumeration.ExpansionUtilHelper;
import beldetia.jep.ChemFunction;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.Molecule;

import java.util.Stack;

/**
 * Molecule property expression for audit of molecules for Markush symbols.
 * Target molecule can be specified by implicite or explicite parameter.
 * Returns error if the target molecule cannot be detected.
 *
 */
public class IsMarkush extends ChemFunction {
  public IsMarkush() {
    super(-1);
  }

  public void run(Stack inStack) throws ParseException {
    Molecule mol = null;
    boolean result = false;
    Object param;
    for (int i = curNumberOfParameters-1; i >= 0; --i) {
      param = inStack.pop();
      if (param instanceof Molecule) {
        mol = (Molecule)param;
      } else {
        throw new ParseException("Illegal argument: "+param);
      }
    }
    // try to use current molecule if direct molecule wasn't specified
    if (mol == null) {
      mol = (Molecule)callback("mol", null);
      if (mol == null) {
        throw new ParseException("No input molecule.");
      }
    }
    // The Markush test is left to the enumeration helper; this function only resolves which
    // molecule to test, and a missing molecule throws rather than yielding false.
    result = ExpansionUtilHelper.isMarkushMolecule(mol);
    inStack.push(result);
  }
}
