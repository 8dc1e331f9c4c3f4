package beldetia.jep.function;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

/**
 * Function 'agentcount'. Returns the number of agents of a molecule. If the molecule does not represent a reaction,
 * -1 is returned.
 *
 */
public class AgentCountFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(final Molecule mol) {
        // The cast is made only after isReaction has confirmed a reaction molecule.
        return mol.isReaction() ? ((RxnMolecule) mol).getAgentCount() : -1;
    }

}
