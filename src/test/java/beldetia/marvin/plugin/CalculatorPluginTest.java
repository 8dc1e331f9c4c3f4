/*
 * Exercises the input checks a calculator plugin runs in checkMolecule: a heavy-atom limit set on
 * one plugin, default per-tag limits switched on for every tagged calculator, and a valence check.
 * Each failing check surfaces as PluginInputCheckerException. The global checker is cleared in a
 * finally block, so the default limits do not reach other tests.
 */
package beldetia.marvin.plugin;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import beldetia.calculator.CalculatorInputValidator;
import beldetia.calculator.CalculatorTag;
import beldetia.calculator.HeavyAtomLimitChecker;
import beldetia.calculator.TaggedCalculator;
import beldetia.formats.MolImporter;
import beldetia.marvin.calculations.RefractivityPlugin;
import beldetia.struc.Molecule;

import java.util.Set;

import org.junit.jupiter.api.Test;

class CalculatorPluginTest {

    @Test
    void heavyAtomLimitRejectsALargerMolecule() throws Exception {
        RefractivityPlugin plugin = new RefractivityPlugin();
        // With a limit of 3, CCO (three heavy atoms) passes and CCCO (four) fails, so a count
        // equal to the limit is allowed.
        plugin.addHeavyAtomLimitChecker(3);
        assertDoesNotThrow(() -> plugin.checkMolecule(MolImporter.importMol("CCO")));
        PluginInputCheckerException e = assertThrows(PluginInputCheckerException.class,
                () -> plugin.checkMolecule(MolImporter.importMol("CCCO")));
        assertEquals("Heavy atom limit exceeded. It cannot be over 3.", e.getMessage());
    }

    @Test
    void defaultLimitsComeFromTheResource() throws Exception {
        HeavyAtomLimitChecker checker = HeavyAtomLimitChecker.defaultChecker();
        Molecule big = MolImporter.importMol("C".repeat(301));
        // A 301-carbon chain breaks the default limit for the 3D polarizability tag but not the
        // one for LOGS. For a violated limit apply gives one result, and otherwise an empty one.
        assertEquals(1, checker.apply(TaggedCalculator.of(CalculatorTag.POLARIZABILITY_GEOM3D), big).size());
        assertEquals(0, checker.apply(TaggedCalculator.of(CalculatorTag.LOGS), big).size());
        // installed globally, the limit applies to a plugin reporting the tag
        RefractivityPlugin plugin = new RefractivityPlugin() {
            @Override
            public Set<CalculatorTag> tags() {
                return CalculatorTag.POLARIZABILITY_GEOM3D.asSet();
            }
        };
        TaggedCalculator.enableDefaultHeavyAtomLimits();
        try {
            assertThrows(PluginInputCheckerException.class, () -> plugin.checkMolecule(big));
        } finally {
            // Setting the global checker back to null keeps the default limits from leaking into
            // later tests in the same JVM.
            TaggedCalculator.setGlobalChecker(null);
        }
    }

    @Test
    void valenceCheckerIsFoundAndRejectsPentavalentNitrogen() throws Exception {
        RefractivityPlugin plugin = new RefractivityPlugin();
        plugin.addInputChecker(CalculatorInputValidator.BasicChecker.VALENCE);
        // The charge-separated nitro form has normal valences and passes.
        assertDoesNotThrow(() -> plugin.checkMolecule(MolImporter.importMol("CC[N+](=O)[O-]")));
        Molecule nitro = MolImporter.importMol("CC[N+](=O)[O-]");
        // In SMILES order atoms 2 and 4 are N+ and O-, and bond 3 is the N-O- single bond.
        // Clearing both charges and making that bond double gives CCN(=O)=O with a pentavalent
        // nitrogen.
        nitro.getAtom(2).setCharge(0);
        nitro.getAtom(4).setCharge(0);
        nitro.getBond(3).setType(2);
        // The molecule's own valence options allow traditional nitrogen, yet the plugin's valence
        // check still rejects the structure.
        nitro.setValenceCheckOptions(new beldetia.core.calculations.valencecheck.ValenceCheckOptions.Builder().setTraditionalNitrogenAllowed(true).build());
        assertThrows(PluginInputCheckerException.class, () -> plugin.checkMolecule(nitro));
    }
}
