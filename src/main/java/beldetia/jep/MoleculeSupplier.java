/*
 * Hands out at most one molecule from the iterator and caches it for later calls.
 */
package beldetia.jep;

import beldetia.struc.Molecule;

import java.util.Iterator;
import java.util.function.Supplier;

class MoleculeSupplier implements Supplier<Molecule> {

    private final Iterator<Molecule> it;
    private final boolean clone;

    private boolean executed = false;

    private Molecule mol = null;

    MoleculeSupplier(final Iterator<Molecule> it, final boolean clone) {
        this.it = it;
        this.clone = clone;
    }

    @Override
    public Molecule get() {
        // Set even when the iterator had nothing to give.
        executed = true;
        // Only an empty cache pulls from the iterator, so an empty iterator is asked again on
        // later calls.
        if (mol == null) {
            if (it.hasNext()) {
                mol = it.next();
            }
        }
        // With cloning, each caller gets its own copy and the cached molecule stays unchanged.
        return clone && mol != null
                ? mol.clone()
                : mol;
    }

    public boolean isExecuted() {
        return executed;
    }
}
