package beldetia.sss.search;

import beldetia.sss.search.pipeline.SearchSettings;
import beldetia.struc.Molecule;

import com.beldetia.search.model.MoleculeGraphWrapper;

import java.util.concurrent.Callable;

/**
 * Helpers of the structure searches.
 */
public final class SearchUtil {

    private SearchUtil() {
    }

    /**
     * @param target the target
     * @throws IllegalArgumentException if it is null
     */
    public static void checkNotNullTarget(Molecule target) {
        if (target == null) {
            throw new IllegalArgumentException("Target is null");
        }
    }

    /**
     * @param query the query
     * @throws IllegalArgumentException if it is null
     */
    public static void checkNotNullQuery(Molecule query) {
        if (query == null) {
            throw new IllegalArgumentException("Query is null");
        }
    }

    /**
     * Tells whether a query given as text is read as SMARTS: for every search but the duplicate
     * search, which compares whole molecules.
     * @param options the search options
     * @return whether the query text is SMARTS
     */
    public static boolean isSmartsQuery(MolSearchOptions options) {
        return options.getSearchType() != MolSearchOptions.DUPLICATE;
    }

    /**
     * Runs a search. A {@link SearchException} passes through; any other failure becomes a
     * SearchException naming the settings.
     * @param search the search
     * @param query the query, or null
     * @param target the target, or null
     * @param settings the settings
     * @return the search's result
     * @throws SearchException if the search fails
     */
    public static Object invokeSearchWithExceptionWrapping(Callable<?> search, MoleculeGraphWrapper query,
            MoleculeGraphWrapper target, SearchSettings settings) throws SearchException {
        try {
            return search.call();
        } catch (SearchException e) {
            throw e;
        } catch (Exception e) {
            throw new SearchException("Search failed (" + settings + "): " + e, e);
        }
    }
}
