/*
 * Lets a path search over a supergraph reject steps between atoms the supergraph marks as
 * incompatible, and answers aromaticity questions by delegating to the same supergraph.
 */
package beldetia.sss.screen.supergraph;

import beldetia.enumeration.supergraph.Supergraph;
import beldetia.sss.screen.PathFilter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

public class SupergraphPathFilter implements PathFilter {
    
    private final Supergraph supergraph;
    
    public SupergraphPathFilter(Supergraph supergraph) {
        this.supergraph = supergraph;
    }
    
    
    @Override
    public boolean isCompatible(MolAtom node, MolAtom[] path, int length) {
        int i1 = supergraph.indexOf(node);
        // Only paths of length two or more are checked, pairing node with the path atom at
        // position length - 2. Shorter paths are always accepted.
        if (length > 1) {
            int i2 = supergraph.indexOf(path[length - 2]);
            return supergraph.isCompatible(i1, i2);
        }
        return true;
    }
    
    @Override
    public boolean isAmbiguousAromaticBond(MolBond bond) {
        return supergraph.isAmbiguousAromaticBond(bond);
    }

    @Override
    public int getLogicalAromaticity(MolAtom a1, MolAtom a2, MolAtom a3, MolBond b12, MolBond b23) {
        return supergraph.getLogicalAromaticity(a1, a2, a3, b12, b23);
    }
    

}
