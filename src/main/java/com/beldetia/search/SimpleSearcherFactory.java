package com.beldetia.search;

import beldetia.sss.search.MolSearch;
import beldetia.sss.search.MolSearchOptions;

import com.beldetia.search.transformation.Transformer;

/**
 * Creates {@link SimpleSearcher} instances.
 */
public final class SimpleSearcherFactory {

    private SimpleSearcherFactory() {
    }

    /**
     * Creates a searcher that transforms query and target with the given transformer before
     * matching them under the given options.
     * @param transformer the transformer, or null for none
     * @param options the search options (copied)
     * @return the searcher
     */
    public static SimpleSearcher createSearcher(final Transformer transformer, MolSearchOptions options) {
        MolSearch search = new MolSearch() {
            {
                setTransformer(transformer);
            }
        };
        if (options != null) {
            search.setSearchOptions(options);
        }
        return search;
    }
}
