package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the argument molecule is a query structure, otherwise returns {@code false}.
 *
 */
public class IsQueryFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        // The molecule's own isQuery flag decides the result.
        return mol.isQuery();
    }

}
