package beldetia.naming.s2n;

import beldetia.naming.util.HttpException;

/**
 * The service asked knows no name (or number) for the structure.
 */
public class NoKnownNameException extends NameExportException {
	public NoKnownNameException(String message, HttpException cause) {
		super(message, cause);
	}
}
