package beldetia.naming.s2n;

import beldetia.marvin.io.MolExportException;
import beldetia.naming.util.HttpException;

import java.io.IOException;

/**
 * Structure to name conversion failed: the structure is not supported, or a look-up it needs failed.
 */
public class NameExportException extends MolExportException {
	public NameExportException(String message) {
		super(message);
	}

	public NameExportException(RuntimeException cause) {
		super(cause.getMessage(), cause);
	}

	public NameExportException(String message, RuntimeException cause) {
		super(message, cause);
	}

	public NameExportException(String message, IOException cause) {
		super(message, cause);
	}

	public NameExportException(String message, HttpException cause) {
		super(message, cause);
	}
}
