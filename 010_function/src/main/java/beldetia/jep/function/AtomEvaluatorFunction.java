package beldetia.jep.function;

import beldetia.jep.ChemJEP;
import beldetia.jep.EvaluatorFunction;
import beldetia.jep.context.AtomContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.nfunk.jep.function.PostfixMathCommandI;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Evaluates an inner atom expression for each selected atom of a target molecule and pushes one
 * double per atom.
 */
public class AtomEvaluatorFunction extends EvaluatorFunction {
  protected ChemJEP innerJEP = null;
  protected AtomContext innerContext = new AtomContext();
  protected Molecule target = null;
  protected int[] atoms = null;
  protected Object arg = null;

  public AtomEvaluatorFunction() {
    super(-1);
  }

  protected AtomEvaluatorFunction newInstance() {
    return new AtomEvaluatorFunction();
  }

  /**
   * Result order follows atoms when set, otherwise atom index order; e.g. atoms {4,1} gives the
   * value for atom 4, then atom 1.
   */
  protected Object evaluate() throws ParseException {
    int i = 0;
    int nat = (atoms!=null)?atoms.length:target.getAtomCount();
    double[] result = new double[nat];
    for (; i < nat; ++i) {
      int a = (atoms!=null)?atoms[i]:i;
      innerContext.setAtom(a);
      result[i] = innerJEP.evaluate_double(innerContext);
    }
    return result;
  }

  public void run(Stack inStack) throws ParseException {
    Object param;
    int last = curNumberOfParameters-1;
    ArrayList params = new ArrayList(curNumberOfParameters);
    int nAtomParams = 0;
    boolean molLast = false;
    target = null;
    atoms = null;
    arg = null;
    for (int i = last; i >= 0; --i) {
      param = inStack.pop();
      if (param instanceof Molecule) {
        target = (Molecule)param;
        if (i == last) molLast = true;
      } else {
        params.add(param);
        // && binds tighter than ||, so a Number counts as an atom index unless it was popped
        // first, while a MolAtom always counts.
        if (i<last && param instanceof Number || param instanceof MolAtom) ++nAtomParams;
      }
    }
    // try to use current molecule if direct molecule wasn't specified
    if (target == null) {
      target = (Molecule)callback("mol", null);
    }
    // Sized by the counting loop so every Number and MolAtom stored below has a slot.
    if (nAtomParams>0) atoms = new int[nAtomParams];

    // ----- go through parameters -----
    int k=0;
    String formula = null;
    for (int i = params.size()-1; i >= 0; --i) {
      param = params.get(i);
      // Index 0 of params holds the earliest popped non-molecule parameter; a Number there is
      // taken as an atom index only when a molecule was popped before it.
      if ((i>0 || molLast) && param instanceof Number) {
        // atom index parameter (special case: skip first parameter)
        atoms[k++] = getInt(param);
      } else if (param instanceof MolAtom) {
        // atom reference parameter
        MolAtom atom = (MolAtom)param;
        if (target == null) target = (Molecule)atom.getParent(); // use the parent of the first matching atom
        int atomIndex = target.indexOf((MolAtom)param);
        if (atomIndex == -1) {
          // atom reference doesn't belong to this molecule anymore
          throw new ParseException("atom parameter does not belong to the target molecule");
        }
        atoms[k++] = atomIndex;
      } else if (param instanceof int[]) {
        // last array of int is the array of indices
        atoms = (int[])param;
      } else if (param instanceof String) {
        formula = (String)param;
      } else {
        // Only one extra argument of another type is accepted per run; a second one is rejected.
        if (arg != null) {
          throw new ParseException("Illegal argument: "+param);
        }
        arg = param;
      }
    }

    if (target != null) {
      if (formula != null) {
        if (innerJEP == null) {
          // Compiled only on the first run; later runs reuse it whatever formula they pass.
          innerJEP = compile(formula, AtomContext.class);
        }
        innerContext.setMolecule(target);
        Object result = evaluate();
        innerContext.setMolecule(null);
        // clean parameters
        target = null;
        atoms = null;
        arg = null;
        inStack.push(result);
      } else {
        throw new ParseException("No filtering condition specified.");
      }
     } else inStack.push(UNDECIDED);
  }

  /**
   * Hands out a new instance each time so per-call fields are not shared; subclasses override
   * newInstance to keep their own type.
   */
  public PostfixMathCommandI getFunction() {
    AtomEvaluatorFunction fun = newInstance();
    fun.setJEP(getJEP());
    fun.setEvaluator(getEvaluator());
    return fun;
  }
}
