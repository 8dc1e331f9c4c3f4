/*
 * Runs the structure checkers from a configuration string against a molecule and returns the
 * string "passed" when no results come back, or "failed" followed by a name and description for
 * each result.
 */
package beldetia.jep.function;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.checkers.runner.AdvancedCheckerRunner;
import beldetia.checkers.runner.CheckerRunner;
import beldetia.checkers.runner.configuration.reader.ConfigurationReader;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

import java.util.List;

public class CheckFunction extends AbstractMoleculeStringFunction {

    @Override
    Object evaluate(final Molecule mol, final String config) throws JepException {
        final ConfigurationReader reader = ConfigurationIOUtility.initializeReader(config);
        final CheckerRunner runner = new AdvancedCheckerRunner(reader);
        runner.setMolecule(mol);
        List<StructureCheckerResult> results = runner.checkAndWait();
        StringBuilder sb = new StringBuilder();
        if (results.size() > 0) {
            for (StructureCheckerResult structureCheckerResult : results) {
                // Prefers the custom name from the result's source descriptor and falls back to
                // the result's own name when that is null.
                String name = structureCheckerResult.getSource().getDescriptor().getCustomName();
                if (name == null) {
                    name = structureCheckerResult.getName();
                }
                sb.append(", " + name + ": " + structureCheckerResult.getDescription());
            }
        }
        // Two results A and B give "failed, A: descA, B: descB", because each appended entry
        // begins with ", ".
        return results.size() > 0 ? "failed" + sb : "passed";
    }

}
