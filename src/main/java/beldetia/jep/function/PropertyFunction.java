/*
 * Returns a molecule property as a Double when it is a number or a string that parses as one, and
 * returns it unchanged otherwise.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.ConfigurableFunction;
import beldetia.struc.Molecule;

import java.util.Map;

/**
 * Extracts a property of a molecule (or a reaction) as an object.
 */
public class PropertyFunction 
        extends AbstractMoleculeStringFunction
        implements ConfigurableFunction {

    public PropertyFunction(Map<String, String> properties) {
        super(properties.get("key"));
    }

    @Override
    public Object evaluate(Molecule mol, String propkey) throws JepException {
        // For example, Integer 7 gives 7.0, "3.5" gives 3.5, "abc" stays "abc", and a missing
        // property gives null.
        Object prop = mol.getPropertyObject(propkey);
        Double propval = null;
        if (prop != null) {
            if (prop instanceof Number) {
                propval = ((Number) prop).doubleValue();
            } else if (prop instanceof String) {
                try {
                    propval = Double.valueOf((String) prop);
                } catch (NumberFormatException e) {
                    propval = null;
                }
            }
        }
        return (propval != null) ? propval : prop;
    }
}
