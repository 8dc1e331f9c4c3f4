package beldetia.marvin.io.formats.gaussian;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.GaussianService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.DelimitedRecordReader;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Creates the readers and modules behind GaussianService: XYZ files (a record a frame), cube files
 * (one record), Gaussian output (a record a job, ending with its normal termination line) and Gaussian
 * input with Cartesian coordinates (gjf) or a Z-matrix (gjfz).
 */
public class GaussianServiceImpl implements GaussianService {

    /** The last line of a job; an error termination ends the run, so its job runs to the end of the file. */
    private static final Pattern TERMINATION = Pattern.compile("Normal termination");

    @Override
    public MRecordReader createCubeRecordReader(MolInputStream in, String format) throws IOException {
        return new DelimitedRecordReader(in, format, null, null);
    }

    @Override
    public MRecordReader createGoutRecordReader(MolInputStream in, String format) throws IOException {
        return new DelimitedRecordReader(in, format, null, TERMINATION);
    }

    @Override
    public MRecordReader createXyzRecordReader(MolInputStream in, String format) throws IOException {
        return new XyzRecordReader(in, format);
    }

    @Override
    public MolImportModule createCubeImport() {
        return new CubeImport();
    }

    @Override
    public MolImportModule createGoutImport() {
        return new GoutImport();
    }

    @Override
    public MolImportModule createXyzImport() {
        return new XyzImport();
    }

    @Override
    public MolExportModule createCubeExport(String format) {
        return new CubeExport();
    }

    @Override
    public MolExportModule createGjfExport(String format) {
        return new GjfExport();
    }

    @Override
    public MolExportModule createGjfZExport(String format) {
        return new GjfExport();
    }

    @Override
    public MolExportModule createXyzExport(String format) {
        return new XyzExport();
    }
}
