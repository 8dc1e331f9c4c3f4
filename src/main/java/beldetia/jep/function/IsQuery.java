package beldetia.jep.function;

import beldetia.jep.ChemFunction;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.Molecule;

import java.util.Stack;

/**
 * Molecule property expression for audit of query atoms and bonds.
 * Target molecule can be specified by implicite or explicite parameter.
 * Returns error if the target molecule cannot be detected.
 *
 */
public class IsQuery extends ChemFunction {
  public IsQuery() {
    super(-1);
  }

  public void run(Stack inStack) throws ParseException {
    Molecule mol = null;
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
    // True when query atoms or bonds are present; a missing molecule throws rather than yielding
    // false, so contexts must supply one.
    inStack.push(mol.isQuery());
  }
}
