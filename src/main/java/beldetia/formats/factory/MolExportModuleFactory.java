package beldetia.formats.factory;

import beldetia.marvin.io.MolExportModule;

import com.beldetia.common.annotations.PublicApi;

/**
 * A help interface used in {@code MolExporterFactory}.
 *
 * @see beldetia.formats.MolExporterFactory
 * @see beldetia.formats.MolFormatResourceFactory
 * @see MolImportModuleFactory
 */
@PublicApi
public interface MolExportModuleFactory {

    /**
     * Creates a new MolExportModule.
     * @param formatName the name of the format (optional)
     * @return an instance of a {@link beldetia.marvin.io.MolExportModule}
     * @throws Exception any exception occured during the creation process
     */
    MolExportModule createExportModule(String formatName) throws Exception;

}
