/*
 * Evaluates an atom-context expression once per atom of a target molecule and returns the values
 * as a double array. manipulateChildren compiles a string-literal argument ahead of time. evaluate
 * sorts the runtime parameters into target, atom indexes, condition or compiled expression, and
 * one extra argument, then delegates to the protected evaluate.
 */
package beldetia.jep.function;

import beldetia.jep.ChemExpression;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.context.AtomContext;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableNode;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Evaluates an atom context expression for each selected atom of a molecule.
 * </p>
 *
 */
public class AtomEvaluatorFunction implements ImmutableFunction {

    @Override
    public int minParameterCount() {
        return 1;
    }

    @Override
    public int maxParameterCount() {
        return VARARG;
    }


    /**
     * A null atoms array visits every atom from 0 to getAtomCount()-1; otherwise result[i] belongs
     * to atoms[i], so atoms {4, 1} give atom 4's value first. A new AtomContext per atom keeps
     * each evaluation's molecule and atom separate.
     */
    protected Object evaluate(final ChemExpression<AtomContext> innerExpression, final Molecule target, final int[] atoms, final Object arg) throws JepException {
        final int size = atoms != null ? atoms.length : target.getAtomCount();

        final double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            final int atom = atoms != null ? atoms[i] : i;
            final AtomContext innerContext = new AtomContext();
            innerContext.setMolecule(target);
            innerContext.setAtom(atom);

            result[i] = innerExpression.evaluateDouble(innerContext);
        }
        return result;
    }

    @Override
    public List<EvaluableNode> manipulateChildren(final List<EvaluableNode> children, final ImmutableEvaluator evaluator) throws JepException {
        // Only the first StringValue child is replaced, and in a copy, so the caller's list is not
        // changed; with no string child the original list is returned.
        for (int i = 0; i < children.size(); i++) {
            final EvaluableNode child = children.get(i);
            if (child instanceof AnyValue.StringValue) {
                final ArrayList<EvaluableNode> copy = new ArrayList<>(children);
                copy.set(i, new AnyValue.UnsafeValue(evaluator.compile(((AnyValue.StringValue) child).value(), AtomContext.class)));
                return copy;
            }
        }
        return children;
    }

    @Override
    public Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        int n = 0;
        final int c = params.size() - 1;
        Molecule target = null;
        final List<Object> list = new ArrayList<>(params.size());
        // Scans from the last parameter down and stores non-molecules in reverse; when several
        // molecules are present, the earliest one ends up as target because later assignments
        // overwrite. Since && binds tighter than ||, n counts every MolAtom plus every Number
        // except one in the last position.
        for (int i = c; i >= 0; i--) {
            final Object p = params.get(i);
            if (p instanceof Molecule) {
                target = (Molecule) p;
            } else {
                list.add(p);
                if (i < c && p instanceof Number || p instanceof MolAtom) {
                    n++;
                }
            }
        }
        if (target == null) {
            target = context.molecule();
        }
        int[] atoms = null;
        if (n > 0) {
            atoms = new int[n];
        }
        int t = 0;
        ChemExpression<AtomContext> innerExpression = null;
        String condition = null;
        Object arg = null;
        // Walking list backwards restores the original order. A Number becomes an atom index
        // unless it is the last parameter, which then becomes arg: ("cond", 2, 5) gives atoms {2}
        // and arg 5, while ("cond", 2, 5, mol) gives atoms {2, 5}.
        for (int i = list.size() - 1; i >= 0; i--) {
            final Object p = list.get(i);
            if ((i > 0 || params.get(c) instanceof Molecule) && p instanceof Number) {
                atoms[t++] = ((Number) p).intValue();
            } else if (p instanceof MolAtom) {
                if (target == null) {
                    target = ((MolAtom) p).getParent();
                }
                final int index = target.indexOf((MolAtom) p);
                if (index == -1) {
                    throw new JepException("atom parameter does not belong to the target molecule");
                }
                atoms[t++] = index;
            } else if (p instanceof int[]) {
                atoms = (int[]) p;
            } else if (p instanceof String) {
                condition = (String) p;
            } else if (p instanceof ChemExpression<?>) {
                @SuppressWarnings("unchecked")
                final ChemExpression<AtomContext> cast = (ChemExpression<AtomContext>) p;
                innerExpression = cast;
            } else {
                if (arg != null) {
                    throw new JepException("Illegal argument: " + p);
                }
                arg = p;
            }
        }
        // Target is still null only when no molecule was passed, the context has none, and no
        // MolAtom supplied its parent.
        if (target == null) {
            return UNDECIDED;
        }
        if (condition == null && innerExpression == null) {
            throw new JepException("No filtering condition specified.");
        }
        if (innerExpression == null) {
            innerExpression = context.evaluator().compile(condition, AtomContext.class);
        }
        return evaluate(innerExpression, target, atoms, arg);
    }

}
