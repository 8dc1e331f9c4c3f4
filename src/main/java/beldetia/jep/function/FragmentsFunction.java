/*
 * Splits the molecule into fragments and returns the result of convertToFrags.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Splits the argument molecule to fragments.
 *
 */
public class FragmentsFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        return mol.convertToFrags();
    }

}
