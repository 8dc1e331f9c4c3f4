package beldetia.jep.function;

import beldetia.enumeration.MarkushChecker;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the argument molecule is Markush, otherwise returns {@code false}.
 *
 */
public class IsMarkushFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        // Detection is left to MarkushChecker, and the molecule is passed on unchanged.
        return MarkushChecker.isMarkushMolecule(mol);
    }
    
}
