package beldetia.marvin.alignment;

/**
 * Enumerates maximum common substructure mappings of two molecules.
 */
interface MCSCalculator {

    /** @return the mappings, best first */
    Iterable<MCSResult> create();
}
