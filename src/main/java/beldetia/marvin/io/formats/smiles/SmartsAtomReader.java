package beldetia.marvin.io.formats.smiles;

import beldetia.struc.MolAtom;

/**
 * Converts a text segment holding exactly one SMARTS or SMILES atom into a MolAtom.
 */
public interface SmartsAtomReader {

    /**
     *
     * @param source a SMARTS/SMILES segment which contains a single MolAtom in SMARTS or SMILES style. 
     * Example of valid sources: 
     * C1=CH1
     * %23$(CC%24)
     * 
     * @return NULL if string is not a MolAtom
     */
    MolAtom readSmartsAtom(String source);    
    
}
