package beldetia.marvin.io;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;

/**
 * This exception is used to tag the IOException of MolExportModule. It
 * can hold the index of the Molecule which caused the exception.
 * @see MolExportModule
 */
@PublicApi
public class MolExportException extends IOException {

    private int molIndex = -1;

    /**
     * Build an instance of MolExportException.
     * @param s the detail message.
     */
    public MolExportException(String s) {
        super(s);
    }

    /**
     * Build an instance of {@code MolExportException}
     * @param s detail message
     * @param cause {@code Throwable} cause
     */
    public MolExportException(String s, Throwable cause) {
        super(s);
        initCause(cause);
    }

    /**
     * Build an instance of {@code MolExportException}
     * @param cause {@code Throwable} cause
     */
    public MolExportException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }

    /**
     * Set the index of the Molecule responsible for the exception.
     */
    public void setMolIndex(int molIndex) {
        this.molIndex = molIndex;
    }

    /**
     * Get the index of the Molecule responsible for the exception.
     * @return the index of the Molecule responsible for the exception.
     * Returns {@code -1} if the index is not set.
     */
    public int getMolIndex() {
        return molIndex;
    }
}
