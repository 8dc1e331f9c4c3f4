/*
 * Runs the structure checkers described by a configuration string against a molecule and returns
 * the total error count as an int. The superclass supplies the molecule, falling back to the
 * context molecule, and requires the string because no default value is set.
 */
package beldetia.jep.function;

import beldetia.checkers.result.DefaultStructureCheckerResult;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.checkers.runner.AdvancedCheckerRunner;
import beldetia.checkers.runner.CheckerRunner;
import beldetia.checkers.runner.configuration.reader.ConfigurationReader;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * Function checkerror, counts the errors found by the structure checkers
 * described by the given checker configuration.
 *
 */
public class CheckErrorCountFunction extends AbstractMoleculeStringFunction {

    private static final long serialVersionUID = 1L;

    @Override
    Object evaluate(final Molecule mol, final String config) throws JepException {
        final ConfigurationReader reader = ConfigurationIOUtility.initializeReader(config);
        final CheckerRunner runner = new AdvancedCheckerRunner(reader);
        runner.setMolecule(mol);
        final List<StructureCheckerResult> results = runner.checkAndWait();
        int totalErrors = 0;
        for (StructureCheckerResult result : results) {
            // Results that report their own error count add that count; any other result adds one
            // per flagged atom and bond, with a null list counting as zero, so 2 atoms and 1 bond
            // add 3.
            if (result instanceof DefaultStructureCheckerResult) {
                totalErrors += ((DefaultStructureCheckerResult) result).getErrorCount();
            } else {
                final int atoms = result.getAtoms() != null ? result.getAtoms().size() : 0;
                final int bonds = result.getBonds() != null ? result.getBonds().size() : 0;
                totalErrors += atoms + bonds;
            }
        }
        return totalErrors;
    }
}
