package beldetia.core.spi;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Service that adds explicit hydrogen atoms or folds them back into implicit counts. Implementations
 * are found with {@link ServiceLoader}, registered in
 * {@code META-INF/services/beldetia.core.spi.HydrogenizeIface}.
 */
public interface HydrogenizeIface {

    /**
     * Adds explicit hydrogen atoms for the implicit ones.
     *
     * @param mol the molecule graph
     * @param atoms the atoms to hydrogenize, or null for all
     * @param flags selects which hydrogens are added
     * @return true if the molecule changed
     */
    boolean addHAtoms(MoleculeGraph mol, MolAtom[] atoms, int flags);

    /**
     * Removes explicit hydrogen atoms and adds them to the implicit counts of their neighbours.
     *
     * @param mol the molecule graph
     * @param atoms the atoms whose hydrogens are removed, or null for all
     * @param flags selects which hydrogens are kept
     * @return true if the molecule changed
     */
    boolean removeHAtoms(MoleculeGraph mol, MolAtom[] atoms, int flags);

    /**
     * @return the first registered implementation, or null if none is registered
     */
    static HydrogenizeIface instanceOrNull() {
        Iterator<HydrogenizeIface> it = ServiceLoader.load(HydrogenizeIface.class).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
