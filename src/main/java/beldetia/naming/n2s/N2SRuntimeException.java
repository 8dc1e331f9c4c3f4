package beldetia.naming.n2s;

/**
 * An unchecked failure inside name to structure conversion; {@code NameToStructure.importName} reports it as a
 * {@link beldetia.naming.NameFormatException}.
 */
public class N2SRuntimeException extends RuntimeException {
	public N2SRuntimeException(String message) {
		super(message);
	}
}
