package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

/**
 * ProductCountFunction returns the number of products in a (single-step) reaction, or -1 if this is not a reaction.
 */
public class ProductCountFunction extends AbstractMoleculeFunction {
    
    /**
     * Non-reactions give -1, so 0 means a reaction with no products.
     */
    @Override
    Object evaluate(Molecule mol) throws JepException {
        return (mol.isReaction()) ? ((RxnMolecule) mol).getProductCount() : -1;
    }
}
