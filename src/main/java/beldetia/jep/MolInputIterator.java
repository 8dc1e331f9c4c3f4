/*
 * Yields molecules from a list of importers built from the CLQ, reading each importer until it
 * returns null before moving to the next. The importers are created on the first request, and
 * IOExceptions are rethrown as IllegalArgumentException.
 */
package beldetia.jep;

import beldetia.common.util.AbstractIterator;
import beldetia.common.util.CLQ;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.util.config.ConfigUtils;

import java.io.IOException;

class MolInputIterator extends AbstractIterator<Molecule> {

    private final CLQ clq;
    private final boolean ignoreError;
    /**
     * Stays null until the first computeNext call.
     */
    private MolImporter[] importers = null;
    private int i = 0;

    MolInputIterator(final CLQ clq, final boolean ignoreError) {
        this.clq = clq;
        this.ignoreError = ignoreError;
    }

    @Override
    protected Molecule computeNext() {
        if (importers == null) {
            try {
                importers = ConfigUtils.getTargetMolImporters(clq);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        Molecule mol = null;

        if ((mol = nextMolecule(importers[i])) != null) {
            return mol;
        }

        // current importer is exhausted, move on to the next one
        while (++i < importers.length) {
            if ((mol = nextMolecule(importers[i])) != null) {
                return mol;
            }
        }

        // Reached only when the current importer and every importer after it have returned null.
        return endOfData();
    }

    private Molecule nextMolecule(final MolImporter mi) {
        try {
            return ConfigUtils.readMol(mi, ignoreError);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
