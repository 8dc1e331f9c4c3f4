package beldetia.core;

/**
 * Thrown when a sequence (peptide, DNA, RNA) cannot be built from its residue codes. Unchecked:
 * NucleicAcidImport calls the sequence reader from a method that declares only MolFormatException.
 */
public class SequenceBuildingException extends RuntimeException {

    /** The residue code that could not be resolved, or null. */
    private final String errorKey;

    /**
     * @param message the detail message
     */
    public SequenceBuildingException(String message) {
        this(message, null);
    }

    /**
     * @param message the detail message
     * @param errorKey the residue code that could not be resolved
     */
    public SequenceBuildingException(String message, String errorKey) {
        super(message);
        this.errorKey = errorKey;
    }

    /**
     * @return the residue code that could not be resolved, or null if the error has no single code
     */
    public String getErrorKey() {
        return errorKey;
    }
}
