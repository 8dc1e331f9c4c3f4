/*
 * Evaluates an atom expression on each atom of the target, or on the given subset, and keeps the n
 * best results in sorted order, where n is the size argument or 1. Multiplying by sign makes one
 * ascending insertion serve both minimum and maximum. It returns the values, or the atom indices
 * when inds is set.
 */
package beldetia.jep.function;

import beldetia.jep.ChemExpression;
import beldetia.jep.EvaluatorUtils;
import beldetia.jep.JepException;
import beldetia.jep.context.AtomContext;
import beldetia.struc.Molecule;

import java.util.Arrays;

/**
 * Superclass of atom based Min/Max functions.
 * The function returns the extreme atomic values or the atom indices (if the size argument exists they are arrays).
 */

public class MinMaxEvaluatorFunction extends AtomEvaluatorFunction
{
	
    /**
     * 1 keeps the smallest values and -1 the largest.
     */
    private final double sign;
    private final boolean inds;

    public MinMaxEvaluatorFunction(double sign, boolean inds) {
        this.sign = sign;
        this.inds = inds;
    }

    @Override
    protected Object evaluate(ChemExpression<AtomContext> innerExpression, 
            Molecule target, int[] atoms, Object arg) throws JepException {
        // NaN marks a slot that is still empty.
        double[] values = (arg != null) ? new double[EvaluatorUtils.getInt(arg)] : new double[1];
        Arrays.fill(values, Double.NaN);
        int n = values.length;
        int[] indices = inds ? new int[n] : null;
        if (indices != null) {
            Arrays.fill(indices, -1);
        }
        int size = (atoms != null) ? atoms.length : target.getAtomCount();
        for (int i = 0; i < size; i++) {
            int atom = (atoms != null) ? atoms[i] : i;
            AtomContext innerContext = new AtomContext();
            innerContext.setMolecule(target);
            innerContext.setAtom(atom);
            double r = innerExpression.evaluateDouble(innerContext);
            // NaN results are skipped. A value goes into the first empty slot or before the first
            // larger one, and later slots shift down, so on ties the earlier atom comes first.
            // Example: sign -1, n=2, values 2, 5, 3 give [-2], then [-5, -2], then [-5, -3].
            if (!Double.isNaN(r)) {
                r = r * sign;
                for (int j = 0; j < n; j++) {
                	if (Double.isNaN(values[j])) {
                        values[j] = r;
                        if (indices != null) {
                            indices[j] = atom;
                        }
                        break;
                    } else if (r < values[j]) {
                        for (int k = n - 1; k > j; k--) {
                            values[k] = values[k - 1];
                            if (indices != null) {
                                indices[k] = indices[k - 1];
                            }
                        }
                        values[j] = r;
                        if (indices != null) {
                            indices[j] = atom;
                        }
                        break;
                    }
                }
            }
        }
        // Sign is undone only on filled slots; unfilled ones stay NaN, and their indices stay -1.
        for (int i = 0; i < n && !Double.isNaN(values[i]); i++) {
             values[i] = values[i] * sign;
        }
        if (indices != null) {
            // A size above 1 returns an array; otherwise a single boxed value.
            return (n > 1) ? indices : indices[0];
        } else {
            return (n > 1) ? values : values[0];
        }
    }
}
