package beldetia.jep.function;

import beldetia.core.calculations.ElementalAnalysisCalc;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.Molecule;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Performs elemental analysis using {@link ElementalAnalysisCalc} class.
 *
 */
public class ElementalAnalysisFunction implements ImmutableFunction {

    /** The function used when no function name is given; null if none. */
    private final String defaultFunction;

    public ElementalAnalysisFunction() {
        this(Map.of());
    }

    /**
     * @param properties {@code function}: the name of the function used when the call names none
     *        (as {@code mass} for {@code mass()})
     */
    public ElementalAnalysisFunction(Map<String, String> properties) {
        defaultFunction = properties.get("function");
    }

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        // No upper limit is given here; every parameter is scanned in the loop below.
        return VARARG;
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        String formula = null;
        String functionName = defaultFunction;
        Function<ElementalAnalysisCalc, Object> function = functionName != null ? getFunction(functionName) : null;
        Integer atno = null;
        
        // Each string is tried as a function name first, a whole number is an atomic number (for
        // atomCount), and any other string is taken as the formula. If several of one kind are
        // given, the last one wins.
        for (Object p : params) {
            if (p instanceof String) {
                String name = (String) p;
                Function<ElementalAnalysisCalc, Object> fun = getFunction(name);
                if (fun != null) {
                    function = fun;
                    functionName = name;
                } else if (name.matches("[0-9]+")) {
                    atno = Integer.valueOf(name);
                } else {
                    formula = name;
                }
            } else {
                // Only strings are accepted, so a number or molecule argument fails here.
                throw new JepException("Illegal argument: " + p);
            }
        }
        
        // Both a formula (else the molecule of the context) and a function name are required;
        // with neither the formula error comes first.
        Molecule mol = formula == null ? context.molecule() : null;
        if (formula == null && mol == null) {
            throw new JepException("Formula parameter is not set.");
        }
        if (function == null) {
            throw new JepException("Function parameter is not set.");
        }
        
        // A new calculator is made for each call, so nothing carries over between evaluations.
        ElementalAnalysisCalc ea = new ElementalAnalysisCalc();
        if (formula != null) {
            ea.setMolecule(formula);
        } else {
            ea.setMolecule(mol);
        }
        if (atno != null) {
            if (!"atomCount".equals(functionName)) {
                throw new JepException("Illegal argument: " + atno);
            }
            return ea.atomCount(atno);
        }
        return function.apply(ea);
    }
    
    /**
     * Returns null for an unknown name, which the caller reads as the formula. A formula spelled
     * like one of these names therefore can never be used as a formula.
     */
    private static Function<ElementalAnalysisCalc, Object> getFunction(String function) {
        Function<ElementalAnalysisCalc, Object> result;
        switch (function) {
            case "atomCount":
                result = ElementalAnalysisCalc::atomCount;
                break;
            case "dotDisconnectedFormula":
                result = ElementalAnalysisCalc::dotDisconnectedFormula;
                break;
            case "dotDisconnectedFormulaWithGrouping":
                result = ElementalAnalysisCalc::dotDisconnectedFormulaWithGrouping;
                break;
            case "dotDisconnectedIsotopeFormula":
                result = ElementalAnalysisCalc::dotDisconnectedIsotopeFormula;
                break;
            case "exactMass":
                result = ElementalAnalysisCalc::exactMass;
                break;
            case "exactMassPrecision":
                result = ElementalAnalysisCalc::exactMassPrecision;
                break;
            case "formula":
                result = ElementalAnalysisCalc::formula;
                break;
            case "isotopeFormula":
                result = ElementalAnalysisCalc::isotopeFormula;
                break;
            case "mass":
                result = ElementalAnalysisCalc::mass;
                break;
            case "massPrecision":
                result = ElementalAnalysisCalc::massPrecision;
                break;
            default:
                result = null;
        }
        return result;
    }

}
