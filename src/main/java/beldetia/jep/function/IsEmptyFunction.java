package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the argument molecule is empty, otherwise returns {@code false}.
 *
 */
public class IsEmptyFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        // Molecule.isEmpty alone decides the result.
        return mol.isEmpty();
    }
    
}
