/*
 * Turns a molecule, or an array of molecules, into text in the format named by a string argument,
 * and can clean coordinates first. evaluate sorts its arguments by runtime type. When no structure
 * is given, it falls back to the context molecule. A single molecule is then cloned, optionally
 * cleaned and exported in one call. An array is streamed through a MolExporter in exportMolecules
 * and collected from an in-memory buffer. Both paths write trace output through the shared LOG and
 * LOG_LEVEL.
 */
package beldetia.jep.function;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolExporter;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * MolStringFunction is the library function to convert structures to strings.
 */
public class MolStringFunction implements ImmutableFunction {
     private static final System.Logger LOG =
        System.getLogger(MolStringFunction.class.getName());
    
    /**
     * Every log check and log call in this class uses this one level, so changing it turns all of
     * the class's diagnostic output on or off together.
     */
    private static final System.Logger.Level LOG_LEVEL =
        System.Logger.Level.TRACE;

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return VARARG; // variable number of arguments
    }

    /**
     * Arguments are matched by type, not by position, and a later argument of the same type
     * replaces an earlier one. For ("sdf", 2.7, "mrv"), format ends as "mrv" and cleanDim as 2,
     * because a Double is truncated by intValue.
     */
    @Override
    public Object evaluate(List<Object> params, EvaluationContext context)
            throws JepException {
        Molecule mol = null;
        Molecule[] mols = null;
        String format = null;
        int cleanDim = 0;
        for (Object p : params) {
            if (p instanceof String) {
                format = (String) p;
            } else if (p instanceof Molecule) {
                mol = (Molecule) p;
            } else if (p instanceof Molecule[]) {
                mols = (Molecule[]) p;
            } else if (p instanceof Integer) {
                cleanDim = (Integer) p;
            } else if (p instanceof Double) {
                cleanDim = ((Double) p).intValue();
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }
        if (format == null) {
            throw new JepException("Format parameter is not set.");
        }
        // For formats whose output is not cleanable, a requested clean dimension is set to 0 and
        // so ignored, not reported.
        if (!MFileFormatUtil.isOutputCleanable(format)) {
            cleanDim = 0;
        }
        // The context molecule is consulted only when neither a single molecule nor an array was
        // passed.
        if (mol == null && mols == null) {
            mol = context.molecule();
            if (mol == null) {
                throw new JepException("No input molecule.");
            }
        }
        // When both a single molecule and an array are passed, the single molecule is exported and
        // the array is ignored.
        if (mol != null) {
            // Cleaning is applied to the clone rather than to mol itself.
            Molecule clone = mol.clone();
            if (cleanDim != 0) {
                Cleaner.clean(clone, cleanDim);
            }
            String exported = MolExporter.toFormat(clone, format);
            if (LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "run()");
                LOG.log(LOG_LEVEL, "    cleanDim: " + cleanDim);
                LOG.log(LOG_LEVEL, "    format:   " + format);
                LOG.log(LOG_LEVEL, "    expoted:  \"" + exported + "\"");
            }
            return exported;
        } else if (mols != null) {
            String molString = null;
            try {
                // The IOException from stream writing is wrapped, so callers only ever see
                // JepException.
                molString = exportMolecules(mols, format, cleanDim);
            } catch (IOException e) {
                throw new JepException(e);
            }
            return molString;
        } else {
            throw new JepException("No input molecule(s).");
        }
    }

    /**
     * Writes every molecule through one exporter, so multi-record output ends up in a single
     * string. The clean dimension is passed on even when it is 0.
     */
    private static String exportMolecules(Molecule[] mols,
                                          String fmtWithOpts,
                                          int cleanDim)
            throws IllegalArgumentException, IOException {
        if (LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "exportMolecules()");
            LOG.log(LOG_LEVEL, "    mols.length: "
                          + mols.length
                          + ", fmtWithOptions: " + fmtWithOpts
                          + ", cleanDim: " + cleanDim);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MolExporter exporter = new MolExporter(baos, fmtWithOpts);
        exporter.setClean(cleanDim, null);
        for (Molecule mol : mols) {
            exporter.write(mol);
        }
        // Closing before reading baos lets the exporter hand over any output it still holds, so
        // the string is complete.
        exporter.close();
        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        String ret = baos.toString();
        if (LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "    results: \"" + ret + "\"");
        }
        return ret;
    }
}
