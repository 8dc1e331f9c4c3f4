package beldetia.marvin.modelling.mm.mmff94;

/**
 * Thrown when the MMFF94 force field cannot be set up: unreadable parameters, atoms without an
 * atom type or interactions without parameters.
 */
public class MMFF94Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MMFF94Exception(String msg) {
		super(msg);
	}

	public MMFF94Exception(String msg, Exception cause) {
		super(msg, cause);
	}
}
