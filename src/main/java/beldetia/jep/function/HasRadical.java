package beldetia.jep.function;

import beldetia.jep.ChemFunction;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.Stack;

/**
 * Molecule property expression for audit of radicals.
 * Target molecule can be specified by implicite or explicite parameter.
 * Returns error if the target molecule cannot be detected.
 *
 */
public class HasRadical extends ChemFunction {

  public HasRadical() {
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
    for (MolAtom atom : mol.getAtomArray()) {
      // Any non-zero radical count on any atom makes the result true; the loop stops at the first
      // such atom, and an empty molecule yields false.
      if (atom.getRadicalCount() != 0) {
        result = true;
        break;
      }
    }
    inStack.push(result);
  }
}
