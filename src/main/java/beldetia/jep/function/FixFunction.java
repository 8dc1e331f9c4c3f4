/*
 * Runs the structure fixers read from a configuration string on a molecule and returns the same
 * molecule instance it was given.
 */
package beldetia.jep.function;

import beldetia.checkers.FixMode;
import beldetia.checkers.StructureChecker;
import beldetia.checkers.runner.AdvancedCheckerRunner;
import beldetia.checkers.runner.CheckerRunner;
import beldetia.checkers.runner.configuration.reader.ConfigurationReader;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Fixes molecules with the given fix configuration and returns the fixed molecules.
 *
 */
public class FixFunction extends AbstractMoleculeStringFunction {

    @Override
    Object evaluate(Molecule mol, String config) throws JepException {
        ConfigurationReader reader = ConfigurationIOUtility.initializeReader(config);
        CheckerRunner runner = new AdvancedCheckerRunner(reader);
        
        // Checkers whose fix mode is ASK are switched to FIX before the run, so the fix treats
        // them as FIX; other fix modes are left unchanged.
        for (StructureChecker checker : runner.getCheckerConfiguration()) {
            if (FixMode.ASK.equals(checker.getDescriptor().getFixMode())) {
                checker.getDescriptor().setFixMode(FixMode.FIX);
            }
        }
        
        runner.setMolecule(mol);
        runner.fix();
        return mol;
    }

}
