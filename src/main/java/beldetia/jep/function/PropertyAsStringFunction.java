/*
 * Reads a molecule property as text through MPropHandler. The property key comes from the "key"
 * entry of the configuration map and is handed to the base class as the string argument.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.ConfigurableFunction;
import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import java.util.Map;

/**
 * Extracts a property of a molecule (or a reaction) as a string. 
 */
public class PropertyAsStringFunction 
        extends AbstractMoleculeStringFunction
        implements ConfigurableFunction {

    /**
     * If the map has no "key" entry, null is passed on as the key.
     */
    public PropertyAsStringFunction(Map<String, String> properties) {
        super(properties.get("key"));
    }

    @Override
    public Object evaluate(Molecule mol, String propkey) throws JepException {
        return MPropHandler.getPropertyString(mol, propkey);
    }
}
