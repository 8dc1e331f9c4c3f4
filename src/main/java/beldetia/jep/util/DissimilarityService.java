package beldetia.jep.util;

import beldetia.struc.Molecule;

/**
 * Creates dissimilarity service.
 */
public interface DissimilarityService {

    /**
     * Calculates dissimilarity between mol1 and mol2 using the method and
     * options.
     *
     * @param method method identifier
     * @param mol1 the first molecule
     * @param mol2 the second molecule
     * @param options options string
     * @return the calculated distance
     * @throws Exception if the calculation fails
     */
    double dissimilarity(String method, Molecule mol1, Molecule mol2, String options) throws Exception;
}
