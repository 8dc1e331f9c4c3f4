package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * A superclass for functions with an optional parameter describing a molecule.
 * If no molecule is supplied, the currently processed molecule is represented
 * by this parameter.
 *
 */
abstract class AbstractMoleculeFunction implements ImmutableFunction {

    @Override
    public final int minParameterCount() {
        return 0;
    }

    @Override
    public final int maxParameterCount() {
        return 1;
    }

    @Override
    public final Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        // With no argument the molecule comes from the context. A missing context molecule is an
        // error, not UNDECIDED.
        if (params.isEmpty()) {
            final Molecule mol = context.molecule();
            if (mol != null) {
                return evaluate(mol);
            }
            throw new JepException("No input molecule.");
        }
        final Object param = params.get(0);
        // Any argument that is not a Molecule is rejected, null included, since instanceof is
        // false for null.
        if (param instanceof Molecule) {
            return evaluate((Molecule) param);
        }
        throw new JepException("Illegal argument: " + param);
    }


    abstract Object evaluate(final Molecule mol) throws JepException;

}
