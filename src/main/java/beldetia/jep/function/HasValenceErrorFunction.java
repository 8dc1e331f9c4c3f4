package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the molecule has a valence error, otherwise returns {@code false}.
 *
 */
public class HasValenceErrorFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        // The valence check is run on mol itself before the error flag is read.
        mol.valenceCheck();
        return mol.hasValenceError();
    }
    
}
