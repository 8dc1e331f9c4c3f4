/*
 * Evaluates a substructure-search function in four modes: a true/false check, a hit count, a count
 * of non-overlapping query copies, or the position of the first matching element of a list.
 * manipulateChildren runs when the expression tree is built and parses constant trailing query
 * arguments once into QueryData. evaluate expands a collection parameter through
 * processSubMatches, and doEvaluate then takes the target, the atom index and the query from the
 * parameters or from the EvaluationContext. doEvaluate screens by fingerprint first and searches
 * only if the screen passes, using searchers from createSearcher. Fields are final, and each
 * with... method returns a new instance instead of changing this one.
 */
package beldetia.jep.function;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.common.util.IntVector;
import beldetia.jep.EvaluatorUtils;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.Standardizer;
import beldetia.jep.ThreadsafeFingerprintGenerator;
import beldetia.jep.ThreadsafeStandardizer;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableNode;
import beldetia.jep.util.SearchAttributes;
import beldetia.sss.SearchConstants;
import beldetia.sss.search.MolSearchOptions;
import beldetia.sss.search.SearchException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.util.config.ConfigTools;

import com.beldetia.search.SimpleSearcher;
import com.beldetia.search.SimpleSearcherFactory;
import com.beldetia.search.transformation.AtomIndexMapper;
import com.beldetia.search.transformation.TransformationException;
import com.beldetia.search.transformation.Transformer;
import com.beldetia.search.transformation.transformers.Aromatizer;
import com.beldetia.search.transformation.util.ArrayBasedAtomIndexMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MatchFunction implements ImmutableFunction {
    private static final long serialVersionUID = 1L;
    
    /**
     * CHECK and MATCH_FIRST give TRUE or FALSE from doEvaluate, and COUNT and DISJOINT_COUNT give
     * a Double count; over a collection, MATCH_FIRST gives instead the 1-based position of the
     * first element whose result is a positive Double.
     */
    public enum MatchType {
        CHECK,
        COUNT,
        DISJOINT_COUNT,
        MATCH_FIRST;
    }

    private final MatchType type;
    private final SearchAttributes attributes;
    /**
     * Passed to ConfigTools.getQueryMolecule when the query is given as a String.
     */
    private final String       dir;
    private final ThreadsafeStandardizer standardizer;
    private final ThreadsafeFingerprintGenerator fingerprintGenerator;

    public MatchFunction(MatchType type, SearchAttributes attributes, String dir,
                        ThreadsafeStandardizer standardizer,
                        ThreadsafeFingerprintGenerator fingerprintGenerator) {
        this.type = type;
        this.attributes = attributes;
        this.dir = dir;
        this.standardizer = standardizer;
        this.fingerprintGenerator = fingerprintGenerator;
    }

    @Override
    public int minParameterCount() {
        return 0;
    }
    
    @Override
    public int maxParameterCount() {
        // Any number of parameters is accepted, including none; with no query argument, the query
        // comes from the context.
        return VARARG;
    }

    @Override
    public ImmutableFunction withStandardizer(ThreadsafeStandardizer standardizer) {
        return new MatchFunction(type, attributes, dir, standardizer, fingerprintGenerator);
    }

    @Override
    public ImmutableFunction withFingerprintGenerator(ThreadsafeFingerprintGenerator fingerprintGenerator) {
        return new MatchFunction(type, attributes, dir, standardizer, fingerprintGenerator);
    }

    /**
     * Scans children from the end, and every child it passes must be a constant AnyValue, or the
     * list is returned unchanged. The first Molecule, String or Collection found is the query, and
     * the values after it are atom-map numbers. Those children are replaced by one UnsafeValue
     * holding the parsed QueryData. Example: [target, "CCO", 1, 2], all constant after target,
     * collects 2, 1, "CCO", reverses them to ["CCO", 1, 2], and returns [target,
     * UnsafeValue(QueryData)].
     */
    @Override
    public List<EvaluableNode> manipulateChildren(final List<EvaluableNode> children, final ImmutableEvaluator evaluator) throws JepException {
        final ArrayList<Object> queryData = new ArrayList<>(children.size());
        for (int i = children.size() - 1; i >= 0; i--) {
            if (!(children.get(i) instanceof AnyValue)) {
                return children;
            }
            final Object p = ((AnyValue) children.get(i)).value();
            queryData.add(p);
            if (p instanceof Molecule || p instanceof String || p instanceof Collection) {
                // Values were collected back to front, so reversing puts the query at slot 0 and
                // the map numbers in their written order.
                Collections.reverse(queryData);
                final ArrayList<EvaluableNode> copy = new ArrayList<>(children.subList(0, i));
                if (p instanceof Collection<?>) {
                    final Collection<?> collection = (Collection<?>) p;
                    final ArrayList<QueryData> parsedQueryData = new ArrayList<>(collection.size());
                    for (Object q : collection) {
                        // Each collection element takes slot 0 in turn, so every element is parsed
                        // with the same map numbers; the result is a list of QueryData.
                        queryData.set(0, q);
                        parsedQueryData.add(parseQueryData(queryData));
                    }
                    copy.add(new AnyValue.UnsafeValue(parsedQueryData));
                }
                else {
                    copy.add(new AnyValue.UnsafeValue(parseQueryData(queryData)));
                }
                return copy;
            }
        }
        return children;
    }

    /**
     * Only the first collection parameter is expanded here, and processSubMatches calls doEvaluate
     * for each element.
     */
    @Override
    public Object evaluate(List<Object> params, EvaluationContext context)
            throws JepException {
        for (int i = 0, paramsSize = params.size(); i < paramsSize; i++) {
            final Object param = params.get(i);
            if (param instanceof Collection<?>) {
                return processSubMatches(params, i, context);
            }
        }
        return doEvaluate(params, context);
    }

    /**
     * Runs doEvaluate once for each element, on a copy of params with the element in place of the
     * collection. CHECK returns the first TRUE, or else the result of the last element. COUNT and
     * DISJOINT_COUNT add up the Double results. An empty collection returns 0.0 for every type.
     */
    private Object processSubMatches(final List<Object> params, final int index,
                                     final EvaluationContext context) throws JepException {
        final Collection<?> coll = (Collection<?>) params.get(index);
        double sum = 0;
        double indexInCollection = 0;
        for (Iterator<?> it = coll.iterator(); it.hasNext();) {
            final Object p = it.next();
            // Incremented before use, so the returned position is 1-based; it is a double, so it
            // is returned as a Double.
            indexInCollection++;
            final ArrayList<Object> paramsCopy = new ArrayList<>(params);
            paramsCopy.set(index, p);
            final Object result = doEvaluate(paramsCopy, context);
            switch (type) {
                case CHECK:
                    if (result == TRUE || !it.hasNext()) {
                        return result;
                    }
                    break;
                case COUNT:
                case DISJOINT_COUNT:
                    sum += (Double) result;
                    break;
                case MATCH_FIRST:
                    if (result instanceof Double && ((Double)result) > 0) {
                        return indexInCollection;
                    }
                    break;
                default:
                    break;
            }
        }
        return sum;
    }

    private Object doEvaluate(List<Object> params, EvaluationContext context)
            throws JepException {
        Molecule molecule = null;
        int index = -1;
        MolAtom atom = null;
        QueryData queryData = null;
        int queryIndex = -1;
        // The last Molecule, String or pre-parsed QueryData marks the query, so a target molecule
        // must come before it.
        for (int i = params.size() - 1; i >= 0; i--) {
            final Object p = params.get(i);
            if (p instanceof Molecule || p instanceof String) {
                queryIndex = i;
                break;
            }
            if (p instanceof QueryData) {
                // A pre-parsed QueryData may be reached by many evaluations, so each call works on
                // a copy with a cloned query molecule.
                queryData = ((QueryData) p).copy();
                queryIndex = i;
                break;
            }
        }
        // Of the parameters before the query, the first Number becomes the atom index, and the
        // last Molecule and the last MolAtom win.
        final List<Object> beforeQuery = (queryIndex != -1) ? params.subList(0, queryIndex) : params;
        for (Object p : beforeQuery) {
            if (p instanceof Number) {
                if (index == -1) {
                    index = ((Number) p).intValue();
                }
            } else if (p instanceof Molecule) {
                molecule = (Molecule) p;
            } else if (p instanceof MolAtom) {
                atom = (MolAtom) p;
            }
        }
        // Raw query values that were not pre-parsed are parsed on every call.
        if (queryData == null && queryIndex != -1) {
            queryData = parseQueryData(params.subList(queryIndex, params.size()));
        }
        Molecule query = null;
        int[] qindices = null;
        int[] qfingerprint = null;
        if (queryData != null) {
            query = queryData.query;
            qindices = queryData.qindices;
            qfingerprint = queryData.qfingerprint;
        }

        // A MolAtom argument overrides any number: the index is recomputed from its molecule,
        // which is the atom's parent when no target was given.
        if (atom == null) {
            if (molecule == null) {
                molecule = context.molecule();
            }
            if (index == -1) {
                Integer p = context.atom();
                if (p != null) {
                    index = p.intValue();
                }
            }
        } else {
            if (molecule == null) {
                molecule = atom.getParent();
            }
            index = molecule.indexOf(atom);
        }
        if (query == null) {
            query = (Molecule) context.callContextFunction("query", List.of());
        }

        // Fingerprint screen: if the target and query fingerprints are both available and a query
        // bit is missing from the target, FALSE is returned without searching, whatever the match
        // type.
        int[] tfingerprint = (int[]) context.callContextFunction("fingerprint", Collections.singletonList(molecule));

        if (tfingerprint != null) {
            if (qfingerprint == null) {
                qfingerprint = (int[]) context.callContextFunction("qfingerprint", Collections.singletonList(query));
            }
            if (qfingerprint != null) {
                if (!fingerprintContains(tfingerprint, qfingerprint)) {
                    return FALSE;
                }
                // Reached only when the screen passed but one of the two molecules is missing.
                if (query == null || molecule == null) {
                    return UNDECIDED;
                }
            }
        }
        if (query == null) {
            throw new JepException("No query specified for match function.");
        }
        if (molecule == null) {
            throw new JepException("No target specified for match function.");
        }
        int count = 0;
        try {
            // With an atom index, each query atom in qindices gets its own searcher, with that
            // query atom fixed to the target atom; COUNT adds up the hits over all fixed pairs.
            if (index != -1) {
                if (qindices == null) {
                    // Without pre-parsed indices, every query atom is used, reduced by
                    // removeRepetitions.
                    qindices = parseQueryData(Collections.<Object>singletonList(query)).qindices;
                }
                for (int i = 0; i < qindices.length; i++) {
                    SimpleSearcher searcher = createSearcher(molecule, query);
                    searcher.addMatch(qindices[i], index);
                    switch (type) {
                        case CHECK:
                        case MATCH_FIRST:
                            if (searcher.findNextHit() != null) {
                                return TRUE;
                            }
                            break;
                        case COUNT:
                            count += getMatchCount(searcher);
                            break;
                        case DISJOINT_COUNT:
                            if (searcher.findNextHit() != null) {
                                count = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    // One hit is enough for DISJOINT_COUNT with a fixed atom, so the result is 0
                    // or 1.
                    if (type == MatchType.DISJOINT_COUNT && count > 0) {
                        break;
                    }
                }
            } else {
                final SimpleSearcher searcher = createSearcher(molecule, query);
                switch (type) {
                    case CHECK:
                    case MATCH_FIRST:
                        if (searcher.findNextHit() != null) {
                            return TRUE;
                        }
                        break;
                    case COUNT:
                        count += getMatchCount(searcher);
                        break;
                    // After each hit, the query becomes one more fused copy of the original, so
                    // the count is the largest number of copies found together in the target.
                    // Example: three separate occurrences give hits with 1, 2 and 3 copies and
                    // none with 4, so the count is 3.
                    case DISJOINT_COUNT: {
                        Molecule q = null;
                        while (searcher.findNextHit() != null) {
                            count++;
                            if (q == null) {
                                q = query.clone();
                            }
                            q.fuse(query.clone());
                            searcher.setQuery(q);
                        }
                        searcher.setQuery(query);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (SearchException e) {
            throw new JepException(e);
        }
        // CHECK and MATCH_FIRST reach this line only without a hit.
        return (type == MatchType.CHECK || type == MatchType.MATCH_FIRST) ? FALSE : (double) count;
    }

    /**
     * Drains the searcher and returns the number of hits it produced.
     */
    private int getMatchCount(final SimpleSearcher searcher) throws SearchException {
        int count = 0;
        while (searcher.findNextHit() != null) {
            count++;
        }
        return count;
    }

    /**
     * A fresh searcher is built on each call, so no search state carries over between pinned atoms
     * or evaluations.
     */
    private SimpleSearcher createSearcher(Molecule molecule, Molecule query) {
        SimpleSearcher searcher = SimpleSearcherFactory.createSearcher(createSearcherTransformer(), getSearchOptions());
        searcher.setQuery(query);
        // When query.getAtomCount(1) is positive, the search runs on a clone of the target with
        // implicit hydrogens made explicit, and the caller's molecule is left unchanged.
        if (query.getAtomCount(1) > 0) {
            Molecule hydrogenizedTargetMol = molecule.clone();
            Hydrogenize.convertImplicitHToExplicit(hydrogenizedTargetMol);
            searcher.setTarget(hydrogenizedTargetMol);
        } else {
            searcher.setTarget(molecule);
        }
        return searcher;
    }

    /**
     * Without a standardizer, the searcher uses Aromatizer.GENERAL; otherwise the standardizer
     * does the transformation.
     */
    private Transformer createSearcherTransformer() {
        if (standardizer == null) {
            return Aromatizer.GENERAL;
        } else {
            return new StandardizerTransformer(standardizer);
        }
    }

    /**
     * Slot 0 must be a Molecule, or a String loaded through ConfigTools with dir; any other type
     * throws IllegalStateException. The rest are atom-map numbers, and a query atom is kept when
     * its map equals one of them. Atoms are scanned from last to first, so qindices come out in
     * descending order. Example: maps [1, 2] and atom maps 0,1,0,2,1 give [4, 3, 1]. With no map
     * numbers, or none matched, all atoms are used.
     */
    private QueryData parseQueryData(List<Object> list) throws JepException {
        Molecule query;
        int[] qindices;
        try {
            Object q = list.get(0);
            if (q instanceof Molecule) {
                query = (Molecule) q;
            } else if (q instanceof String) {
                query = ConfigTools.getQueryMolecule((String) q, null, dir);
            } else {
                throw new IllegalStateException();
            }
            list = list.subList(1, list.size());
            qindices = null;
            final int size = list.size();
            if (size > 0) {
                int[] qmaps = new int[size];
                for (int j = 0; j < size; j++) {
                    qmaps[j] = EvaluatorUtils.getInt(list.get(j));
                }
                IntVector qatoms = new IntVector(size);
                for (int j = query.getAtomCount() - 1; j >= 0; j--) {
                    if (isQueryAtom(query.getAtom(j), qmaps)) {
                        qatoms.add(j);
                    }
                }
                if (!qatoms.isEmpty()) {
                    qindices = qatoms.toArray();
                }
            }

            if (qindices == null) {
                qindices = new int[query.getAtomCount()];
                for (int i = 0; i < qindices.length; i++) {
                    qindices[i] = i;
                }
            }
            qindices = removeRepetitions(qindices, query);
        } catch (IOException e) {
            throw new JepException(e);
        }
        // The fingerprint is left null when no generator is set, and doEvaluate may then ask the
        // context for one.
        int[] qfingerprint = fingerprintGenerator != null ? fingerprintGenerator.getFingerprint(query) : null;
        return new QueryData(query, qindices, qfingerprint);
    }

    /**
     * Without attributes, only the base options built with SUBSTRUCTURE are used.
     */
    private MolSearchOptions getSearchOptions() {
        // Subgraph search selects SUBSTRUCTURE and otherwise FULL; stereoSearch sets stereo type
        // 0, and its absence sets 1.
        if (attributes != null) {
            final MolSearchOptions mso = new MolSearchOptions(attributes.subgraphSearch() ? SearchConstants.SUBSTRUCTURE : SearchConstants.FULL);
            mso.setStereoSearchType(attributes.stereoSearch() ? 0 : 1);
            mso.setDoubleBondStereoMatchingMode(attributes.doubleBondStereoMatchingMode());
            boolean exact = attributes.exactAtomMatching();
            // Exact atom matching makes radical, charge and isotope matching EXACT and sets exact
            // query-atom matching; otherwise the three use DEFAULT.
            if (exact) {
                mso.setRadicalMatching(MolSearchOptions.EXACT);
                mso.setChargeMatching(MolSearchOptions.EXACT);
                mso.setIsotopeMatching(MolSearchOptions.EXACT);
            } else {
                mso.setRadicalMatching(MolSearchOptions.DEFAULT);
                mso.setChargeMatching(MolSearchOptions.DEFAULT);
                mso.setIsotopeMatching(MolSearchOptions.DEFAULT);
            }
            mso.setExactQueryAtomMatching(exact);
            // exactStereoMatching forces type 2; otherwise a 2 becomes 0, and any other value is
            // kept.
            mso.setStereoSearchType(attributes.exactStereoMatching() ? 2
                    : ((mso.getStereoSearchType() == 2) ? 0 : mso.getStereoSearchType()));
            return mso;
        }
        return new MolSearchOptions(SearchConstants.SUBSTRUCTURE);
    }

    // Abandon symmetry-equivalent atoms.
    private static int[] removeRepetitions(int[] qindices, final Molecule query) {
        if (qindices.length <= 1) {
            return qindices;
        }
        // Keeps the first index for each getGrinv value, in the order of qindices. Example: [4, 3,
        // 1] with grinv[4] == grinv[1] gives [4, 3].
        final int[] grinv = new int[query.getAtomCount()];
        query.getGrinv(grinv);
        IntVector v = new IntVector(qindices.length);
        v.add(qindices[0]);
        for (int i = 1; i < qindices.length; i++) {
            if (!isRepeatedGrinv(i, qindices, grinv)) {
                v.add(qindices[i]);
            }
        }
        return v.toArray();
    }

    /**
     * Compares position t with every earlier position, so the dedup is quadratic in the number of
     * indices.
     */
    private static boolean isRepeatedGrinv(int t, int[] qindices, int[] grinv) {
        int gi = grinv[qindices[t]];
        for (int i = t - 1; i >= 0; i--) {
            if (grinv[qindices[i]] == gi) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null qmaps accepts every atom; duplicate map numbers do no harm.
     */
    private static boolean isQueryAtom(MolAtom atom, int[] qmaps) {
        if (qmaps == null) {
            return true;
        }
        int map = atom.getAtomMap();
        for (int i = 0; i < qmaps.length; i++) {
            if (map == qmaps[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every bit set in a query word is also set in the target word at the same position;
     * the loop runs over the target length, so query needs at least that many words.
     */
    private boolean fingerprintContains(final int[] target, final int[] query) {
        for (int i = 0; i < target.length; i++) {
            if ((query[i] & target[i]) != query[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Standardizes the molecule in place and returns the standardizer's old-to-new and new-to-old
     * index arrays as a mapper, so hits can be mapped back to the original atoms; any exception is
     * wrapped in a TransformationException.
     */
    private static class StandardizerTransformer implements Transformer {

        private final Standardizer standardizer;

        StandardizerTransformer(final Standardizer standardizer) {
            this.standardizer = standardizer;
        }

        @Override
        public AtomIndexMapper transform(Molecule mol) throws TransformationException {
            try {
                standardizer.standardize(mol);
                return new ArrayBasedAtomIndexMapper(standardizer.getOldToNew(), standardizer.getNewToOld());
            } catch (Exception e) {
                throw new TransformationException(e);
            }
        }

    }

    /**
     * The query and qindices must not be null, but the fingerprint may be.
     */
    private record QueryData(Molecule query, int[] qindices, int[] qfingerprint) {
        QueryData {
            Objects.requireNonNull(query);
            Objects.requireNonNull(qindices);
        }

        /**
         * Clones the query and the fingerprint, but the copy shares the same qindices array.
         */
        QueryData copy() {
            return new QueryData(query.clone(), qindices, qfingerprint != null ? qfingerprint.clone() : null);
        }
    }

}
