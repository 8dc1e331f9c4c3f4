package beldetia.sss.search;

import beldetia.common.util.StringTools;
import beldetia.formats.MolFormatException;
import beldetia.jep.Evaluator;
import beldetia.jep.context.SearchContext;
import beldetia.license.HasSpecialLicenseRule;
import beldetia.license.Licensable;
import beldetia.license.LicenseHandler;
import beldetia.nfunk.jep.ParseException;
import beldetia.sss.chemterm.ChemTermsFilterDecorator;
import beldetia.sss.matcher.StructureMatcher;
import beldetia.sss.search.extended.util.MolHandlerBase;
import beldetia.sss.search.options.ChemTermsFilterOption;
import beldetia.sss.search.pipeline.SearchSettings;
import beldetia.standardizer.Standardizer;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.search.SimpleSearcher;
import com.beldetia.search.model.MoleculeGraphWrapper;
import com.beldetia.search.transformation.Transformer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A MolSearch class represents a structure search. It allows to set a target
 * and a query structure, and execute a search. Once a search
 * has been executed MolSearch provides several methods to examine the results
 * of the search.<p>
 * The JChem structure search allows only one query structure, and can only
 * be applied to a single target structure.
 * @see com.beldetia.search.transformation.Transformer
 */
@PublicApi
@HasSpecialLicenseRule
public class MolSearch extends Search implements Licensable, SimpleSearcher {
    /**
     * Each flag marks one piece of state already pushed into the matcher. A setter clears its
     * flag, and the next search re-sends only that piece.
     */
    private boolean queryInitialized = false;
    private boolean targetInitialized = false;
    boolean parametersInitialized = false;
    private boolean preMatchInitialized = false;
    private boolean transformerInitialized = false;

    private Molecule target;
    private Molecule query;
    private String queryAsString = "";

    private int[] excludedTargetAtoms;
    private int[] excludedQueryAtoms;
    private Transformer transformer = null;

    protected boolean isOrigTargetMayBeMarkush = true;

    /**
     * While true, the next findNextHit starts the enumeration over instead of continuing it.
     */
    private boolean findFirstState = true;
    private String licenseEnvironment = "";
    private boolean isQueryInString = false;

    StructureMatcher searcher;


    public void setTarget(Molecule mol) {
        SearchUtil.checkNotNullTarget(mol);
        target = mol;
        clearMatch();
        // A new target drops earlier exclusions. The two-argument overload sets them again
        // afterwards.
        excludedTargetAtoms = null;
        targetInitialized = false;
    }

    /**
     * @param mol         Target
     * @param exclude     The list of target atoms which must not occur in any hit.
     */
    public void setTarget(Molecule mol, int[] exclude) {
        // This must run before the exclusion list is stored, because setTarget(Molecule) resets it
        // to null. The array is copied, so later changes by the caller have no effect.
        setTarget(mol);
        excludedTargetAtoms = exclude.clone();
    }

    /**
     * Gets the target molecule. This method returns the actual
     * molecule without cloning it, thus the molecule should NOT be modified.
     * In order to create a separate copy use {@link Molecule#cloneMolecule()}.
     * 
     * @return the stored molecule
     */
    public Molecule getTarget() {
        return target;
    }


    public void setQuery(Molecule mol) {
        SearchUtil.checkNotNullQuery(mol);
        // The simplified form is stored, so getQuery returns it rather than the molecule passed
        // in.
        query = mol.getSimplifiedMolecule();
        isQueryInString = false;
        resetPreconditions();
    }

    private void resetPreconditions() {
        clearMatch();
        excludedQueryAtoms = null;
        queryInitialized = false;
    }

    /**
     * As with the target, exclusions are stored after setQuery(Molecule), which clears them.
     */
    public void setQuery(Molecule mol, int[] exclude) {
        setQuery(mol);
        excludedQueryAtoms = exclude.clone();
    }

    /**
     * Get the query molecule. This method returns the actual
     * molecule without cloning it, thus the molecule should NOT be modified.
     * In order to create a separate copy use {@link Molecule#cloneMolecule()}.
     *
     * @return the stored molecule
     */
    public Molecule getQuery() {
        return query;
    }
    
    /**
     * Parsing waits until the search runs, because SMARTS or ordinary parsing depends on the
     * options in force then. A malformed string fails only at search time, as an
     * UnsupportedQueryException.
     */
    public void setQuery(String queryString) {
        queryAsString = queryString;
        isQueryInString = true;
        resetPreconditions();
    }

    /**
     * Sets the transformer instance to be used to transform the query molecule
     * and the target molecule before the search process begins.
     * @param transformer transformer instance used to transform the molecules during the search process
     */
    protected final void setTransformer(Transformer transformer) {
        this.transformer = transformer;
        transformerInitialized = false;
    }

    /**
     * Sets the specified standardizer to run on the target and query molecules
     * before the search process begins.
     *
     * @param standardizer standardizer object, or null to remove it
     */
    public void setStandardizer(Standardizer standardizer) {
        if (standardizer != null) {
            setTransformer(new StandardizerTransformer(standardizer));
        } else {
            setTransformer(null);
        }
    }

    public void setSearchOptions(MolSearchOptions options) {
        // Copies the settings into this instance's own options, so later edits to the argument are
        // not seen.
        options.clonecopy(searchOptions);
    }

    public void addComparator(MolComparator aComparator) {
        searchOptions.addUserComparator(aComparator);
    }

    public void removeComparator(MolComparator aComparator) {
        searchOptions.deleteUserComparator(aComparator);
    }

    public void clearComparators() {
        searchOptions.deleteAllUserComparators();
    }

    public boolean isMatching() throws SearchException {
        Callable<Boolean> search =
                () -> {
                    initSearch();
                    return searcher.isMatching();
                };
        return (Boolean) SearchUtil.invokeSearchWithExceptionWrapping(
                search,
                query != null ? new MoleculeGraphWrapper(query) : null,
                target != null ? new MoleculeGraphWrapper(target) : null,
                new SearchSettings(searchOptions));
    }

    public SearchHit findFirstHit() throws SearchException {
        findFirstState = true;
        return findNextHit();
    }

    /**
     * The first call after any reset or reinitialization returns the first hit, even if
     * findFirstHit was not called.
     */
    public SearchHit findNextHit() throws SearchException {
        Callable<SearchHit> search = () -> {
                                        initSearch();
                                        SearchHit hit = findFirstState
                                            ? searcher.findFirstHit()
                                            : searcher.findNextHit();
                                        findFirstState = false;
                                        return hit;
                                     };
        return (SearchHit) SearchUtil.invokeSearchWithExceptionWrapping(
                        search, 
                        query != null ? new MoleculeGraphWrapper(query) : null,
                        target != null ? new MoleculeGraphWrapper(target) : null,
                        new SearchSettings(searchOptions));
    }

    @Override
    public SearchHit[] findAllHits() throws SearchException {
        return super.findAllHits();
    }

    public void stop() {
        // Before the first search no matcher exists, so stopping does nothing.
        if (searcher != null) {
            searcher.stop();
        }
    }

    private void initSearch() throws SearchException {
        if (searchOptions.isDirty()) {
            parametersInitialized = false;
        }
        // If any part is re-sent, an earlier hit enumeration is no longer valid, so the next call
        // restarts it.
        if (!queryInitialized || !targetInitialized || !parametersInitialized || !transformerInitialized
               || !preMatchInitialized) {
            findFirstState = true;
        }
        // The string is parsed again whenever the options changed, since the SMARTS setting may
        // differ. This must come before setParameters, which clears the dirty flag.
        if (isQueryInString && (!queryInitialized || searchOptions.isDirty())) {
            boolean isSmartsQuery = SearchUtil.isSmartsQuery(searchOptions);
            try {
                query = MolHandlerBase.importMol(queryAsString, isSmartsQuery);
                SearchUtil.checkNotNullQuery(query);
            } catch (MolFormatException ex) {
                throw new UnsupportedQueryException("Bad query string specified: " + queryAsString, ex);
            }
        }
        // This must precede the transformer, query and target steps, since on the first search it
        // is what creates the matcher.
        if (!parametersInitialized) {
            setParameters();
        }
        if (!transformerInitialized) {
            searcher.setTransformer(transformer);
            transformerInitialized = true;
        }
        if (!queryInitialized) {
            if (query == null) {
                throw new SearchException("Query is not set");
            }
            searcher.setQuery(query, excludedQueryAtoms);
            queryInitialized = true;
        }
        if (!targetInitialized) {
            if (target == null) {
                throw new SearchException("Target is not set");
            }
            searcher.setTarget(new MoleculeGraphWrapper(target), excludedTargetAtoms);
            targetInitialized = true;
        }
        if (!preMatchInitialized) {
            // The matcher's old pairs are dropped first, so removed pairs do not linger and the
            // map's current contents are pushed in full.
            searcher.clearMatch();
            for (Map.Entry<Integer, Integer> entry : preMatchMap.entrySet()) {
                searcher.addMatch(entry.getKey(), entry.getValue());
            }
            preMatchInitialized = true;
        }
    }

    /**
     * Sets the search parameters.
     * @throws beldetia.sss.search.SearchException
     */
    protected void setParameters() throws SearchException {
        // The matcher gets a private copy of the options without the chemical terms filter. The
        // filter is applied only by the decorator below, so the base matcher never evaluates it.
        MolSearchOptions sso = new MolSearchOptions(SearchOptions.SUBSTRUCTURE);
        searchOptions.clonecopy(sso);
        ChemTermsFilterOption chemTermsFilterOption = sso.getChemTermsFilterOption();
        sso.setChemTermsFilterOption(ChemTermsFilterOption.NULL);

        if (searcher == null) {
            searcher = new BaseMolSearch(sso);
        } else {
            // A replacement matcher starts empty, so query, target and pre-matched pairs are handed
            // to it. Their flags may already be set, so initSearch would skip them; the pairs are
            // pushed by initSearch once their flag is cleared here.
            searcher = new BaseMolSearch(transformer, sso);
            searcher.setQuery(query, excludedQueryAtoms);
            searcher.setTarget(new MoleculeGraphWrapper(target), excludedTargetAtoms);
            preMatchInitialized = false;
        }
        searcher.setLicenseEnvironment(licenseEnvironment);
        searcher.setOrigTargetMayBeMarkush(isOrigTargetMayBeMarkush);
        
        // the chemical terms filter is applied by a decorator around the matcher
        if (!StringTools.isNullOrEmpty(chemTermsFilterOption.getChemTermsFilter())) {
            // The decorator wraps the base matcher. Every later call, including stop and addMatch,
            // goes through it.
            searcher = new ChemTermsFilterDecorator(searcher, chemTermsFilterOption, sso.getSearchType());
        }
        
        parametersInitialized = true;
        searchOptions.setDirty(false);
    }

    /**
     * Add a match pair. The match will be pushed down to the matcher engine
     * to the next query.
     *
     * @see MolSearch#setQuery
     */
    public void addMatch(int qat, int tat) {
        // A repeated query atom replaces its earlier target atom. Pairs reach the matcher at the
        // next search.
        preMatchMap.put(qat, tat);
        preMatchInitialized = false;
    }

    /**
     * Add more match pairs. The match will be pushed down to
     * the matcher engine to the next query.
     */
    @Override
    public void addMatch(int[] query_atom_array, int[] target_atom_array, int size) {
        super.addMatch(query_atom_array, target_atom_array, size);
        preMatchInitialized = false;
    }

    /**
     * Clears the map of prematched atoms.
     *
     * @see Search#addMatch
     */
    @Override
    public void clearMatch() {
        super.clearMatch();
        preMatchInitialized = false;
    }

    public static void checkFilter(String filteringExpression) throws ParseException {
        checkFilter(filteringExpression, null);
    }

    public static void checkFilter(String filteringExpression, File config)  throws ParseException {
        new Evaluator(config).compile(filteringExpression, SearchContext.class);
    }

    public void setOrigTargetMayBeMarkush(boolean value) {
        isOrigTargetMayBeMarkush = value;
    }

    /**
     * Associates the specified environment with the instance.
     *
     * @param env the license environment
     */
    public void setLicenseEnvironment(String env) {
        licenseEnvironment = env;
    }

    public boolean isLicensed() {
        return LicenseHandler.getInstance().isLicensed("Structure Search", licenseEnvironment);
    }
}
