/*
 * Converts input text into a ChemicalDocument; the two shorter overloads build a context and pass
 * it to the context-taking parse, which implementers must provide.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.model.ChemicalDocument;

public interface Importer {

    /**
     * Options default to "". The context has default factories and no transformers.
     */
    default ChemicalDocument parse(final String input) {
        return parse(input, "");
    }

    default ChemicalDocument parse(final String input, final String options) {
        final DocumentImporterContext context = DocumentImporterContext.builder()
                .withOptions(options)
                .build();
        return parse(input, context);
    }

    /**
     * Both default overloads end in this call, so an implementation only has to override this
     * method.
     */
    ChemicalDocument parse(String input, DocumentImporterContext context);

    String getFormat();

}
