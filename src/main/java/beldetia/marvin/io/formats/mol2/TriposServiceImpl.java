/*
 * Hands out the record reader, import module and export module for Tripos Mol2 and Sybyl input.
 * Each Sybyl method returns the same kind of object as its Mol2 counterpart, so both formats share
 * one splitting rule, one importer and one exporter.
 */
package beldetia.marvin.io.formats.mol2;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.TriposService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.DelimitedRecordReader;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Creates the readers and modules behind TriposService. Tripos Mol2 and the Sybyl molfile are the
 * same text here: a record starts at its {@code @<TRIPOS>MOLECULE} line.
 */
public class TriposServiceImpl implements TriposService {

    /**
     * Anchored with ^ and case-insensitive, so a lower-case @<tripos>molecule line also opens a
     * record.
     */
    private static final Pattern MOLECULE = Pattern.compile("^@<TRIPOS>MOLECULE", Pattern.CASE_INSENSITIVE);

    @Override
    public MRecordReader createMol2RecordReader(MolInputStream in, String format) throws IOException {
        // Only a start pattern is given, so records are split where a MOLECULE line begins.
        return new DelimitedRecordReader(in, format, MOLECULE, null);
    }

    @Override
    public MRecordReader createSybylRecordReader(MolInputStream in, String format) throws IOException {
        return new DelimitedRecordReader(in, format, MOLECULE, null);
    }

    @Override
    public MolImportModule createMol2Import() {
        return new Mol2Import();
    }

    @Override
    public MolImportModule createSybylImport() {
        return new Mol2Import();
    }

    @Override
    public MolExportModule createMol2Export(String format) {
        // The format string is not passed on, so Mol2 and Sybyl output are identical.
        return new Mol2Export();
    }

    @Override
    public MolExportModule createSybylExport(String format) {
        return new Mol2Export();
    }
}
