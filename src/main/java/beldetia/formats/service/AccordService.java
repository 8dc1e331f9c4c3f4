/*
 * Declares one factory for an Accord import module; creation may throw MolFormatException.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.marvin.io.MolImportModule;

public interface AccordService {

    MolImportModule createAccordImport() throws MolFormatException;
}
