package com.beldetia.noam.importers.recognition;

import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Holds the {@link ImporterModule}s in the order in which they are tried when recognizing an input.
 */
public class ImporterModules {

    private final List<ImporterModule> importerModules = new ArrayList<>();

    /**
     * The order is significant: when several modules recognize an input, the earlier one is used.
     */
    public ImporterModules() {
        importerModules.add(new MrvImporterModule());
        importerModules.add(new MolImporterModule());
        importerModules.add(new RgFileImporterModule());
        importerModules.add(new CdxImporterModule());
        importerModules.add(new VmnImporterModule());
        importerModules.add(new SmilesImporterModule());
        importerModules.add(new CxonImporterModule());
        importerModules.add(new CdxmlImporterModule());
    }

    /**
     * @param input the input String.
     * @return the {@link ImporterFactory} of the first module that recognized the input String.
     */
    public ImporterFactory getImporterFactory(String input) throws UnknownFormatException {
        // The stream is lazy, so modules after the first match are never asked. If no module
        // matches, UnknownFormatException is thrown.
        return importerModules.stream().filter(importerModule -> importerModule.recognize(input))
                .map(ImporterModule::getImporterFactory).findFirst().orElseThrow(UnknownFormatException::new);
    }

    /**
     * Modules come out in the same priority order used for recognition.
     */
    public Stream<ImporterModule> stream() {
        return importerModules.stream();
    }

}
