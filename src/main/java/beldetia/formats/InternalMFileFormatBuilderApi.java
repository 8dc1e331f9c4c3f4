/*
 * Builds an MFileFormat through a chain of single-method interfaces, each returning the next one,
 * so values must be supplied in a fixed order: extensions, record reader, importer, exporter,
 * recognizer, priority, then flags. buildInternal returns the first link as nested lambdas that
 * capture each argument, and only the final flags call constructs the format. Default methods
 * offer shortcuts: noImport, noExport and noRecognizer pass null to skip steps. The LazyService
 * variants wrap a factory so that the service is fetched only when that factory runs.
 */
package beldetia.formats;

import beldetia.common.util.LazyService;
import beldetia.formats.factory.MRecordReaderFactory;
import beldetia.formats.factory.MolExportModuleFactory;
import beldetia.formats.factory.MolImportModuleFactory;
import beldetia.formats.factory.RecognizerFactory;
import beldetia.formats.recognizer.Recognizer;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Creation of {@link MFileFormat}s with a fluent api.
 */
interface InternalMFileFormatBuilderApi {
    /**
     * Nothing is stored in a field: each returned lambda captures its argument and returns the
     * next setter, and the MFileFormat is constructed only when flags(...) is called. An empty
     * formats array fails at once with ArrayIndexOutOfBoundsException.
     */
    static ExtensionsSetter buildInternal(ResourceBundle rc, String... formats) {
        // The description is read eagerly from the bundle under the first format name with ':'
        // replaced by '_' plus ".name", so "a:b" looks up "a_b.name". A missing key throws
        // MissingResourceException before any setter is reached.
        String description = rc.getString(formats[0].replace(':', '_') + ".name");
        return extensions ->
               recordReaderFactory ->
               importModuleFactory ->
               exportModuleFactory ->
               recognizerFactory ->
               (priority, subformatPriorities) ->
               flags -> {

        // Both null is allowed, which is what noRecognizer produces; only supplying both is
        // rejected.
        if (priority != null && subformatPriorities != null) {
            throw new IllegalArgumentException("'priority' and 'subformatPriorities' are both set");
        }
        
        // A single priority applies to the first format only, so formats {"x", "x:y"} with
        // priority 3 give the map {x=3}. With both null, the format gets a null map.
        Map<String,Integer> p = (priority != null) ? Map.of(formats[0], priority) : subformatPriorities;
        
        return new MFileFormat(
                                description, 
                                List.of(formats), 
                                List.of(extensions),
                                recordReaderFactory, 
                                importModuleFactory, 
                                exportModuleFactory,
                                recognizerFactory, 
                                p, 
                                flags,
                                false);
    }; 
    };

    @FunctionalInterface
    interface ExtensionsSetter
    {
        RecordReaderSetter extensions(String... extensions);
    }

    @FunctionalInterface
    interface RecordReaderSetter 
    {
        /**
         * Passes null for both record reader and importer and returns directly at the exporter
         * step.
         */
        default ExporterSetter noImport() 
        { 
            return recordReader(null).importer(null); 
        }

        default <T> ImporterSetter recordReader(
                LazyService<T> service, 
                MRecordReaderFactoryWithService<T> function) 
        {
            // service.get() runs inside the factory lambda, so the service is resolved each time a
            // record reader is created, not when the format is built; the importer, exporter and
            // recognizer variants work the same way.
            return recordReader((mis,opts) -> function.createRecordReader(service.get(),mis,opts));
        }
        
        ImporterSetter recordReader(MRecordReaderFactory factory);
    }
    
    interface MRecordReaderFactoryWithService<T> 
    {
        MRecordReader createRecordReader(T service, MolInputStream mis, String opts) 
                throws Exception;
    }
    
    @FunctionalInterface
    interface ImporterSetter
    {
        default <T> ExporterSetter importer(
                LazyService<T> service, 
                MolImportModuleFactoryWithService<T> function) 
        {
            return importer(() -> function.createImportModule(service.get()));
        }

        ExporterSetter importer(MolImportModuleFactory factory);
    }

    interface MolImportModuleFactoryWithService<T> 
    {
        MolImportModule createImportModule(T service) throws Exception;
    }

    @FunctionalInterface
    interface ExporterSetter
    {
        default RecognizerSetter noExport() 
        {
            return exporter(null);
        }

        default <T> RecognizerSetter exporter(
                LazyService<T> service, 
                MolExportModuleFactoryWithService<T> function) 
        {
            return exporter(enc -> function.createExportModule(service.get(),enc));
        }
        
        RecognizerSetter exporter(MolExportModuleFactory factory);
    }
    
    interface MolExportModuleFactoryWithService<T> 
    {
        MolExportModule createExportModule(T service, String enc) throws Exception;
    }
    
    @FunctionalInterface
    interface RecognizerSetter
    {
        default FlagsSetter noRecognizer() { 
            // A format without a recognizer also gets no priority, so this jumps straight to the
            // flags step.
            return recognizer(null).priority(null); 
        }

        default <T> RecognizerPrioritySetter recognizer(
                LazyService<T> service, 
                RecognizerFactoryWithService<T> function) 
        { 
            return recognizer(() -> function.createRecognizer(service.get())); 
        }
        
        RecognizerPrioritySetter recognizer(RecognizerFactory factory);
    }
    
    interface RecognizerFactoryWithService<T> 
    {
        Recognizer createRecognizer(T service) throws Exception;
    }

    @FunctionalInterface
    interface RecognizerPrioritySetter {

        default FlagsSetter priority(int priority) { 
            return priority(priority, null); 
        }
        
        default FlagsSetter priority(Map<String,Integer> subformatPriorities) 
        { 
            return priority(null, subformatPriorities); 
        }
        
        /**
         * buildInternal rejects a call in which both arguments are non-null.
         */
        FlagsSetter priority(Integer priority, Map<String,Integer> subformatPriorities);
    }
    
    @FunctionalInterface
    interface FlagsSetter {
        MFileFormat flags(long flags);
    }
}
