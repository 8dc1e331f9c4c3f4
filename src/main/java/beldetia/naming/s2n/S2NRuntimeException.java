package beldetia.naming.s2n;

/**
 * An unchecked failure inside structure to name conversion; {@link StructureToName} reports it as a
 * {@link NameExportException}.
 */
public class S2NRuntimeException extends RuntimeException {
	public S2NRuntimeException(String message) {
		super(message);
	}

	public S2NRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The structure has a feature that naming does not support. */
	public static class UnsupportedStructureException extends S2NRuntimeException {
		public UnsupportedStructureException(String message) {
			super(message);
		}

		/** For an atom that is no element (query atom, R-group, alias). */
		public static UnsupportedStructureException unsupportedPseudoAtom(int atno) {
			return new UnsupportedStructureException("Unsupported pseudo atom (atomic number " + atno + ")");
		}
	}

	/** Naming ran into a state it should never reach. */
	public static class UnexpectedFailure extends S2NRuntimeException {
		public UnexpectedFailure(String message) {
			super(message);
		}

		public UnexpectedFailure(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
