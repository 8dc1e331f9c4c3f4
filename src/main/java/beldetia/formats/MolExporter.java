package beldetia.formats;

import beldetia.core.spi.CleanerIface;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.graphics.MMoleculeMovie;
import beldetia.util.ErrorProcessor;
import beldetia.util.MolFilter;
import beldetia.util.concurrent.ConcurrentProcessor;
import beldetia.util.concurrent.InputProducer;
import beldetia.util.concurrent.WorkUnit;
import beldetia.util.concurrent.WorkUnitFactory;
import beldetia.util.concurrent.processors.ConcurrentProcessors;

import com.beldetia.common.annotations.PublicApi;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used for exporting molecule and reaction records into
 * an OutputStream or file.
 */
@PublicApi
public class MolExporter implements Closeable {

    /**
     * TEXT and MULTIPLE are bit flags and may be combined with |.
     */
    public static final int TEXT = 1;
    public static final int MULTIPLE = 2;
    /**
     * Accepts only molecules of dimension 0, for use as a clean filter.
     */
    public static final MolFilter FILTER_DIM0 = mol -> mol.getDim() == 0;

    private static String NL = System.lineSeparator();

    private        String         outputFilename;
    private        OutputStream   outputStream;
    private        long           outputStreamCount;
    private        Writer         printWriter;

    private MolExportModule exportModule;

    private        ObjectOutputStream objectOutputStream;
    private        String             format;

    private int threadCount = 1;
    private int cleanDim = 0;
    private String cleanOpts = null;
    private MolFilter  cleanFilter = null;

    private long writeCount;
    private int  outputFlags;


    private ErrorProcessor errorProcessor = null;
    /**
     * Written by the writer thread and read by callers of write() and close(), hence volatile.
     */
    private volatile MolExportException error = null;

    private static final int QUEUE_CAPACITY = 100;
    private static final Object POISON = new Object();
    private static final Object VOID   = new Object();

    private static class MInputProducer implements InputProducer {

        private final ArrayBlockingQueue<Object> molQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
        /**
         * VOID means "nothing taken from the queue yet". It lets hasNext() be called repeatedly
         * without consuming more than one element, and getNext() resets it after handing the
         * element out.
         */
        private Object next = VOID;

        public boolean hasNext() throws InterruptedException, ExecutionException {
            // This blocks until write() puts a molecule or close() puts POISON. POISON ends the
            // stream and is kept in next, so every later hasNext() also returns false.
            if (next == VOID) next = molQueue.take();
            return (next != POISON);
        }

        public Object getNext() throws InterruptedException, ExecutionException {
            if (!hasNext()) throw new NoSuchElementException();
            Object tmp = next;
            next = VOID;
            return tmp;
        }

        void put(Molecule mol) throws InterruptedException {
            molQueue.put(mol);
        }

        /**
         * POISON must reach the queue even if this thread is interrupted, or the consumer would
         * block forever in take(). Interrupts are therefore swallowed while retrying, and the
         * interrupt flag is restored once the put succeeds.
         */
        void close() {
            InterruptedException ie = null;
            while (true) {
                try {
                    molQueue.put(POISON);
                    break;
                } catch (InterruptedException e) {
                    ie = e; // continue putting POISON in the queue
                }
            }
            if (ie != null)
                Thread.currentThread().interrupt();
        }

    }

    private static class MWorkUnit implements WorkUnit {

        private MolExportModule exportMod = null;

        private int  cleanDim    = 0;
        private String cleanOpts = null;
        private MolFilter cleanFilter = null;

        private Molecule mol = null;

        MWorkUnit(int cleanDim, String cleanOpts, MolFilter cleanFilter, MolExportModule exportMod) throws MolExportException {
            this.cleanDim    = cleanDim;
            this.cleanOpts   = cleanOpts;
            this.cleanFilter = cleanFilter;
            this.exportMod   = exportMod;
        }

        public void setInput(Object obj) throws ExecutionException {
            mol = (Molecule)obj;
        }

        /**
         * A conversion failure is returned as a value rather than thrown. The writer thread then
         * sees it in output order and can attach the record index and consult the error processor.
         * Cleaning happens here, on the worker thread, and changes the caller's molecule in place.
         */
        public Object call() throws Exception {
            if (cleanDim > 0 && mol != null && (cleanFilter == null || cleanFilter.accept(mol))) MolExporter.clean(mol, cleanDim, cleanOpts);
            try {
                return (mol == null ? null : exportMod.convert(mol));
            } catch (MolExportException e) {
                return e;
            }
        }

        void close() throws MolExportException {
            exportMod.close();
        }

    }

    private static class MWorkUnitFactory implements WorkUnitFactory {

        private int           cleanDim     = 0;
        private String        cleanOpts    = null;
        private MolFilter     cleanFilter  = null;
        private String        fmtopts1     = null;
        private String        fmtopts2     = null;
        private String        encoding     = null;

        private final ArrayList<MWorkUnit> workUnits = new ArrayList<>();

        MWorkUnitFactory(int cleanDim, String cleanOpts, MolFilter cleanFilter, String fmtopts1, String fmtopts2, String encoding) {
            this.cleanDim     = cleanDim;
            this.cleanOpts    = cleanOpts;
            this.cleanFilter  = cleanFilter;
            this.fmtopts1     = fmtopts1;
            this.fmtopts2     = fmtopts2;
            this.encoding     = encoding;
        }

        /**
         * Each work unit gets its own export module, opened with fmtopts2. Whatever open()
         * returns, such as a header, is discarded here; the header is written once by the main
         * module in ensureOpen(). Converted records are written only by the CallableWriter.
         */
        public WorkUnit createWorkUnit() throws Exception {
            MolExportModule exportMod = MFileFormatUtil.createExportModule(fmtopts1);
            exportMod.setEncoding(fmtopts1,encoding);
            exportMod.open(fmtopts2);
            MWorkUnit workUnit = new MWorkUnit(cleanDim, cleanOpts, cleanFilter, exportMod);
            workUnits.add(workUnit);
            return workUnit;
        }

        /**
         * Modules are closed in reverse creation order. Their close() results are discarded,
         * because the footer comes from the main export module.
         */
        void close() throws MolExportException {
            for (int i = workUnits.size() - 1; i >= 0; i--) workUnits.get(i).close();
            workUnits.clear();
        }

    }

    private ConcurrentProcessor concurrentProcessor = null;

    private MInputProducer    inputProducer     = null;
    private MWorkUnitFactory  workUnitFactory   = null;
    private FutureTask        writerTask        = null;
    private Thread            writerThread      = null;

    private String fmtopts1  = null;
    private String fmtopts2  = null;
    private String encoding  = null;
    private boolean        BOM         = false;

    public static final int C_CLOSE_STREAM = 1;
    public static final int C_FLUSH_STREAM = 2;

    private class CallableWriter implements Callable {

        public Object call() throws Exception {
            // molIndex counts only non-null results that arrive before the first stored error, so
            // it is the position among records actually produced. Nulls come from null input
            // molecules and are skipped without advancing it.
            int molIndex = -1;
            while (concurrentProcessor.hasNext()) {
                Object o = concurrentProcessor.getNext();
                // Once an error is stored, remaining results are still taken from the processor
                // but not written. Draining them keeps the workers and the bounded input queue
                // from blocking until the POISON marker arrives.
                if (o == null || error != null) continue;
                molIndex++;
                if (o instanceof MolExportException) {
                    MolExportException e = (MolExportException)o;
                    e.setMolIndex(molIndex);
                    // The default InterruptingErrorProcessor always returns false, so by default
                    // the first conversion error stops all further output. The error is rethrown
                    // later by close().
                    if (!errorProcessor.processError(e)) {
                        error = e;
                        continue;
                    } else {
                        // the error processor only wants to ignore it,
                        // we have to put something in the output
                        o = exportModule.convert(new Molecule());
                    }
                }
                if (o != null) {
                    ensureOpen();
                    writeRecordObject(o);
                }
            }
            return null;
        }

    }

    static class InterruptingErrorProcessor implements ErrorProcessor {

        public boolean processError(Throwable error) {
            return false;
        }

    }

    /**
     * Initializes for writing the output into a file.
     * @param fname     the name of the file to be created
     * @param fmtWithOpts  format name plus options (options are separated by :)
     * @param outflags flags for the output (several records could be separated into several files).
     * If this parameter is set to <code>TEXT</code>, then it is assured that the line-ending
     * is converted to that of the current platform.
     * e.g. : smiles:a<br>
     * @param incFields    list of field names to be output
     * (for SMILES output)
     * @param enc
     *        character encoding to be used by Export module
     * @throws   IOException        on file error
     * @throws IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter (String fname, String fmtWithOpts, int outflags, String[] incFields, String enc)
        throws IOException, IllegalArgumentException
    {
        init(null, fname, fmtWithOpts, outflags, incFields, enc);
    }

    /**
     * Initializes for writing the output into a file.
     * The output is always "text" to assure platform-independant
     * behaviour for the line-endings.
     * @param fname     the name of the file to be created
     * @param fmtWithOpts  format name plus options (options are separated by :)
     * e.g. : smiles:a<br>
     * @throws   IOException        on file error
     * @throws IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter (String fname, String fmtWithOpts)
        throws IOException, IllegalArgumentException
    {
        init(null, fname, fmtWithOpts, TEXT, null, null);
    }

    /**
     * Initializes for writing into an opened OutputStream.
     * @param out     the opened OutputStream
     * @param fmtWithOpts  format name plus options (options are separated by :)<br>
     * If the format is "beldetia.struc.Molecule", then the 1. parameter
     * should be the field name of the object to be stored
     * @param text    the output format should be text<br>
     * @param incFields    list of field names to be output
     * (for SMILES output)
     * @param enc
     *        character encoding to be used by Export module
     * @throws IOException     on stream error
     * @throws IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter(OutputStream out, String fmtWithOpts, boolean text, String[] incFields, String enc)
        throws IOException, IllegalArgumentException
    {
        init(out, null, fmtWithOpts, (text ? TEXT : 0), incFields, enc);
    }

    /**
     * Initializes for writing into an opened OutputStream.
     * The output is always "text" to assure platform-independant
     * behaviour for the line-endings.
     * @param out     the opened OutputStream
     * @param fmtWithOpts  format name plus options (options are separated by :)<br>
     * If the format is "beldetia.struc.Molecule", then the 1. parameter
     * should be the field name of the object to be stored
     * @exception IOException     on stream error
     * @exception IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter(OutputStream out, String fmtWithOpts)
        throws IOException, IllegalArgumentException
    {
        init(out, null, fmtWithOpts, TEXT, null, null);
    }

    /**
     * Initializes for writing into an opened OutputStream.
     * @param out     the opened OutputStream
     * @param fmtWithOpts  format name plus options (options are separated by :)<br>
     * If the format is "beldetia.struc.Molecule", then the 1. parameter
     * should be the field name of the object to be stored
     * @param text    the output format should be text<br>
     * @param incFields    list of field names to be output
     * (for SMILES output)
     * @throws     IOException     on stream error
     * @throws IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter(OutputStream out, String fmtWithOpts, boolean text, String[] incFields)
        throws IOException, IllegalArgumentException
    {
        init(out, null, fmtWithOpts, (text ? TEXT : 0), incFields, null);
    }

    /**
     * Initializes for writing into an opened OutputStream.
     * @param out     the opened OutputStream
     * @param fmtWithOpts  format name plus options (options are separated by :)<br>
     * If the format is "beldetia.struc.Molecule", then the 1. parameter
     * should be the field name of the object to be stored
     * @param enc
     *        character encoding to be used by Export module
     * @throws IOException     on stream error
     * @throws IllegalArgumentException   invalid format (without exception)
     */
    public MolExporter(OutputStream out, String fmtWithOpts, String enc)
        throws IOException, IllegalArgumentException
    {
        init(out, null, fmtWithOpts, 0, null, enc);
    }

    /**
     * Initializes for writing into an opened Writer output stream.
     *
     * @param writer   the opened Writer output stream
     * @param options  the output format and its options (options are separated by :)
     *                 eg. : smiles:a
     * @throws IOException  on write error
     */
    MolExporter(Writer writer, String options) throws IOException {
        // The writer is set before init(), so ensureOpen() uses it instead of wrapping the null
        // output stream. Taking its encoding lets the export module match the writer.
        printWriter = writer;
        if (writer instanceof OutputStreamWriter) {
            encoding = ((OutputStreamWriter) writer).getEncoding();
        }
        init(null, null, options, 0, null, encoding);
    }

    private void init(OutputStream out, String fname, String fmtopts, int outflags, String[] incFields, String enc)
        throws MolExportException, IOException, IllegalArgumentException
    {
        outputStream   = out;
        outputFilename = fname;
        outputFlags    = outflags;

        // The format name is the text before the first ':'. "beldetia.struc.Molecule" selects Java
        // serialization and "null" discards everything; neither uses an export module.
        int i = fmtopts.indexOf(':');
        format = fmtopts.substring(0, (i >= 0 ? i : fmtopts.length()));

        if (format.equals("beldetia.struc.Molecule")) {
            exportModule = null;
        } else if (format.equals("null")) {
            exportModule = null;
        } else if ((exportModule = MFileFormatUtil.createExportModule(fmtopts, enc)) == null) {
            throw new MolExportException("Cannot export in \"" + format + "\" format.");
        }

        if (exportModule != null) {
            fmtopts1 = fmtopts;
            encoding = enc;
            String e = null;

            // setEncoding may return changed options, and the encoding the module reports wins
            // over enc. fmtopts1 keeps the original options, which the work units pass to
            // createExportModule and setEncoding.
            fmtopts = exportModule.setEncoding(fmtopts,enc);
            if ((e = exportModule.getEncoding())!=null) {
                encoding = e;
            }

            if (incFields != null &&
                (fmtopts.startsWith("smiles") || fmtopts.startsWith("smarts")
                    || fmtopts.startsWith("cxsmiles") || fmtopts.startsWith("cxsmarts"))) {

                // Field names are appended to the options. For example, "smiles:a" with
                // {"ID","NAME"} becomes "smiles:a,T:ID:NAME", and plain "smiles" becomes
                // "smiles:T:ID:NAME".
                StringBuilder sbuf = new StringBuilder();
                sbuf.append((fmtopts.indexOf(':') >= 0 ? ",T" : ":T"));
                for (i=0; i < incFields.length; i++) {
                    sbuf.append(":").append(incFields[i]);
                }
                fmtopts += sbuf.toString();
            }
            fmtopts2 = fmtopts;
        }

        writeCount        = 0;
        outputStreamCount = -1;

        // In single-file mode the output is opened and the header written at construction. In
        // MULTIPLE mode this is deferred to each write.
        if ((outputFlags & MULTIPLE) == 0) {
            ensureOpen();
        }
    }


    private void ensureOpen() throws IOException {
        // outputStreamCount starts at -1, so the first call always opens. In single-file mode it
        // stays 0 after the first open, so this early return is skipped and the whole test below
        // is rechecked on later calls.
        if (outputStreamCount == writeCount) {
            return ;
        }

        if ((writeCount == 0) || ((outputFlags & MULTIPLE) != 0)) {
            // first write or multiple file output
            if (outputFilename != null) {
                String fname = outputFilename;
                // Files are numbered from 1: the first open sees outputStreamCount -1 and writes
                // suffix 1. After record n the count is n-1, giving suffix n+1. The number goes in
                // front of the last ext.length() characters of the name, or at the end when no
                // known extension is found.
                if ((outputFlags & MULTIPLE) != 0) {
                    // append file number to filename
                    String ext = MFileFormatUtil.getKnownExtension(outputFilename);
                    if (ext != null) {
                        int i = outputFilename.length() - ext.length() + 1;
                        fname = outputFilename.substring(0, i - 1) + (outputStreamCount + 2) +
                                outputFilename.substring(i - 1);
                    } else {
                        fname = outputFilename + (outputStreamCount + 2);
                    }
                }
                OutputStream out = new FileOutputStream(fname);
                outputStream = new BufferedOutputStream(out);
            }

            if (format.equals("beldetia.struc.Molecule")) {
                objectOutputStream = new ObjectOutputStream(this.outputStream);
            } else if (format.equals("null")) {
                objectOutputStream = null;
            } else if (exportModule != null) {
                if (printWriter == null) {
                    if (encoding == null) {
                        printWriter = new OutputStreamWriter(outputStream);
                    } else {
                        printWriter = new OutputStreamWriter(outputStream, encoding);
                    }
                }

                // "BOM" is removed from the options before the module's open() sees them. The
                // marker is written only when the writer reports the UTF8 encoding name. A
                // UTF8WriterWithBOM is left alone. Work units created later from fmtopts2 see the
                // stripped options.
                if (fmtopts2.contains("BOM") && printWriter instanceof OutputStreamWriter && (!(printWriter instanceof UTF8WriterWithBOM))) {
                    fmtopts2 = fmtopts2.replace("BOM","");
                    if (((OutputStreamWriter)printWriter).getEncoding().equals("UTF8")) BOM = true;
                }

                // The header returned by open() is written before any record, so ensureOpen() must
                // run before the first record is written.
                Object o = exportModule.open(fmtopts2);
                writeObject(o);
            } else {
                printWriter = null;
            }

            outputStreamCount = writeCount;
        }
    }

    private void writeObject(Object o) throws IOException {
        if (o == null) return;
        if (o instanceof String) {
            StringBuilder sb = new StringBuilder();
            // The byte order mark U+FEFF goes in front of the first string only; the flag is
            // cleared after use.
            if (BOM) {
                sb.append((char)0xfeff);
                BOM = false;
            }
            String s = (String)o;
            String finalLineEnding = NL;

            // With the TEXT flag each "\n" becomes the platform separator, and every record ends
            // with one. For example, "C\nCC" with separator "\r\n" becomes "C\r\nCC\r\n". Without
            // TEXT, "C\nCC" is written as "C\nCC" followed by the separator.
            if (((outputFlags & TEXT) != 0) && !"\n".equals(finalLineEnding)) {
                sb.append(s.replace("\n", finalLineEnding));
            } else {
                sb.append(s);
            }

            if (!s.endsWith("\n")) {
                sb.append(finalLineEnding);
            }

            printWriter.write(sb.toString());
            // Every record is flushed right away, so output already written survives a later
            // failure.
            printWriter.flush();

        } else if (o instanceof byte[]) {
            byte[] d = (byte[]) o;
            outputStream.write(d);
            outputStream.flush();
        }
    }


    /**
     * Sets the number of parallel threads used for the export.
     * This method must be called before the write(Molecule mol) call that initialized
     * the export (output) process.
     * @param threadCount  the number of parallel threads
     * @throws IllegalStateException if the exporter is already running
     */
    public void setThreadCount(int threadCount) throws IllegalStateException {
        if (concurrentProcessor != null) throw new IllegalStateException("setThreadCount() should be called before write().");
         this.threadCount = threadCount;
    }

    /**
     * Tells the dimension for molecules to be converted to and the Cleaner options
     * used by the cleaner service.
     * This method must be called before the write(Molecule mol) call that initialized
     * the export (output) process.
     * @param cleanDim  the dimension to be converted
     * (0 or less: do not clean, 2: conversion to 2D, 3: conversion to 3D)
     * @param cleanOpts     service options separated by ':' to be used for cleaning.
     * @throws IllegalStateException if the exporter is already running
     * @see #setClean(int, String, MolFilter)
     */
    public void setClean(int cleanDim, String cleanOpts) throws IllegalStateException {
       setClean(cleanDim, cleanOpts, null);
    }

    /**
     * Tells the dimension for molecules to be converted to and the Cleaner options
     * used by the cleaner service.
     * The settings are ignored if this exporter is not cleanable.
     * This method must be called before the write(Molecule mol) call that initialized
     * the export (output) process.
     * @param cleanDim  the dimension to be converted
     * (0 or less: do not clean, 2: conversion to 2D, 3: conversion to 3D)
     * @param cleanOpts     service options separated by ':' to be used for cleaning.
     * @param cleanFilter   a filter for the molecules to be cleaned
     * @throws IllegalStateException if the exporter is already running
     */
    public void setClean(int cleanDim, String cleanOpts, MolFilter cleanFilter) throws IllegalStateException {
        if (concurrentProcessor != null) throw new IllegalStateException("setClean() should be called before write().");
        // On a module that cannot be cleaned the settings are ignored without notice.
        if (isCleanable())
        {
            this.cleanDim = cleanDim;
            this.cleanOpts = cleanOpts;
            this.cleanFilter = cleanFilter;
        }
    }

    /*
     * Sets the way MolExporter handles errors during concurrent molecule processing (when {@link #setThreadCount(int) threadCount} > 1). By default {@link InterruptingErrorProcessor} is used.
     * This method must be called before the write(Molecule mol) call that initialized the export (output) process.
     * @param errorProcessor  the {@link beldetia.util.ErrorProcessor errorProcessor} that handles the occurrent errors
     * @throws IllegalStateException if the exporter is already running
     */
    public void setErrorProcessor(ErrorProcessor errorProcessor) throws IllegalStateException {
        if (concurrentProcessor != null) throw new IllegalStateException("setErrorHandler() should be called before write().");
         this.errorProcessor = errorProcessor;
    }

    /**
     * Returns the format name of this MolExporter
     * @return the format name
     */
    public String getFormat() {
        return format;
    }

    /**
     * Can this instance operate the cleaning feature?
     * @return true if this can be cleaned
     */
    public boolean isCleanable() {
        // True when there is no export module: with serialized output, the "null" format, or after
        // close().
        return (exportModule == null || exportModule.isCleanable());
    }

    /**
     * Writes a molecule into the output stream.
     * @param m  Molecule to be converted/written
     * @return false on error
     * @throws IOException  on write error
     */
    public boolean write(Molecule m) throws IOException {

        if (exportModule != null) {
            // The worker pool starts lazily on the first write when threadCount is not 1. If
            // starting fails, concurrentProcessor stays null and this and later writes take the
            // single-threaded path below.
            if (concurrentProcessor == null && threadCount != 1) {
                try {
                    startConcurrentProcessor();
                } catch (ExecutionException e) {
                    System.err.println("MolExporter could not start concurrent processor: " + e);
                }
            }
            if (concurrentProcessor != null) {
                // Returns false once the writer thread has recorded an error. Molecules already
                // queued are drained but not written.
                if (error != null) return false;
                try {
                    // This blocks while QUEUE_CAPACITY molecules are pending. The molecule is not
                    // copied, so the caller must not change it until the exporter is flushed or
                    // closed.
                    inputProducer.put(m);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            } else {
                // single threaded
                if (cleanDim > 0 && (cleanFilter == null || cleanFilter.accept(m))) clean(m, cleanDim, cleanOpts);
                ensureOpen();
                Object o = exportModule.convert(m);
                writeRecordObject(o);
            }
        } else if (objectOutputStream != null) {

            // A clone is cleaned and serialized, so the caller's molecule is left unchanged.
            m = m.clone();

            if (cleanDim > 0 && (cleanFilter == null || cleanFilter.accept(m))) {
                clean(m, cleanDim, cleanOpts);
            }

            ensureOpen();

            objectOutputStream.writeObject(m);

            writeCount++;
            closeIfNeeded();

        } else if (!format.equals("null")) {
            throw new IOException("MolExporter cannot write into closed file");
        }

        return true;
    }

    private void closeIfNeeded() throws IOException {
        // In MULTIPLE mode every record is its own file: the footer is written and the stream
        // closed after each write. outputStream is cleared so ensureOpen() opens the next numbered
        // file.
        if ((writeCount != 0) && ((outputFlags & MULTIPLE) != 0)) {
            if (exportModule != null) {
                Object o = exportModule.close();
                writeObject(o);
            }
            if (objectOutputStream != null) {
                objectOutputStream.close();
                objectOutputStream = null;
            } else if (printWriter != null) {
                printWriter.close();
                printWriter = null;
            }

            outputStream = null;
        }
    }

    private void writeRecordObject(Object o) throws IOException {
        writeObject(o);
        writeCount++;
        closeIfNeeded();
    }

    private void startConcurrentProcessor() throws ExecutionException {
        // The value 1 is passed to ConcurrentProcessors.create unchanged.
        final int processorType = 1;

        inputProducer = new MInputProducer();
        workUnitFactory = new MWorkUnitFactory(cleanDim, cleanOpts, cleanFilter, fmtopts1, fmtopts2, encoding);

        if (errorProcessor == null) errorProcessor = new InterruptingErrorProcessor();

        writerTask = new FutureTask(new CallableWriter());
        writerThread = new Thread(writerTask);
        // The writer thread is a daemon so it cannot keep the JVM alive if the exporter is never
        // closed.
        writerThread.setDaemon(true);

        try {
            concurrentProcessor = ConcurrentProcessors.create(processorType, inputProducer, workUnitFactory);
            // A threadCount of 0 or less leaves the processor's own worker count unchanged.
            if (threadCount > 0) concurrentProcessor.setWorkerThreadCount(threadCount);
            concurrentProcessor.start();
            writerThread.start();
        } catch (ExecutionException e) {
            // On failure the partly built processor is cleaned up and concurrentProcessor is reset
            // to null, so write() falls back to single-threaded export.
            if (concurrentProcessor != null) {
                try {
                    // cleanup might be called several times
                    concurrentProcessor.cleanup();
                } catch (Exception e2) {
                }
            }
            concurrentProcessor = null;
            throw e;
        }
    }

    private static void clean(Molecule m, int dim, String opts)
    {
        CleanerIface cleaner = null;

        // Only the first CleanerIface service found is used. If there is none or the service
        // configuration is broken, cleaning is skipped without notice.
        ServiceLoader<CleanerIface> loader = ServiceLoader.load(CleanerIface.class);
        Iterator<CleanerIface> iterator = loader.iterator();

        try
        {
            if (iterator.hasNext())
            {
                cleaner = iterator.next();
            }
        }
        catch (ServiceConfigurationError sce)
        {
            return;
        }

        // no cleaner service available
        if (cleaner == null)
        {
            return;
        }

        // Each call passes a new work-stealing pool with parallelism 5. The wait is bounded by the
        // cleaner's own time limit for these options, in milliseconds.
        ExecutorService pool = Executors.newWorkStealingPool(5);
        try
        {
            Future<Boolean> task = cleaner.clean(m, dim, opts, pool);
            doClean(task, cleaner.getTimeLimit(opts));
        }
        finally
        {
            pool.shutdown();
        }
    }

    private static void doClean(Future<Boolean> task, int timeLimit)
    {
        try
        {
            // A false result is logged as a timeout. The clean is not retried, and export
            // continues with the molecule as it is.
            Boolean success = task.get(timeLimit, TimeUnit.MILLISECONDS);
            if (!success)
            {
                Logger.getLogger(MolExporter.class.getName()).log(Level.WARNING, "Clean is timed-out");
            }
        }
        catch (InterruptedException | ExecutionException e)
        {
            Logger.getLogger(MolExporter.class.getName()).log(Level.WARNING, e.getMessage());
        }
        catch (TimeoutException e)
        {
            task.cancel(true);
            Logger.getLogger(MolExporter.class.getName()).log(Level.WARNING, "Clean is timed-out");
        }
    }


    /**
     * Closes the underlying writer stream.
     * @throws IOException  on write error
     */
    public void close() throws IOException {
        close(C_CLOSE_STREAM);
    }

    /**
     * Closes or flushes the underlying writer stream.
     * @param opts  C_CLOSE_STREAM/C_FLUSH_STREAM
     * @throws IOException  on write error
     */
    public void close(int opts) throws IOException {
        // Queued molecules are written before the footer, so the concurrent pipeline must be
        // drained first.
        if (concurrentProcessor != null) flushConcurrentProcessor();
        if (exportModule != null) {
            // In MULTIPLE mode each file already got its footer in closeIfNeeded(). Clearing
            // exportModule makes later write() calls fail.
            if ((outputFlags & MULTIPLE) == 0) {
                Object o = exportModule.close();
                writeObject(o);
            }
            exportModule = null;
        }

        if (objectOutputStream != null) {
            if ((opts & C_CLOSE_STREAM) != 0) {
                objectOutputStream.close();
            } else if ((opts & C_FLUSH_STREAM) != 0) {
                objectOutputStream.flush();
            }
        } else if (printWriter != null) {
            if ((opts & C_CLOSE_STREAM) != 0) {
                printWriter.close();
            } else if ((opts & C_FLUSH_STREAM) != 0) {
                printWriter.flush();
            }

        }

        if ((opts & C_CLOSE_STREAM) != 0) {
            objectOutputStream = null;
            printWriter = null;
            outputStream = null;
        }

        // The stored error is thrown only after the streams are closed or flushed, so output
        // written before it is kept.
        if (error != null) {
            throw error;
        }
    }

    /**
     * Makes sure, the underlying writer stream is flushed.
     * The object is fully initialized,
     * and is ready for another write().
     * @throws IOException  on write error
     */
    public void flush() throws IOException {
        // This tears down the worker pool. A later write() with threadCount other than 1 starts a
        // fresh one with the current settings.
        if (concurrentProcessor != null) flushConcurrentProcessor();
        if (objectOutputStream != null) {
            objectOutputStream.flush();
        } else if (printWriter != null) {
            printWriter.flush();
        }
        if (error != null) {
            throw error;
        }
    }

    private void flushConcurrentProcessor() throws MolExportException {
        // Order matters here. POISON ends the input, the writer task is awaited so every result is
        // written, and only then are the processor and the work-unit modules shut down.
        inputProducer.close();
        try {
            writerTask.get();
            writerThread.join();
        } catch (Exception e) {
            e.printStackTrace();
            if (error == null) error = new MolExportException("Concurrent export failed: " + e);
        }
        try {
            concurrentProcessor.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        workUnitFactory.close();

        inputProducer = null;
        workUnitFactory = null;
        writerTask = null;
        writerThread = null;
        concurrentProcessor = null;
    }

    /**
     * Exports a document into an Object. The document can be a text or a
     * binary file, or a java.awt.Image instance.
     * @param   document        MDocument to convert
     * @param   fmt     the export format
     * @return  as a String or byte[] (or java.awt.Image)
     * @exception IOException   or null on export problem
     * @see #exportToFormat(Molecule, String)
     */
    public static Object exportToObject(MDocument document, String fmt)
            throws IOException {
        MolExportModule cv = MFileFormatUtil.createExportModule(fmt);
        if (cv == null) {
            throw new IOException("Cannot export document in unknown format \"" +
                                  fmt + "\"");
        }
        Molecule[] mols = null;
        // Modules that export one molecule at a time get all frames of a molecule movie. Otherwise
        // the main molecule graph is used, and anything that is not a Molecule is rejected below.
        if (! cv.isDocumentExport()) {
            MMoleculeMovie mmm = document.getMoleculeMovie();
            if (mmm != null) {
                mols = mmm.getMolecules();
            }
        }
        if (mols == null) {
            MoleculeGraph molg = document.getMainMoleculeGraph();
            if (molg instanceof Molecule) {
                mols = new Molecule[]{(Molecule) molg};
            }
        }
        if (mols != null) {
            // GUI properties are passed only when fmt is exactly "mrv", so "mrv" with options does
            // not get them.
            if (fmt.equals("mrv")) {
                // export the Document Information (vendor/modifies info ...) only for mrv!
                cv.setGlobalGUIProperties(document.getGUIPropertyContainer());
            }
            return exportToObject(mols, fmt, cv);
        }

        throw new IOException("Main molecule graph is not a real Molecule");
    }

    /**
     * Converts an MDocument into a String. The output can be - depending
     * on the format - XML, plain text or binary.
     * If the format does not exist or the document/molecule cannot be converted
     * into the given format, an IOException is thrown.
     * @param   document      MDocument to convert
     * @param   fmt           the format for converter
     * @param   flags         format flags (currently not used)
     * @return  the converted document
     * @exception IOException   invalid format
     * @see #exportToFormat(MDocument, String)
     */
    public static String convertToString(MDocument document, String fmt, int flags)
            throws IOException {
        String s = exportToFormat(document, (fmt == null ? "mrv" : fmt));
        // The XML declaration is dropped. For example, "<?xml version=\"1.0\"?>\n<cml/>" becomes
        // "<cml/>".
        if (s.startsWith("<?xml") || s.startsWith("<?XML")) {
            int i = s.indexOf("?>");
            return s.substring(i + 2).trim();
        }
        return s;
    }

    /**
     * Converts an MDocument into a String. The output can be - depending
     * on the format - XML, plain text or binary.
     * If the format does not exist or the document/molecule cannot be converted
     * into the given format, an IOException is thrown.
     * @param   document      MDocument to convert
     * @param   fmt           the format for converter
     * @return  the converted document.<br>
     * Returns null when the output object is not a String. (i.e. flag is binary or image)
     * @exception IOException   invalid format
     */
    public static String exportToFormat(MDocument document, String fmt)
            throws IOException {
        Object o = exportToObject(document, fmt);
        return (o instanceof String ? (String) o : null);
    }

    /**
     * Exports an MDocument into a byte array.
     * If the format does not exist or the document/molecule cannot be converted
     * into the given format, an IOException is thrown.
     * @param   document      MDocument to convert (export)
     * @param   fmt           the export format
     * @return  the converted document
     * as a byte array, or null if the output is neither text nor binary
     * @exception IOException   on export error
     */
    public static byte[] exportToBinFormat(MDocument document, String fmt)
            throws IOException {
        Object o = exportToObject(document, fmt);
        if (o != null) {
            // Text output is returned as its UTF-8 bytes whatever encoding the format declares.
            if (o instanceof String) {
                return ((String) o).getBytes(StandardCharsets.UTF_8);
            }
            if (o instanceof byte[]) {
                return (byte[]) o;
            }
        }
        return null;
    }

    /**
     * Converts a Molecule into a String. The output can be - depending
     * on the format - XML, plain text or binary.
     * If the format does not exist or the molecule cannot be converted
     * into the given format, an IOException is thrown.
     *
     * @param molecule to convert
     * @param fmt target format
     * @return String molectule representation
     * @throws IOException if an errors occurs during conversion
     */
    public static String exportToFormat(Molecule molecule, String fmt)
            throws IOException {
        Object o = exportToObject(molecule, fmt);
        if (o == null) {
            return null;
        }
        return (o instanceof String ? (String) o : null);
    }

    /**
     * Exports a Molecule into a byte array.
     * If the format does not exist or the molecule cannot be converted
     * into the given format, an IOException is thrown.
     *
     * @param molecule a Molecule to convert
     * @param fmt target format
     * @return a byte array representing the molecule in the given format or null
     * @throws IOException   in case of invalid molecule
     */
    public static byte[] exportToBinFormat(Molecule molecule, String fmt)
            throws IOException {
        Object o = exportToObject(molecule, fmt);
        if (o != null) {
            if (o instanceof String) {
                return ((String) o).getBytes(StandardCharsets.UTF_8);
            }
            if (o instanceof byte[]) {
                return (byte[]) o;
            }
        }
        return null;
    }

    /**
     * Exports a Molecule into an Object. The output can be - depending
     * on the format - a String, a byte array or an Image.
     * If the format does not exist or the molecule cannot be converted
     * into the given format, an IOException is thrown.
     *
     * @param molecule to convert
     * @param fmt target format
     * @return molecule representation as a String, byte[] or Image (or null)
     * @throws IOException if an error occurs during conversion
     */
    public static Object exportToObject(Molecule molecule, String fmt)
            throws IOException {
        MolExportModule cv = MFileFormatUtil.createExportModule(fmt);
        if (cv == null) {
            throw new IOException(String.format("Cannot export in unknown format: '%s'" , fmt));
        }
        Molecule[] mols = new Molecule[1];
        mols[0] = molecule;

        // the Document can be null, in case of a detached Molecule
        MPropertyContainer guiProperties = null;
        // GUI properties are used only when the molecule belongs to a document.
        if (molecule.getDocument() != null) {
            guiProperties = molecule.getDocument().getGUIPropertyContainer();
        }

        return exportToObject(mols, fmt, cv, guiProperties);
    }

    /**
     * Runs {@link #exportToFormat(Molecule, String)}, wrapping the checked
     * IOException into an UncheckedIOException.
     *
     * @param molecule to convert
     * @param format target format
     * @return String molectule representation or null
     * @throws UncheckedIOException if an error occurs during conversion
     */
    public static String toFormat(Molecule molecule, String format) {
        try {
            return exportToFormat(molecule, format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs {@link #exportToBinFormat(Molecule, String)}, wrapping the checked
     * IOException into an UncheckedIOException.
     *
     * @param molecule to convert
     * @param format target format
     * @return byte[] molectule representation or null
     * @throws UncheckedIOException if an error occurs during conversion
     */
    public static byte[] toBinFormat(Molecule molecule, String format) {
        try {
            return exportToBinFormat(molecule, format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs {@link #exportToObject(Molecule, String)}, wrapping the checked
     * IOException into an UncheckedIOException.
     *
     * @param molecule to convert
     * @param format target format
     * @return String, byte[] or Image molectule representation, or null
     * @throws UncheckedIOException if an error occurs during conversion
     */
    public static Object toObject(Molecule molecule, String format) {
        try {
            return exportToObject(molecule, format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }


    /**
     * Exports molecules into an Object.
     * @param mols      array of molecules to export
     * @param fmt       the export format
     * @param cv        MolExportModule instance
     * @return as a String or byte[] or Image (or null)
     * @exception IOException on export error
     */
    public static Object exportToObject(Molecule[] mols, String fmt,
                                        MolExportModule cv)
            throws IOException {
        return exportToObject(mols, fmt, cv, null);
    }

    private static Object exportToObject(Molecule[] mols, String format,
                                         MolExportModule cv, MPropertyContainer guiProperties)
            throws IOException {
        // A null format falls back to mrv.
        if(format == null) {
            // fallback
            format = "mrv";
        }

        String pureFormat = getPureFormat(format);

        if (pureFormat == null) {
            return null;
        }

        // prepare output according to the appropriate format
        if (isBinary(pureFormat)) {
            return exportToByteArray(mols, format, cv, guiProperties);
        }
        if (isImage(pureFormat)) {
            if(mols != null && mols.length > 0) {
                // An image holds a single structure, so only the last molecule of the array is
                // rendered.
                return exportToImage(mols[mols.length - 1], format, cv, guiProperties);
            }
        } else if (isString(pureFormat)) {
            return exportToString(mols, format, cv, guiProperties);
        }
        // Null is returned when a format has both the binary and the image flag set, and for an
        // image format with no molecules.
        return null;
    }
    

    private static String getPureFormat(String format) {
        String[] split = MFileFormatUtil.splitFormatAndOptions(format);
        return split[0];
    }

    private static boolean isBinary(String format) {
        String f = format.toLowerCase();
        return MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_BINARY) &&
        !MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_IMAGE);
    }
    
    private static boolean isImage(String format) {
        String f = format.toLowerCase();
        return MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_IMAGE) &&
        !MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_BINARY);
    }
    
    private static boolean isString(String format) {
        String f = format.toLowerCase();
        return !MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_IMAGE) &&
        !MFileFormatUtil.getFormat(f).isFlagSet(MFileFormat.F_BINARY);
    }

    /**
     * Exports molecules into a String.
     * @param mols      array of molecules to export
     * @param fmt       the export format
     * @param cv        MolExportModule instance
     * @return as a String or null
     * @exception IOException if an error occurs
     */
    private static Object exportToString(Molecule[] mols, String fmt,
                                MolExportModule cv, MPropertyContainer guiProperties)
            throws IOException {

        Object header = guiProperties == null ? cv.open(fmt) : cv.open(fmt, guiProperties);

        StringBuilder sb = null;
        if (header != null) {
            sb = new StringBuilder((String)header);
        }

        // Iterate on the array of molecules and export them

        for (Molecule m : mols) {
            Object convertedMol = cv.convert(m);

            if (convertedMol != null) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(convertedMol);
            } else {
                // A null record would silently shorten the output, so it is reported as an error.
                throw new IOException(cv + ".convert returns null");
            }
        }

        Object lastSection = cv.close();
        if (lastSection != null) {
            if (sb == null) {
                sb = new StringBuilder();
            }
            sb.append(lastSection);
        }

        if (sb == null) {
            return null;
        }

        // Only a single trailing newline is stripped, and only when it is the first newline in the
        // text. For example, "CCO\n" becomes "CCO", while "A\nB\n" is left as it is.
        if (!sb.isEmpty() && sb.indexOf("\n") == sb.length() - 1) {
            sb.deleteCharAt(sb.length() - 1); // strip last newline
        }

        return sb.toString();
    }

    /**
     * Exports molecules into a byte array.
     * @param mols array of molecules to export
     * @param fmt  the export format
     * @param cv   MolExportModule instance
     * @return as a byte[] or null
     * @exception IOException on export error
     */
    private static Object exportToByteArray(Molecule[] mols, String fmt,
                                   MolExportModule cv, MPropertyContainer guiProperties)
            throws IOException {

        Object header = guiProperties == null ? cv.open(fmt) : cv.open(fmt, guiProperties);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        boolean written = false;
        if (header != null)
        {
            written = writeBytes(baos, (byte[])header);
        }

        for (Molecule m : mols) {
            Object convertedMol = cv.convert(m);

            if (convertedMol != null) {
                written = writeBytes(baos, (byte[])convertedMol);
            } else {
                throw new IOException(cv + ".convert returns null");
            }
        }

        Object lastSection = cv.close();
        if (lastSection != null) {
            written = writeBytes(baos, (byte[])lastSection);
        }

        // Null comes back only when the header, all records and the footer produced nothing, for
        // example with an empty array.
        return written ? baos.toByteArray() : null;
    }

    private static Image exportToImage(Molecule mol, String fmt, MolExportModule cv, MPropertyContainer guiProperties)
            throws IOException {
        // The result of open() is not used. The module is closed before the null check, so it is
        // also closed when the conversion fails.
        Object o = guiProperties == null ? cv.open(fmt) : cv.open(fmt, guiProperties);
        Object convertedMol = cv.convert(mol);
        cv.close();
        if (convertedMol != null) {
            return (Image)convertedMol;
        } else {
            throw new IOException(cv + ".convert returns null");
        }
    }

    private static boolean writeBytes(ByteArrayOutputStream os, byte[] bytes)
            throws IOException {
        try {
            os.write(bytes);
        } catch (IOException ex) {
            throw new IOException("Cannot write byte array output stream");
        }
        return true;
    }


    /**
     * This changes the separator for every exporter in the JVM, including ones already writing
     * TEXT output.
     */
    static void setLineSeparator(String separator) {
        NL = separator;
    }
}
