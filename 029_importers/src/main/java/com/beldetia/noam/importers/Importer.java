package com.beldetia.noam.importers;

import com.beldetia.noam.model.NOAMChemicalDocument;

public interface Importer {

    /**
     * Options default to "". The context has default factories and no transformers.
     */
    default NOAMChemicalDocument parse(final String input) {
        return parse(input, "");
    }

    default NOAMChemicalDocument parse(final String input, final String options) {
        final DocumentImporterContext context = DocumentImporterContext.builder()
                .withOptions(options)
                .build();
        return parse(input, context);
    }

    NOAMChemicalDocument parse(String input, DocumentImporterContext context);

    String getFormat();

}
