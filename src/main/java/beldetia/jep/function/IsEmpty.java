package beldetia.jep.function;

import beldetia.jep.ChemFunction;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.Molecule;

import java.util.Stack;

public class IsEmpty extends ChemFunction {
  public IsEmpty() {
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
    // A missing molecule throws above instead of pushing a value, so this always reports on an
    // explicit or current molecule.
    inStack.push(mol.isEmpty());
  }
}
