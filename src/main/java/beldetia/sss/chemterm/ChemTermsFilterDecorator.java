/*
 * Wraps another matcher and forwards setup, pre-matched atom pairs and control calls to it
 * unchanged, but puts each hit it returns through a Chemical Terms test. The query and the target
 * are recorded as they pass through, so each hit can be evaluated against them. The expression is
 * compiled on the first hit tested and then reused. A hit that fails the test is skipped by asking
 * the wrapped matcher for its next hit.
 */
package beldetia.sss.chemterm;

import beldetia.jep.ChemExpression;
import beldetia.jep.Evaluator;
import beldetia.jep.JepException;
import beldetia.jep.context.SearchContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.sss.matcher.StructureMatcher;
import beldetia.sss.search.SearchException;
import beldetia.sss.search.SearchHit;
import beldetia.sss.search.options.ChemTermsFilterOption;
import beldetia.struc.Molecule;

import com.beldetia.search.model.MoleculeGraphWrapper;
import com.beldetia.search.transformation.Transformer;

/**
 * A matcher that passes on only the hits for which a Chemical Terms expression, evaluated in a
 * {@link SearchContext} (query, target, hit), is true.
 */
public class ChemTermsFilterDecorator implements StructureMatcher {

    private final StructureMatcher matcher;
    private final ChemTermsFilterOption filterOption;
    private final int searchType;
    /**
     * Compiled lazily in accept; it stays null until the first hit is tested.
     */
    private ChemExpression<SearchContext> expression;
    private Molecule query;
    private Molecule target;

    /**
     * @param matcher the matcher whose hits are filtered
     * @param filterOption the expression
     * @param searchType the search type
     */
    public ChemTermsFilterDecorator(StructureMatcher matcher, ChemTermsFilterOption filterOption, int searchType) {
        this.matcher = matcher;
        this.filterOption = filterOption;
        this.searchType = searchType;
    }

    @Override
    public void setQuery(Molecule query, int[] excludedAtoms) {
        this.query = query;
        matcher.setQuery(query, excludedAtoms);
    }

    @Override
    public void setTarget(MoleculeGraphWrapper target, int[] excludedAtoms) {
        // The target is stored as a Molecule for the search context built in accept; a null target
        // stays null.
        this.target = target == null ? null : target.asMolecule();
        matcher.setTarget(target, excludedAtoms);
    }

    @Override
    public void addMatch(int queryAtom, int targetAtom) {
        matcher.addMatch(queryAtom, targetAtom);
    }

    @Override
    public void clearMatch() {
        matcher.clearMatch();
    }

    @Override
    public SearchHit findFirstHit() throws SearchException {
        return accepted(matcher.findFirstHit());
    }

    @Override
    public SearchHit findNextHit() throws SearchException {
        return accepted(matcher.findNextHit());
    }

    @Override
    public boolean isMatching() throws SearchException {
        // Goes through the filter, so a query whose every hit is rejected by the expression
        // reports false even though the wrapped matcher matches.
        return findFirstHit() != null;
    }

    @Override
    public void setTransformer(Transformer transformer) {
        matcher.setTransformer(transformer);
    }

    @Override
    public void setLicenseEnvironment(String env) {
        matcher.setLicenseEnvironment(env);
    }

    @Override
    public void setOrigTargetMayBeMarkush(boolean value) {
        matcher.setOrigTargetMayBeMarkush(value);
    }

    @Override
    public void stop() {
        matcher.stop();
    }

    /** The given hit or the next one that the expression accepts, or null. */
    private SearchHit accepted(SearchHit hit) throws SearchException {
        // Loops until a hit passes or the wrapped matcher has no more hits; e.g. if hits 1 and 2
        // fail and hit 3 passes, findFirstHit uses up three hits and returns the third, and the
        // next findNextHit continues after it.
        while (hit != null && !accept(hit)) {
            hit = matcher.findNextHit();
        }
        return hit;
    }

    private boolean accept(SearchHit hit) throws SearchException {
        try {
            // Errors in the expression show up only when the first hit is tested, not at
            // construction, and leave as a SearchException below.
            if (expression == null) {
                expression = new Evaluator(null).compile(filterOption.getChemTermsFilter(), SearchContext.class)
                        .getExpression();
            }
            // A new context is made for each hit, so the values of one hit cannot carry into the
            // next.
            SearchContext context = new SearchContext();
            context.setQuery(query);
            context.setTarget(target);
            context.setHit(hit.getSingleHit());
            return expression.evaluateBoolean(context);
        } catch (ParseException | JepException e) {
            throw new SearchException("Chemical Terms filter \"" + filterOption.getChemTermsFilter()
                    + "\" (search type " + searchType + ") failed: " + e.getMessage(), e);
        }
    }
}
