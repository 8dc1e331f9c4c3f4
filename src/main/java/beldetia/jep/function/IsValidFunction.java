package beldetia.jep.function;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.checkers.runner.BasicCheckerRunner;
import beldetia.checkers.runner.CheckerRunner;
import beldetia.checkers.runner.configuration.reader.ActionStringBasedConfigurationReader;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * Returns {@code true} if the argument molecule is valid,
 * otherwise returns {@code false}.
 * A molecule is valid, if there is no warning or error 
 * after applying the check specified by the second argument.
 *
 */
public class IsValidFunction extends AbstractMoleculeStringFunction {

    public IsValidFunction() {
        super("");
    }

    @Override
    Object evaluate(Molecule mol, String config) throws JepException {
        // The config string is read as action strings, one configuration for this run.
        CheckerRunner runner = new BasicCheckerRunner(new ActionStringBasedConfigurationReader(config));
        
        runner.setMolecule(mol);
        List<StructureCheckerResult> results = runner.checkAndWait();
        
        // The molecule is valid only when the check gives no result at all; a single warning or
        // error makes it false.
        return results.isEmpty();
    }

}
