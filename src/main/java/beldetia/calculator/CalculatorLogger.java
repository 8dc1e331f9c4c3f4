package beldetia.calculator;

import beldetia.formats.MolExporter;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.Molecule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Logs on the error output the exceptions thrown during calculations.
 * You can control the format of the output. You can log the error messages,
 * warning messages and the time of the calculations.
 */
public class CalculatorLogger {

    /**
     * Log level
     */
    public enum Level {

        /**
         * A message is written only when its level value is at most the current level's value.
         * With ERROR(10), warnings(20) are dropped. With OFF(0), only TIME(-2) entries still pass.
         */
        WARNING(20), ERROR(10), TIME(-2), OFF(0);

        final int level;

        Level(int level) {
            this.level = level;
        }

        int getLevel() {
            return level;
        }
    }
    private static final NumberFormat FORMAT = new DecimalFormat("0.0");
    private static final String CMDPARAMETERKEY = "Command";
    private MolExporter exporter;
    protected String cmdParameters;
    private double timeLimit = 0;
    private String outFile;
    private String formatWithOpts;
    private Level level = Level.ERROR;
    private static final String SMILEFIELDS = ":-T_MOLCOUNT:TIME:WARNING:ERROR";
    private boolean logTime = false;

    /**
     * Construct a logger writing to the error output in sdf format.
     */
    public CalculatorLogger() {
        this(System.err, "sdf:-a");
    }

    /**
     * Construct a logger using a format string.
     *
     * @param formatWithOpts exporter format
     */
    public CalculatorLogger(String formatWithOpts) {
        this(System.err, formatWithOpts);
    }

    /**
     * Construct a logger using a format string and a filename.
     *
     * @param logFile the path of the output file
     * @param formatWithOpts the MolExporterFormat name
     */
    public CalculatorLogger(String logFile, String formatWithOpts) {
        // With a file target, the exporter is created only on the first log call.
        String format = formatWithOpts;
        this.outFile = logFile;
        // For SMILES and SMARTS output, the log fields are appended to the format so the
        // properties appear in the output.
        if (format.endsWith("smiles") || format.endsWith("smarts")) {
            format += SMILEFIELDS;
        }

        this.formatWithOpts = format;
    }

    /**
     * Construct a logger using a format string an {@link java.io.OutputStream}.
     *
     * @param out output stream
     * @param formatWithOpts MolExporter format
     */
    public CalculatorLogger(OutputStream out, String formatWithOpts) {
        String format = formatWithOpts;
        if (format.endsWith("smiles") || format.endsWith("smarts")) {
            format += SMILEFIELDS;
        }
        exporter = getExporter(out, format);
    }

    /**
     * Set the log level. Possible levels: WARNING ERROR TIME OFF
     *
     * @param level level
     */
    public void setLogLevel(String level) {
        // A name that matches no level is ignored, and the current level is kept.
        for (Level l : Level.values()) {
            if (level.equalsIgnoreCase(l.toString())) {
                this.level = l;
                return;
            }
        }
    }

    /**
     * Set the log level.
     * @see #setLogLevel(String) 
     * @param level log level
     */
    public void setLogLevel(Level level) {
        this.level = level;
    }

    /**
     * Set the command line parameters.
     *
     * @param params command line parameters
     */
    public void setCommandLineParameters(String[] params) {
        StringBuilder builder = new StringBuilder();
        // Joined with single spaces, so an empty array gives an empty string.
        for (int i = 0; i < params.length; i++) {
            builder.append(params[i]);
            if (i < params.length - 1) {
                builder.append(" ");
            }
        }
        this.cmdParameters = builder.toString();
    }

    /**
     * Log with logData list (in case of warning).
     *
     * @param mol reaction or molecule structure
     * @param command calculation command
     * @param logData log information
     */
    public void log(Molecule mol, String command, String... logData) {
        String[] data = logData;
        for (int i = 0; i < logData.length; i++) {
            data[i] = command + " : " + logData[i];

        }
        log(mol, Level.WARNING, command, data);
    }

    /**
     * Log exception. At LogLevel ERROR.
     *
     * @param mol reaction or molecule structure
     * @param command calculation command
     * @param ex exception
     */
    public void log(final Molecule mol, final String command, final Throwable ex) {
        StringWriter sw = new StringWriter();
        // These exception types are logged as the command and message only. Any other Throwable is
        // logged with its full stack trace.
        if (ex instanceof PluginException || ex instanceof IllegalArgumentException) {
            sw.append(command + ": " + ex.getMessage());
        } else {
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
        }
        log(mol, Level.ERROR, command, sw.toString());


    }

    /**
     * Log calculation time. At LogLevel TIME.
     *
     * @param mol reaction or molecule structure
     * @param command calculation command
     * @param time calculation time
     */
    public void log(Molecule mol, String command, double time) {
        // Times are logged only when time logging is on and the limit is non-negative. The time
        // must also be at least the limit, so with limit 0.5 a time of 0.5 is logged.
        if (time >= timeLimit && timeLimit >= 0 && logTime) {
            log(mol, Level.TIME, command, FORMAT.format(time));
        }
    }

    /**
     * Logs the information as properties of a copy of the structure.
     *
     * @param molecule reaction or molecule structure
     * @param logLevel log level
     * @param command command name
     * @param logData log information
     */
    protected void log(Molecule molecule, Level logLevel, String command, String... logData) {
        // Properties are set on a copy, so the caller's molecule is left unchanged.
        Molecule mol = molecule.cloneMoleculeWithDocument();
        if (logLevel.getLevel() > level.getLevel()) {
            return;
        }
        if (cmdParameters != null) {
            mol.setProperty(CMDPARAMETERKEY, cmdParameters);
        }
        for (int i = 0; i < logData.length; i++) {
            // The first value goes under the plain level name and later ones get their index. For
            // example, ERROR, ERROR1, ERROR2.
            mol.setProperty(getPropertyName(logLevel, i), logData[i]);

        }
        MolExporter exp = getExporter();
        if (exp == null) {
            return;
        }
        try {
            // Write failures are printed to standard error and not thrown.
            exp.write(mol);
            exp.flush();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Close Calculator Logger, after this no logging can be performed.
     */
    public void close() {
        if (exporter != null) {
            try {
                // close mode depends on whether the output is a file
                exporter.close(outFile == null ? MolExporter.C_FLUSH_STREAM : MolExporter.C_CLOSE_STREAM);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
    }

    /**
     * Returns the logfield name for the given log-level.
     *
     * @param level log level
     * @param index index of the logged information if more than 1 fields are
     * logged
     * @return error log-field name
     */
    protected String getPropertyName(Level level, int index) {
        return index > 0 ? level.toString() + index : level.toString();
    }

    /**
     * Sets the timelimit for the log calculations. Calculations exceeding the
     * time limit will be logged.
     *
     * @param limit
     */
    public void setTimeLimit(double limit) {
        // Setting a limit also turns time logging on.
        setTimeLogging(true);
        timeLimit = limit;
    }

    /**
     * Set logging on for time logs
     *
     * @param on true if time logs should be logged
     * @see #isTimeLoggingOn()
     */
    public void setTimeLogging(boolean on) {
        logTime = on;
    }

    /**
     * Tells whether logging on the time of the calculations is on or not.
     *
     * @return true if logging of time is on
     * @see #setTimeLogging(boolean)
     */
    public boolean isTimeLoggingOn() {
        return logTime;
    }

    // returns exporter lazy
    private MolExporter getExporter() {
        if (exporter == null && formatWithOpts != null) {
            try {
                if (outFile == null) {
                    exporter = getExporter(System.err, formatWithOpts);
                } else {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    exporter = getExporter(fos, formatWithOpts);
                    if (exporter == null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
        return exporter;
    }

    // Creates exporter and prints the result if necessary
    private static MolExporter getExporter(OutputStream out, String formatWithOpts) {
        // On failure, the message is printed to standard error and null is returned.
        try {
            return new MolExporter(out, formatWithOpts);
        } catch (IOException | IllegalArgumentException e) {
            System.err.println(e.getMessage());
        }
        return null;
    }
}
