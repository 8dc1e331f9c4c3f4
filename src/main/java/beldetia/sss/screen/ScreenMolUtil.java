/*
 * Thin entry point that fingerprints a molecule with only exploratory bits through
 * ScreenMol.fingerprint.
 */
package beldetia.sss.screen;

import beldetia.struc.Molecule;

public class ScreenMolUtil {

    // calculates only the exploratory bits, with a limited ring search
    public static byte[] getExploratoryFingerprint(Molecule m, int numberOfBytes, int numberOfEdges, int numberOfOnes, boolean calcWithRings, boolean queryMode) {
        // queryMode picks the limit mode: a target that hits the ring limit gets an all-ones
        // array, while a query falls back to no ring info.
        return ScreenMol.fingerprint(m, null, numberOfBytes, numberOfEdges, numberOfOnes, calcWithRings, false, true,
                                     queryMode ? ScreenMol.CalculationLimitMode.CALCULATION_LIMIT_QUERY_MODE : ScreenMol.CalculationLimitMode.CALCULATION_LIMIT_TARGET_MODE);
    }

}
