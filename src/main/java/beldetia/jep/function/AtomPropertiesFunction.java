package beldetia.jep.function;

import beldetia.jep.EvaluatorUtils;
import beldetia.jep.JepException;
import beldetia.jep.function.base.ConfigurableFunction;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A class implementing the atomproperties function which provides information
 * about the atoms in a molecule. By default, each numeric property will be
 * returned in an array containing all atoms (unless an atom index is provided
 * as a function parameter). The property to be returned can be selected as a
 * (string) function parameter or as a static parameter.
 *
 */
public class AtomPropertiesFunction implements ConfigurableFunction, ImmutableFunction {

    public static final String CHARGE = "charge";
    public static final String HCOUNT = "hcount";
    public static final String CONNECTIONS = "connections";
    public static final String VALENCE = "valence";
    public static final String RADICAL_COUNT = "radicalcount";
    public static final String ATNO = "atno";
    public static final String MAP = "map";
    public static final String AROM = "arom";

    /**
     * The property name from the static parameters. It may be null; the name then has to come as a
     * string argument.
     */
    private final String property;
    /**
     * Resolved once in the constructor, so an unknown static name fails at construction. It is
     * transient; getCalculator() rebuilds it from property whenever it is null.
     */
    private final transient Function<MolAtom, Double> calculator;

    /**
     * Creates a new instance of this function object.
     * @param properties A {@link Map} containing the static string parameters
     * for this function.
     * @throws beldetia.jep.JepException If any static parameter value is
     * invalid.
     *
     */
    public AtomPropertiesFunction(final Map<String, String> properties) throws JepException {
        final String property = properties.get("property");
        this.property = property;
        calculator = property != null ? getCalculator(property) : null;
    }

    /**
     * Returns the min number of arguments expected by this function.
     * @return the min number of parameters expected
     *
     */
    @Override
    public int minParameterCount() {
        return 0;
    }

    /**
     * Returns the max number of arguments expected by this function.
     * @return the max number of parameters expected
     *
     */
    @Override
    public int maxParameterCount() {
        return 3;
    }

    /**
     * {@inheritDoc }
     *
     */
    @Override
    public Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        Molecule mol = null;
        Function<MolAtom, Double> calculator = getCalculator();
        final List<Integer> indeces = new ArrayList<>();
        MolAtom atom = null;

        // Reversed scan, so for repeated string or molecule arguments the first one in the call
        // wins. Indices are collected last-argument-first and put back in order when results are
        // written.
        for (final Object p : EvaluatorUtils.inReverse(params)) {
            // A null argument makes the whole result NaN.
            if (p == null) {
                return NAN;
            } else if (p instanceof String) {
                calculator = getCalculator((String) p);
            } else if (p instanceof Number) {
                indeces.add(((Number) p).intValue());
            } else if (p instanceof int[]) {
                final int[] array = (int[]) p;
                for (int i = array.length - 1; i >= 0; i--) {
                    indeces.add(array[i]);
                }
            } else if (p instanceof Molecule) {
                mol = (Molecule) p;
            } else if (p instanceof MolAtom) {
                atom = (MolAtom) p;
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }
        // An atom argument overrides indices and the molecule and yields a single value.
        if (atom == null) {
            // Without an explicit index the context atom is used if one is set; -1 marks no atom.
            if (indeces.isEmpty()) {
                final Integer p = context.atom();
                if (p != null && p != -1) {
                    indeces.add(p);
                }
            }
            if (mol == null) {
                mol = context.molecule();
            }
            if (mol == null) {
                return UNDECIDED;
            }
            // With no indices and no context atom, every atom is used. They are added in
            // descending order to match the reversed collection.
            if (indeces.isEmpty()) {
                final int atomCount = mol.getAtomCount();
                for (int i = atomCount - 1; i >= 0; i--) {
                    indeces.add(i);
                }
            }
            // A single index gives a scalar, not a one-element array.
            if (indeces.size() == 1) {
                return calculator.apply(mol.getAtom(indeces.get(0)));
            } else {
                final double[] results = new double[indeces.size()];
                for (int i = 0; i < results.length; i++) {
                    // Writing from the end undoes the reversed collection. For example, the call
                    // (2, 5) collects indices [5, 2] and returns [value(2), value(5)].
                    results[results.length - (i + 1)] = calculator.apply(mol.getAtom(indeces.get(i)));
                }
                return results;
            }
        } else {
            return calculator.apply(atom);
        }
    }

    private Function<MolAtom, Double> getCalculator() throws JepException {
        if (calculator != null) {
            return calculator;
        }
        return property != null ? getCalculator(property) : null;
    }

    /**
     * Names are matched case-insensitively; an unknown name throws.
     */
    private static Function<MolAtom, Double> getCalculator(final String propertyName) throws JepException {
        final Function<MolAtom, Double> function;
        switch (propertyName.toLowerCase()) {
            case CHARGE:
                function = (MolAtom atom) -> (double) atom.getCharge();
                break;
            case HCOUNT:
                function = (MolAtom atom) -> (double) atom.getExplicitHcount() + atom.getImplicitHcount();
                break;
            case CONNECTIONS:
                // Bonds in the graph plus implicit hydrogens, each implicit hydrogen counted as
                // one connection.
                function = atom -> (double) atom.getBondCount() + atom.getImplicitHcount();
                break;
            case VALENCE:
                function = (MolAtom atom) -> (double) atom.getValence();
                break;
            case RADICAL_COUNT:
                function = (MolAtom atom) -> (double) atom.getRadicalCount();
                break;
            case ATNO:
                function = (MolAtom atom) -> (double) atom.getAtno();
                break;
            case MAP:
                function = (MolAtom atom) -> (double) atom.getAtomMap();
                break;
            case AROM:
                // Aromaticity is returned as the TRUE or FALSE constants, not as a count.
                function = (MolAtom atom) -> atom.hasAromaticBond() ? TRUE : FALSE;
                break;
            default:
                throw new JepException("Atomic property not implemented: " + propertyName);
        }
        return function;
    }

}
