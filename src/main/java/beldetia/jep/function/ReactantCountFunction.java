package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

/**
 * ReactantCountFunction returns number of reactants in a (single-step) reaction or -1 if this is not a reaction.
 */
public class ReactantCountFunction extends AbstractMoleculeFunction {
    
    @Override
    Object evaluate(Molecule mol) throws JepException {
        return mol.isReaction() ? ((RxnMolecule) mol).getReactantCount() : -1;
    }
}
