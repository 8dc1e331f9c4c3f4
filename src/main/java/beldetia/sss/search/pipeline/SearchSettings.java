package beldetia.sss.search.pipeline;

import beldetia.sss.search.MolSearchOptions;

/**
 * The settings a search runs with, for error reports.
 */
public class SearchSettings {

    private final MolSearchOptions options;

    /**
     * @param options the search options
     */
    public SearchSettings(MolSearchOptions options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return options == null ? "" : options.toString();
    }
}
