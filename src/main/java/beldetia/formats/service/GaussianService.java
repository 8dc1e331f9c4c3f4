/*
 * Declares factories for cube, gout, xyz and gjf handling: record readers and imports for cube,
 * gout and xyz, and exports for cube, gjf, gjfZ and xyz.
 */
package beldetia.formats.service;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface GaussianService {

    MRecordReader createCubeRecordReader(MolInputStream in, String format) throws IOException;

    MRecordReader createGoutRecordReader(MolInputStream in, String format) throws IOException;

    MRecordReader createXyzRecordReader(MolInputStream in, String format) throws IOException;

    /**
     * Unlike the reader factories, the import and export factories here declare no checked
     * exceptions, so callers need no try block for them.
     */
    MolImportModule createCubeImport();

    MolImportModule createGoutImport();

    MolImportModule createXyzImport();

    MolExportModule createCubeExport(String format);

    MolExportModule createGjfExport(String format);

    MolExportModule createGjfZExport(String format);

    MolExportModule createXyzExport(String format);
}
