package beldetia.jep.function;

import beldetia.struc.Molecule;

/**
 * Function 'bondcount'. Returns the number of explicit bonds of a molecule.
 * Implicit hydrogens are counted as single bonds.
 *
 */
public class BondCountFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(final Molecule mol) {
        // Each implicit hydrogen adds one, as if it were an explicit single bond.
        return mol.getBondCount() + mol.getImplicitHcount();
    }

}
