package beldetia.jep.function;

import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.EvaluableNode;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * A superclass for functions with an optional parameter describing a molecule and one
 * string parameter. If no molecule is supplied, the currently processed molecule
 * is represented by this parameter.
 *
 */
abstract class AbstractMoleculeStringFunction implements ImmutableFunction {

    private final String defaultStringValue;

    AbstractMoleculeStringFunction() {
        this(null);
    }

    /**
     * Initialize this function instance
     * @param defaultStringValue the default string parameter. If not null, the string parameter of the function
     * is optional, and if no string parameter value is specified, the default string parameter will be used.
     * If null, the string parameter in the JEP expression is mandatory.
     */
    AbstractMoleculeStringFunction(final String defaultStringValue) {
        this.defaultStringValue = defaultStringValue;
    }

    @Override
    public final int minParameterCount() {
        // The string parameter may be left out only when a default exists. The molecule parameter
        // is always optional.
        return defaultStringValue == null ? 1 : 0;
    }

    @Override
    public final int maxParameterCount() {
        return 2;
    }

    @Override
    public final List<EvaluableNode> manipulateChildren(List<EvaluableNode> children, ImmutableEvaluator evaluator) throws JepException {
        // Rejects an empty argument list up front when there is no default. A lone molecule
        // argument passes this check and fails in evaluate instead.
        if (defaultStringValue == null && children.isEmpty()) {
            throw new JepException("No string argument.");
        }
        return children;
    }

    @Override
    public final Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        Molecule mol = null;
        String string = null;
        // Arguments are matched by type, not position, so their order is free. If a type repeats,
        // the last one wins.
        for (final Object p : params) {
            if (p instanceof String) {
                string = (String) p;
            } else if (p instanceof Molecule) {
                mol = (Molecule) p;
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }
        if (mol == null) {
            mol = context.molecule();
            if (mol == null) {
                throw new JepException("No input molecule.");
            }
        }
        // Falls back to the default string. If both are missing, this raises the same error as
        // manipulateChildren.
        if (string == null) {
            string = defaultStringValue;
            if (string == null) {
                throw new JepException("No string argument.");
            }
        }
        return evaluate(mol, string);
    }


    abstract Object evaluate(final Molecule mol, final String string) throws JepException;

}
