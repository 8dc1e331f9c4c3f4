/*
 * Declares D2S input-side factories only: a record reader over a MolInputStream and an import
 * module, with no export counterpart.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface D2SService {

    MRecordReader createD2SRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createD2SImport() throws MolFormatException;
}
