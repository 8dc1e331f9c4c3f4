/*
 * Reads molecules from an array of importers in order, moving to the next importer once the
 * current one returns null. hasNext and getNext share the read-ahead field next: hasNext fills it
 * without consuming it, and getNext returns it (reading first if it is empty) and then clears it.
 * close closes every importer.
 */
package beldetia.util.concurrent.marvin;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.util.concurrent.InputProducer;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * MolInputProducer, default implementation of {@link InputProducer}.
 */
@PublicApi
public class MolInputProducer implements InputProducer<Molecule> {

    private MolImporter[] importers = null;

    /**
     * Position of the importer being read; it only advances when that importer returns null, so a
     * finished importer is never read again.
     */
    private int index = 0;

    /**
     * Molecule read ahead but not yet handed out; null means nothing is buffered.
     */
    private Molecule next = null;

    public MolInputProducer() throws ExecutionException {
        try {
            this.importers = new MolImporter[] {new MolImporter(System.in)};
        } catch (IOException e) {
            throw new ExecutionException(e);
        }
    }

    public MolInputProducer(MolImporter importer) {
        this(new MolImporter[]{importer});
    }

    public MolInputProducer(MolImporter[] importers) {
        this.importers = importers;
    }

    /**
     * Returns whether another molecule can be read from the importers.
     */
    public boolean hasNext() throws InterruptedException, ExecutionException {
        this.setNext();
        return next != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Molecule getNext() throws InterruptedException, ExecutionException {
        try {
            this.setNext();
            return next;
        } finally {
            // Clearing in finally hands each molecule out once: hasNext then getNext returns the
            // same molecule, while two getNext calls in a row return two successive molecules.
            next = null;
        }
    }

    private void setNext() throws ExecutionException {
        try {
            // Stops once a molecule is read or every importer is exhausted; after that, next stays
            // null.
            while (next == null && index < importers.length) {
                next = this.read(importers[index]);
                if (next == null) {
                    index++;
                }
            }
        } catch (IOException e) {
            throw new ExecutionException(e);
        }
    }

    protected Molecule read(MolImporter importer) throws IOException {
        return importer.read();
    }

    /**
     * Closes all importers.
     */
    public void close() throws ExecutionException {
        IOException failure = null;
        for (final MolImporter importer : this.importers) {
            try {
                importer.close();
            } catch (IOException e) {
                // The first failure is kept and later ones are attached as suppressed, so every
                // importer still gets a close attempt before the exception is thrown.
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
    }

}
