package beldetia.formats.factory;

import beldetia.marvin.io.MolImportModule;

import com.beldetia.common.annotations.PublicApi;

/**
 * A help interface used in {@code MolImportFactory}.
 *
 * @see beldetia.formats.MolImporterFactory
 * @see beldetia.formats.MolFormatResourceFactory
 * @see MolExportModuleFactory
 */
@PublicApi
public interface MolImportModuleFactory {

    /**
     * Creates a new {@link beldetia.marvin.io.MolImportModule}.
     * @return a module object
     * @throws Exception any exception occured during the module creation process
     */
    MolImportModule createImportModule() throws Exception;
    
}
