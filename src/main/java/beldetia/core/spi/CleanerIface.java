package beldetia.core.spi;

import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Service that computes 2D or 3D coordinates of a molecule. Implementations are found with
 * {@link ServiceLoader}, registered in {@code META-INF/services/beldetia.core.spi.CleanerIface}.
 */
public interface CleanerIface {

    /**
     * Computes coordinates in place.
     *
     * @param mol the molecule graph
     * @param dim the dimension, 2 or 3
     * @param opts clean options, or null for the defaults
     */
    void clean(MoleculeGraph mol, int dim, String opts);

    /**
     * Computes coordinates in place on the given executor.
     *
     * @param mol the molecule
     * @param dim the dimension, 2 or 3
     * @param opts clean options, or null for the defaults
     * @param executor the executor that runs the clean
     * @return true when the clean finished, false when it stopped at its time limit
     */
    Future<Boolean> clean(Molecule mol, int dim, String opts, ExecutorService executor);

    /**
     * @param opts clean options, or null for the defaults
     * @return the time limit of a clean with these options, in milliseconds
     */
    int getTimeLimit(String opts);

    /**
     * @return the first registered implementation
     * @throws IllegalStateException if none is registered
     */
    static CleanerIface instanceOrThrow() {
        Iterator<CleanerIface> it = ServiceLoader.load(CleanerIface.class).iterator();
        if (!it.hasNext()) {
            throw new IllegalStateException("No " + CleanerIface.class.getName() + " implementation found.");
        }
        return it.next();
    }
}
