package beldetia.marvin.calculations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.license.LicenseException;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Sigma values by partial equalization of orbital electronegativity, chi = a + b q + c q^2, with
 * the parameters (a, b, c): H 7.17, 6.24, -0.56; C sp3 7.98, 9.18, 1.88; C sp2 8.79, 9.32, 1.51;
 * O sp3 14.18, 12.92, 1.39; six rounds, each bond moving (chi(hi) - chi(lo)) / chi+(lo) / 2^k,
 * chi+ = a + b + c (H 20.02). Worked out round by round on paper (benzene, round 1: each C-H
 * moves (8.79 - 7.17) / 20.02 / 2 = 0.04046 to carbon; after six rounds q(C) = -0.06176,
 * chi(C) = 8.79 - 9.32 x 0.06176 + 1.51 x 0.06176^2 = 8.2202). Ethanol ends at q = -0.04183
 * (CH3), 0.04138 (CH2), -0.39528 (O). Pi values: chi(pi) = 5.60 + 8.93 q + 2.94 q^2 for a
 * trigonal carbon.
 */
class OrbitalElectronegativityPluginTest {

    private static OrbitalElectronegativityPlugin plugin(String smiles, String type) throws Exception {
        OrbitalElectronegativityPlugin plugin = new OrbitalElectronegativityPlugin();
        Properties p = new Properties();
        p.setProperty("type", type);
        plugin.setParameters(p);
        plugin.setMolecule(MolImporter.importMol(smiles));
        BehindLicence.run(plugin, "oen", "calcCharges");
        return plugin;
    }

    @Test
    void runRefusesWithoutLicence() throws Exception {
        OrbitalElectronegativityPlugin plugin = new OrbitalElectronegativityPlugin();
        plugin.setParameters(new Properties());
        plugin.setMolecule(MolImporter.importMol("CCO"));
        assertThrows(LicenseException.class, plugin::run);
    }

    @Test
    void ethanolSigma() throws Exception {
        OrbitalElectronegativityPlugin plugin = plugin("CCO", "sigma, pi");
        assertEquals(7.5993, (Double) plugin.getResult("sigma", 0), 1e-4);
        assertEquals(8.3631, (Double) plugin.getResult("sigma", 1), 1e-4);
        assertEquals(9.2902, (Double) plugin.getResult("sigma", 2), 1e-4);
        // no pi orbitals in ethanol
        assertTrue(Double.isNaN(plugin.getPiOEN(0)));
        assertEquals("", plugin.getResultAsString("pi", 0, plugin.getResult("pi", 0)));
    }

    @Test
    void benzeneSigmaAndPi() throws Exception {
        OrbitalElectronegativityPlugin plugin = plugin("c1ccccc1", "sigma,pi");
        for (int i = 0; i < 6; i++) {
            assertEquals(8.2202, plugin.getSigmaOEN(i), 1e-4);
            // symmetric ring: no pi charge moves, chi(pi) = a
            assertEquals(5.60, plugin.getPiOEN(i), 1e-9);
        }
    }

    @Test
    void piChargeFlowsToTheMoreElectronegativeEnd() throws Exception {
        // formaldehyde: round 1 moves (8.52 - 5.60) / (5.60 + 8.93 + 2.94) / 2 = 0.08357 to O
        OrbitalElectronegativityPlugin plugin = plugin("C=O", "pi");
        assertTrue(plugin.getPiOEN(0) > 5.60 && plugin.getPiOEN(1) < 8.52);
        assertThrows(Exception.class, () -> plugin("CCO", "delta"));
    }
}
