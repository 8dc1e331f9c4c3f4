package beldetia.sss.screen;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

/**
 * Restricts the path walk of the fingerprint generator, and tells it how to read the aromaticity
 * of the bonds it walks, when the graph stands for more than one structure (a supergraph).
 */
public interface PathFilter {

    /**
     * @param node the atom the walk would step to
     * @param path the atoms of the path walked so far
     * @param length the number of atoms in the path
     * @return true if node may extend the path
     */
    boolean isCompatible(MolAtom node, MolAtom[] path, int length);

    /**
     * @param bond a bond of the graph
     * @return true if the bond is aromatic in some of the structures and not in others
     */
    boolean isAmbiguousAromaticBond(MolBond bond);

    /**
     * Reads the aromaticity of bond b23 when it follows b12 on a path a1-a2-a3.
     * @return 0: the bond's own type, 1: any type, 2: the same aromaticity as b12
     */
    int getLogicalAromaticity(MolAtom a1, MolAtom a2, MolAtom a3, MolBond b12, MolBond b23);
}
