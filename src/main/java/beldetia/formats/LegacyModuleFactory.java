package beldetia.formats;

import beldetia.formats.factory.MRecordReaderFactory;
import beldetia.formats.factory.MolExportModuleFactory;
import beldetia.formats.factory.MolImportModuleFactory;
import beldetia.formats.factory.RecognizerFactory;
import beldetia.formats.recognizer.Recognizer;
import beldetia.license.LicenseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Implements all four factory roles by loading classes by name and instantiating them reflectively
 * on every create call. Each create method returns null when its class name is null. Otherwise it
 * loads the class on first use and caches the class or constructor in a volatile field for later
 * calls. Lookup and instantiation failures become MolFormatException, or MolExportException on the
 * export path, naming the description and the class. The as...Factory methods hand out this object
 * for a role only when that role's name was given, so one instance can fill several slots of a
 * format.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
final class LegacyModuleFactory
        implements MRecordReaderFactory, MolImportModuleFactory, MolExportModuleFactory, RecognizerFactory {

    /**
     * Used only in error messages and in toString.
     */
    private final String description;
    private final String recordReaderName;
    private final String importModuleName;
    private final String exportModuleName;
    private final String recognizerName;

    /**
     * Holds the public (InputStream, String) constructor once the first createRecordReader call
     * has found it; null means it has not been looked up yet.
     */
    private volatile Constructor<?> recordReaderConstructor = null;
    private volatile Class<?> importModule = null;
    private volatile Class<?> exportModule = null;
    /**
     * The String-taking export constructor, looked up the first time a non-null encoding is
     * requested.
     */
    private volatile Constructor<?> stringParametrizedExportModuleConstructor = null;
    /**
     * Starts true and becomes false the first time the String constructor turns out to be missing;
     * from then on, every export uses the no-arg constructor without retrying the lookup.
     */
    private volatile boolean hasStringExportModuleConstructor = true;
    private volatile Constructor<?> recognizerConstructor = null;

    /**
     * Any name may be null, which disables that role: its create method returns null and its
     * as...Factory method returns null.
     */
    LegacyModuleFactory(String desc, String rrname, String impname, String expname, String recogn) {
        this.description = desc;
        this.recordReaderName = rrname;
        this.importModuleName = impname;
        this.exportModuleName = expname;
        this.recognizerName = recogn;
    }

    @Override
    public MRecordReader createRecordReader(MolInputStream mis, String opts) throws Exception {
        if (recordReaderName == null) {
            return null;
        }
        // getConstructor finds public constructors only, so the reader class needs a public
        // (InputStream, String) constructor. A missing class or constructor fails here, and since
        // nothing is cached on failure, the lookup is retried on the next call.
        if (recordReaderConstructor == null) {
            Class<?> clazz;
            try {
                clazz = Class.forName(recordReaderName);
            } catch (ClassNotFoundException ex) {
                throw new MolFormatException(
                        "Cannot create record reader for " + description + ": class " + recordReaderName + " not found",
                        ex);
            }
            try {
                recordReaderConstructor = clazz.getConstructor(InputStream.class, String.class);
            } catch (NoSuchMethodException ex) {
                throw new MolFormatException("Cannot create record reader for " + description + ": class "
                        + recordReaderName + " has no valid constructor", ex);
            }
        }
        try {
            return (MRecordReader) recordReaderConstructor.newInstance(mis, opts);
        } catch (InstantiationException ex) {
            throw new MolFormatException("Cannot create record reader for " + description + ": class " + recordReaderName
                    + " cannot be instantiated", ex);
        } catch (IllegalAccessException ex) {
            throw new MolFormatException("Cannot create record reader for " + description
                    + ": access to the constructor of class " + recordReaderName + " is illegal", ex);
        } catch (InvocationTargetException ex) {
            // Charset and license exceptions thrown by the reader's constructor are rethrown
            // unwrapped, so callers can catch them by type; any other cause stays wrapped in the
            // InvocationTargetException.
            Throwable t = ex.getTargetException();
            if (t instanceof IllegalCharsetNameException) {
                throw (IllegalCharsetNameException) t;
            } else if (t instanceof UnsupportedCharsetException) {
                throw (UnsupportedCharsetException) t;
            } else if (t instanceof LicenseException) {
                throw (LicenseException) t;
            }
            throw ex;
        }
    }

    @Override
    public MolImportModule createImportModule() throws Exception {
        if (importModuleName == null) {
            return null;
        }
        // Only the class is cached here; the no-arg constructor is looked up again on every call.
        if (importModule == null) {
            try {
                importModule = Class.forName(importModuleName);
            } catch (ClassNotFoundException ex) {
                throw new MolFormatException(
                        "Cannot import " + description + ": class " + importModuleName + " not found", ex);
            }
        }

        // An exception thrown by the module's constructor is not caught here and propagates as
        // InvocationTargetException.
        try {
            return (MolImportModule) importModule.getConstructor().newInstance();
        } catch (InstantiationException ex) {
            throw new MolFormatException(
                    "Cannot import " + description + ": class " + importModule.getName() + " cannot be instantiated",
                    ex);
        } catch (NoSuchMethodException ex) {
            throw new MolFormatException("Cannot import " + description + ": no-arg constructor of class "
                    + importModule.getName() + " does not exist", ex);
        } catch (IllegalAccessException ex) {
            throw new MolFormatException("Cannot import " + description + ": access to the constructor of class "
                    + importModule.getName() + " is illegal", ex);
        }
    }

    @Override
    public MolExportModule createExportModule(String enc) throws Exception {
        if (exportModuleName == null) {
            return null;
        }
        if (exportModule == null) {
            try {
                exportModule = Class.forName(exportModuleName);
            } catch (ClassNotFoundException ex) {
                throw new MolExportException(
                        "Cannot export " + description + ": class " + exportModuleName + " not found", ex);
            }
        }

        // With an encoding, the String constructor is tried first. Example: enc "UTF-8" on a class
        // with only a no-arg constructor makes the lookup throw NoSuchMethodException, which
        // clears the flag and falls through to the no-arg constructor; later calls go straight
        // there.
        if (enc != null && hasStringExportModuleConstructor) {
            try {
                if (stringParametrizedExportModuleConstructor == null) {
                    stringParametrizedExportModuleConstructor = exportModule.getConstructor(String.class);
                }
                return (MolExportModule) stringParametrizedExportModuleConstructor.newInstance(enc);
            } catch (NoSuchMethodException e) {
                // Not treated as an error: it marks the String constructor as absent and lets
                // control reach the no-arg path below.
                hasStringExportModuleConstructor = false;
            } catch (InstantiationException e) {
                throw new MolExportException("Cannot export " + description + ": class " + exportModule.getName()
                        + " cannot be instantiated", e);
            } catch (IllegalAccessException e) {
                throw new MolExportException("Cannot export " + description
                        + ": access to the constructor of class " + exportModule.getName() + " is illegal", e);
            }
        }

        // Reached when enc is null, or when the class has no public String constructor.
        try {
            return (MolExportModule) exportModule.getConstructor().newInstance();
        } catch (InstantiationException ex) {
            throw new MolExportException(
                    "Cannot export " + description + ": class " + exportModule.getName() + " cannot be instantiated",
                    ex);
        } catch (NoSuchMethodException ex) {
            throw new MolExportException("Cannot export " + description + ": no-arg constructor of class "
                    + exportModule.getName() + " does not exist", ex);
        } catch (IllegalAccessException ex) {
            throw new MolExportException("Cannot export " + description + ": access to the constructor of class "
                    + exportModule.getName() + " is illegal", ex);
        }
    }

    @Override
    public Recognizer createRecognizer() throws Exception {
        if (recognizerName == null) {
            return null;
        }
        // Same caching as for the record reader, but the recognizer needs a public no-arg
        // constructor.
        if (recognizerConstructor == null) {
            Class<?> cl;
            try {
                cl = Class.forName(recognizerName);
            } catch (ClassNotFoundException ex) {
                throw new MolFormatException(
                        "Cannot create recognizer for " + description + ": class " + recognizerName + " not found",
                        ex);
            }
            try {
                recognizerConstructor = cl.getConstructor();
            } catch (NoSuchMethodException ex) {
                throw new MolFormatException(
                        "Cannot create recognizer for " + description + ": class " + recognizerName + " has no valid constructor",
                        ex);
            }
        }

        try {
            // An exception thrown by the recognizer's constructor propagates as
            // InvocationTargetException.
            return (Recognizer) recognizerConstructor.newInstance();
        } catch (InstantiationException ex) {
            throw new MolFormatException("Cannot create recognizer for " + description + ": class " + recognizerName
                    + " cannot be instantiated", ex);
        } catch (IllegalAccessException ex) {
            throw new MolFormatException("Cannot create recognizer for " + description + ": access to the constructor"
                    + " of class " + recognizerName + " is illegal", ex);
        }
    }

    @Override
    public String toString() {
        // Gives the simple class name with the description in square brackets.
        return getClass().getSimpleName() + "[" + description + "]";
    }

    /**
     * Returns this only when a record reader class name was configured, otherwise null, so the
     * result can be passed directly as an optional factory.
     */
    public MRecordReaderFactory asRecordReaderFactory() {
        return (recordReaderName != null) ? this : null;
    }

    public MolImportModuleFactory asImportModuleFactory() {
        return (importModuleName != null) ? this : null;
    }

    public MolExportModuleFactory asExportModuleFactory() {
        return (exportModuleName != null) ? this : null;
    }

    public RecognizerFactory asRecognizerFactory() {
        return (recognizerName != null) ? this : null;
    }
}
