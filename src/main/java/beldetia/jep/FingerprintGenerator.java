package beldetia.jep;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

/**
 * Interface used to provide a fingerprint representation of a molecule
 */
@PublicApi
public interface FingerprintGenerator {

    /**
     * Returns the integer array representation of the fingerprint
     */
    int[] getFingerprint(Molecule molecule);
}
