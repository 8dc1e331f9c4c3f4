package beldetia.sss.search;

import beldetia.sss.matcher.StructureMatcher;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import com.beldetia.search.model.MoleculeGraphWrapper;
import com.beldetia.search.transformation.AtomIndexMapper;
import com.beldetia.search.transformation.TransformationException;
import com.beldetia.search.transformation.Transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The structure matcher. Query and target are copied and, when a transformer is set, transformed;
 * the hits are given in the atom indexes of the molecules passed in.
 * <p>
 * Rules, as the options say:
 * <ul>
 * <li>atoms: an element matches the same element; "any" ({@link MolAtom#ANY}) any non-hydrogen
 * atom; a heteroatom ({@link MolAtom#HETERO}) any element but C and H; an atom list
 * ({@link MolAtom#LIST}) an element in the list, a not-list an element not in it and not H. With
 * exact query atom matching a query atom matches only the same query atom. A query atom marked
 * aromatic ({@link MolAtom#QUERY_AROMATIC}) matches only an atom with an aromatic bond, one marked
 * aliphatic only an atom without. Query properties (H count, connectivity, degree, ring count,
 * ring size, ring bonds, substitution, unsaturation) must hold on the target atom.</li>
 * <li>stereo: tetrahedral and cis/trans configurations of the query, as the stereo search type
 * says.</li>
 * <li>charge, isotope (mass number) and radical: {@link SearchOptions#DEFAULT}: a value the query
 * atom sets must be equal on the target; {@link SearchOptions#EXACT}: equal; {@link SearchOptions#IGNORE}:
 * not compared.</li>
 * <li>bonds: equal types; the query bond types (single or double, single or aromatic, double or
 * aromatic, any) match the types they name unless exact bond matching is set. Aromatic bonds
 * match only aromatic bonds: a Kekulé target does not match an aromatic query unless it is
 * aromatized (by the transformer, as {@link StandardizedMolSearch} does) or vague bond matching is
 * set (2: ring single and double bonds match aromatic, 3: all do, 4: bond types are ignored).</li>
 * <li>R-atoms ({@link MolAtom#RGROUP}) match groups: one target neighbour of each attached atom
 * and the part of the target connected to it outside the core; by the undefined R-atom mode
 * also a hydrogen of the attached atom or the empty set. Different R-atoms match different
 * groups unless bridging is allowed; R-atoms of the same R-group number match equal groups unless
 * that check is off.</li>
 * <li>search type: substructure; full (every target atom matched, no extra bonds); full
 * fragment (the hit is made of whole target fragments).</li>
 * </ul>
 */
public class BaseMolSearch implements StructureMatcher {

    private static final int HIT_LIMIT = 100000;

    private final MolSearchOptions options;
    private Transformer transformer;
    private Molecule origQuery;
    private Molecule origTarget;
    private int[] excludedQuery;
    private int[] excludedTarget;
    private final Map<Integer, Integer> preMatch = new LinkedHashMap<>();
    private volatile boolean stopped = false;

    private List<SearchHit> hits;
    private int nextHit;

    // state of one search run
    private Molecule q;
    private Molecule t;
    private int[] qNewToOld;
    private int[] tNewToOld;
    private int[] qmap;
    private BitSet used;
    private BitSet excluded;
    private int[] order;
    private List<Integer> rAtoms;
    private int undefinedRMode;
    private int limit;
    private long deadline;
    private long steps;

    /**
     * @param options the search options (copied)
     */
    public BaseMolSearch(MolSearchOptions options) {
        this(null, options);
    }

    /**
     * @param transformer the transformer run on copies of query and target, or null
     * @param options the search options (copied)
     */
    public BaseMolSearch(Transformer transformer, MolSearchOptions options) {
        this.transformer = transformer;
        this.options = new MolSearchOptions(options.getSearchType());
        options.clonecopy(this.options);
    }

    @Override
    public void setQuery(Molecule query, int[] excludedAtoms) {
        origQuery = query;
        excludedQuery = excludedAtoms;
        hits = null;
    }

    @Override
    public void setTarget(MoleculeGraphWrapper target, int[] excludedAtoms) {
        origTarget = target == null ? null : target.asMolecule();
        excludedTarget = excludedAtoms;
        preMatch.clear();
        hits = null;
    }

    @Override
    public void addMatch(int queryAtom, int targetAtom) {
        preMatch.put(queryAtom, targetAtom);
        hits = null;
    }

    @Override
    public void clearMatch() {
        preMatch.clear();
        hits = null;
    }

    @Override
    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
        hits = null;
    }

    @Override
    public void setLicenseEnvironment(String env) {
        // this matcher checks no licence
    }

    @Override
    public void setOrigTargetMayBeMarkush(boolean value) {
        // targets are matched as plain molecules
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean isMatching() throws SearchException {
        if (hits != null) {
            return !hits.isEmpty();
        }
        return !run(1).isEmpty();
    }

    @Override
    public SearchHit findFirstHit() throws SearchException {
        if (hits == null) {
            hits = run(HIT_LIMIT);
        }
        nextHit = 0;
        return findNextHit();
    }

    @Override
    public SearchHit findNextHit() throws SearchException {
        if (hits == null) {
            return findFirstHit();
        }
        return nextHit < hits.size() ? hits.get(nextHit++) : null;
    }

    // ---- the search ---------------------------------------------------------------------------

    private List<SearchHit> run(int maxHits) throws SearchException {
        if (origQuery == null) {
            throw new SearchException("Query is not set");
        }
        if (origTarget == null) {
            throw new SearchException("Target is not set");
        }
        stopped = false;
        q = origQuery.cloneMolecule();
        t = origTarget.cloneMolecule();
        int[] qOldToNew;
        int[] tOldToNew;
        try {
            qNewToOld = identity(q.getAtomCount());
            qOldToNew = identity(origQuery.getAtomCount());
            tNewToOld = identity(t.getAtomCount());
            tOldToNew = identity(origTarget.getAtomCount());
            if (transformer != null) {
                AtomIndexMapper m = transformer.transform(q);
                qNewToOld = mapArray(m, q.getAtomCount(), false);
                qOldToNew = mapArray(m, origQuery.getAtomCount(), true);
                m = transformer.transform(t);
                tNewToOld = mapArray(m, t.getAtomCount(), false);
                tOldToNew = mapArray(m, origTarget.getAtomCount(), true);
            }
        } catch (TransformationException | RuntimeException e) {
            throw new SearchException("Cannot transform the query or the target: " + e.getMessage(), e);
        }
        BitSet excludedQ = new BitSet();
        if (excludedQuery != null) {
            for (int i : excludedQuery) {
                if (i >= 0 && i < qOldToNew.length && qOldToNew[i] >= 0) {
                    excludedQ.set(qOldToNew[i]);
                }
            }
        }
        excluded = new BitSet();
        if (excludedTarget != null) {
            for (int i : excludedTarget) {
                if (i >= 0 && i < tOldToNew.length && tOldToNew[i] >= 0) {
                    excluded.set(tOldToNew[i]);
                }
            }
        }
        qmap = new int[q.getAtomCount()];
        Arrays.fill(qmap, -1);
        int[] fixed = new int[q.getAtomCount()];
        Arrays.fill(fixed, -1);
        for (Map.Entry<Integer, Integer> e : preMatch.entrySet()) {
            int qi = e.getKey() >= 0 && e.getKey() < qOldToNew.length ? qOldToNew[e.getKey()] : -1;
            int ti = e.getValue() >= 0 && e.getValue() < tOldToNew.length ? tOldToNew[e.getValue()] : -1;
            if (qi < 0 || ti < 0) {
                return new ArrayList<>();
            }
            fixed[qi] = ti;
        }
        rAtoms = new ArrayList<>();
        List<Integer> core = new ArrayList<>();
        boolean rAsGroups = !options.isExactQueryAtomMatching();
        for (int i = 0; i < q.getAtomCount(); i++) {
            if (excludedQ.get(i)) {
                continue;
            }
            if (rAsGroups && q.getAtom(i).getAtno() == MolAtom.RGROUP) {
                rAtoms.add(i);
            } else {
                core.add(i);
            }
        }
        undefinedRMode = options.getUndefinedRAtom() > 0 ? options.getUndefinedRAtom()
                : SearchOptions.UNDEF_R_MATCHES_GROUP_H;
        order = matchOrder(core);
        used = new BitSet();
        limit = maxHits;
        steps = 0;
        long timeout = options.getTimeoutLimitMilliseconds();
        deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        List<SearchHit> found = new ArrayList<>();
        if (core.isEmpty() && rAtoms.isEmpty()) {
            return found;
        }
        matchCore(0, fixed, found);
        return found;
    }

    private static int[] identity(int n) {
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = i;
        }
        return a;
    }

    private static int[] mapArray(AtomIndexMapper m, int n, boolean oldToNew) {
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = oldToNew ? m.getOldToNew().map(i) : m.getNewToOld().map(i);
        }
        return a;
    }

    /** Core query atoms in breadth-first order, each component started at its first atom. */
    private int[] matchOrder(List<Integer> core) {
        BitSet inCore = new BitSet();
        for (int i : core) {
            inCore.set(i);
        }
        int[] result = new int[core.size()];
        int n = 0;
        BitSet seen = new BitSet();
        for (int start : core) {
            if (seen.get(start)) {
                continue;
            }
            seen.set(start);
            result[n++] = start;
            for (int k = n - 1; k < n; k++) {
                MolAtom a = q.getAtom(result[k]);
                for (MolAtom nb : a.ligands()) {
                    int j = q.indexOf(nb);
                    if (inCore.get(j) && !seen.get(j)) {
                        seen.set(j);
                        result[n++] = j;
                    }
                }
            }
        }
        return result;
    }

    private boolean done(List<SearchHit> found) throws SearchException {
        if (stopped || found.size() >= limit) {
            return true;
        }
        if ((++steps & 1023) == 0 && System.currentTimeMillis() > deadline) {
            throw new SearchException("Search timed out after " + options.getTimeoutLimitMilliseconds() + " ms");
        }
        return false;
    }

    private void matchCore(int k, int[] fixed, List<SearchHit> found) throws SearchException {
        if (done(found)) {
            return;
        }
        if (k == order.length) {
            if (checkCoreSearchType()) {
                matchR(0, new int[q.getAtomCount()][], new int[t.getAtomCount()], found);
            }
            return;
        }
        int qi = order[k];
        MolAtom qa = q.getAtom(qi);
        MolAtom anchor = null;
        for (MolAtom nb : qa.ligands()) {
            if (qmap[q.indexOf(nb)] >= 0) {
                anchor = nb;
                break;
            }
        }
        List<Integer> candidates = new ArrayList<>();
        if (fixed[qi] >= 0) {
            candidates.add(fixed[qi]);
        } else if (anchor != null) {
            for (MolAtom nb : t.getAtom(qmap[q.indexOf(anchor)]).ligands()) {
                candidates.add(t.indexOf(nb));
            }
        } else {
            for (int i = 0; i < t.getAtomCount(); i++) {
                candidates.add(i);
            }
        }
        for (int ti : candidates) {
            if (ti < 0 || ti >= t.getAtomCount() || used.get(ti) || excluded.get(ti)) {
                continue;
            }
            MolAtom ta = t.getAtom(ti);
            if (!atomMatches(qa, ta) || !bondsMatch(qa, ta)) {
                continue;
            }
            qmap[qi] = ti;
            used.set(ti);
            matchCore(k + 1, fixed, found);
            used.clear(ti);
            qmap[qi] = -1;
            if (done(found)) {
                return;
            }
        }
    }

    /** The bonds from a query atom to mapped core atoms must exist between their images. */
    private boolean bondsMatch(MolAtom qa, MolAtom ta) {
        for (MolBond qb : qa.bonds()) {
            int other = qmap[q.indexOf(qb.getOtherAtom(qa))];
            if (other < 0) {
                continue;
            }
            MolBond tb = ta.getBondTo(t.getAtom(other));
            if (tb == null || !bondMatches(qb, tb)) {
                return false;
            }
        }
        return true;
    }

    /** Full search: every target atom is matched and no target bond is left over. */
    private boolean checkCoreSearchType() {
        int type = options.getSearchType();
        if (type != SearchOptions.FULL && type != SearchOptions.DUPLICATE && type != SearchOptions.FULL_FRAGMENT) {
            return true;
        }
        if (!rAtoms.isEmpty()) {
            return true;
        }
        for (int i = 0; i < t.getBondCount(); i++) {
            MolBond b = t.getBond(i);
            boolean in1 = used.get(t.indexOf(b.getAtom1()));
            boolean in2 = used.get(t.indexOf(b.getAtom2()));
            if (in1 != in2 || (type != SearchOptions.FULL_FRAGMENT && in1 && !queryHasBond(b))) {
                return false;
            }
        }
        return type == SearchOptions.FULL_FRAGMENT || used.cardinality() == t.getAtomCount();
    }

    /**
     * Tetrahedral and cis/trans configurations of the query atoms and double bonds, as the stereo
     * search type says: 0 the configurations the query gives are those of the target, 1 ignored,
     * 2 exact (also what the query leaves open is open on the target), 3 diastereomer (all
     * tetrahedral centres the same or all inverted), 4 enantiomer (all inverted); cis/trans must be
     * the same with every type but 1.
     */
    private boolean stereoMatches() {
        int type = options.getStereoSearchType();
        if (type == 1) {
            return true;
        }
        int same = 0;
        int inverted = 0;
        for (int qi : order) {
            int qp = q.getParity(qi);
            boolean qSet = parityGiven(q, qi, qp);
            if (!qSet && type != 2) {
                continue;
            }
            int tp = t.getParity(qmap[qi]);
            boolean tSet = tp == MoleculeGraph.PARITY_ODD || tp == MoleculeGraph.PARITY_EVEN;
            Boolean odd = qSet && tSet ? oddNeighbourOrder(qi, qmap[qi]) : null;
            if (qSet && !tSet || !qSet && type == 2 && parityGiven(t, qmap[qi], tp)) {
                return false;
            } else if (odd != null && (qp == tp) != odd) {
                same++;
            } else if (odd != null) {
                inverted++;
            }
        }
        for (int i = 0; i < q.getBondCount(); i++) {
            MolBond qb = q.getBond(i);
            int qs = q.getStereo2(qb);
            boolean qSet = qs == MolBond.CIS || qs == MolBond.TRANS;
            if (!qSet && type != 2) {
                continue;
            }
            int q1 = qmap[q.indexOf(qb.getAtom1())];
            int q2 = qmap[q.indexOf(qb.getAtom2())];
            MolBond tb = q1 < 0 || q2 < 0 ? null : t.getAtom(q1).getBondTo(t.getAtom(q2));
            int ts = tb == null ? 0 : t.getStereo2(tb);
            boolean tSet = ts == MolBond.CIS || ts == MolBond.TRANS;
            if (qSet && !tSet || !qSet && tSet && type == 2) {
                return false;
            }
            if (qSet && (qs == ts) != (sameReference(qb, qb.getAtom1(), tb) == sameReference(qb, qb.getAtom2(), tb))) {
                return false;
            }
        }
        return type == 3 ? same == 0 || inverted == 0 : type == 4 ? same == 0 : inverted == 0;
    }

    /** Odd or even, and where read from 3D coordinates (which give every atom one), of a stereo centre. */
    private static boolean parityGiven(Molecule m, int i, int parity) {
        return (parity == MoleculeGraph.PARITY_ODD || parity == MoleculeGraph.PARITY_EVEN)
                && (m.getDim() != 3 || m.getParityType(i) == 1 || m.isStereoCenter(i));
    }

    /**
     * Whether the neighbours of a query atom (implicit hydrogen last), put on their target atoms,
     * stand in an odd permutation of the target atom's neighbours (implicit hydrogen last); null
     * when more than one of them has no target atom.
     */
    private Boolean oddNeighbourOrder(int qi, int ti) {
        List<Integer> tn = new ArrayList<>();
        for (MolAtom nb : t.getAtom(ti).ligands()) {
            tn.add(t.indexOf(nb));
        }
        tn.sort(null);
        List<Integer> qn = new ArrayList<>();
        for (MolAtom nb : q.getAtom(qi).ligands()) {
            qn.add(q.indexOf(nb));
        }
        qn.sort(null);
        int[] perm = new int[4];
        int open = -1;
        int sum = 0;
        for (int k = 0; k < 4; k++) {
            perm[k] = k < qn.size() && qmap[qn.get(k)] >= 0 ? tn.indexOf(qmap[qn.get(k)]) : -1;
            if (perm[k] < 0 && open >= 0) {
                return null;
            }
            open = perm[k] < 0 ? k : open;
            sum += Math.max(perm[k], 0);
        }
        if (open >= 0) {
            perm[open] = 6 - sum; // the one target place left: 0 + 1 + 2 + 3 = 6
        }
        boolean odd = false;
        for (int a = 0; a < 4; a++) {
            for (int b = a + 1; b < 4; b++) {
                odd ^= perm[a] > perm[b];
            }
        }
        return odd;
    }

    /**
     * Whether the reference neighbour of a query double bond end (its first other neighbour, as
     * {@link MoleculeGraph#getStereo2(MolBond)} takes it) sits on the target end's reference neighbour.
     */
    private boolean sameReference(MolBond qb, MolAtom qEnd, MolBond tb) {
        MolAtom tEnd = t.getAtom(qmap[q.indexOf(qEnd)]);
        return qmap[q.indexOf(firstOther(qEnd, qb))] == t.indexOf(firstOther(tEnd, tb));
    }

    private static MolAtom firstOther(MolAtom end, MolBond db) {
        for (MolBond b : end.bonds()) {
            if (b != db) {
                return b.getOtherAtom(end);
            }
        }
        return null;
    }

    private boolean queryHasBond(MolBond tb) {
        int t1 = t.indexOf(tb.getAtom1());
        int t2 = t.indexOf(tb.getAtom2());
        for (int i = 0; i < q.getBondCount(); i++) {
            MolBond qb = q.getBond(i);
            int q1 = qmap[q.indexOf(qb.getAtom1())];
            int q2 = qmap[q.indexOf(qb.getAtom2())];
            if ((q1 == t1 && q2 == t2) || (q1 == t2 && q2 == t1)) {
                return true;
            }
        }
        return false;
    }

    // ---- R-atoms ------------------------------------------------------------------------------

    /**
     * Assigns a group to each R-atom in turn.
     * @param groups the target atoms of each R-atom's group
     * @param hUsed hydrogens of each target atom taken by R-atoms
     */
    private void matchR(int k, int[][] groups, int[] hUsed, List<SearchHit> found) throws SearchException {
        if (done(found)) {
            return;
        }
        if (k == rAtoms.size()) {
            if (stereoMatches()) {
                addHit(groups, found);
            }
            return;
        }
        int ri = rAtoms.get(k);
        MolAtom ra = q.getAtom(ri);
        List<MolBond> attachments = new ArrayList<>();
        for (MolBond b : ra.bonds()) {
            int other = q.indexOf(b.getOtherAtom(ra));
            if (qmap[other] >= 0) {
                attachments.add(b);
            }
        }
        // a group: one target neighbour per attachment, all in one part of the target outside the core
        if (!attachments.isEmpty()) {
            chooseNeighbours(k, ri, attachments, 0, new int[attachments.size()], groups, hUsed, found);
        }
        if (attachments.size() == 1 && undefinedRMode >= SearchOptions.UNDEF_R_MATCHES_GROUP_H) {
            int ti = qmap[q.indexOf(attachments.get(0).getOtherAtom(ra))];
            if (t.getAtom(ti).getImplicitHcount() - hUsed[ti] > 0) {
                hUsed[ti]++;
                qmap[ri] = -1;
                groups[ri] = new int[0];
                if (sameRgroupConsistent(ri, groups)) {
                    matchR(k + 1, groups, hUsed, found);
                }
                groups[ri] = null;
                hUsed[ti]--;
            }
        }
        if (attachments.size() <= 1 && undefinedRMode >= SearchOptions.UNDEF_R_MATCHES_GROUP_H_EMPTY) {
            groups[ri] = new int[0];
            if (sameRgroupConsistent(ri, groups)) {
                matchR(k + 1, groups, hUsed, found);
            }
            groups[ri] = null;
        }
    }

    private void chooseNeighbours(int k, int ri, List<MolBond> attachments, int a, int[] chosen, int[][] groups,
            int[] hUsed, List<SearchHit> found) throws SearchException {
        if (a == attachments.size()) {
            int[] group = component(chosen[0]);
            for (int c : chosen) {
                if (Arrays.binarySearch(group, c) < 0) {
                    return;
                }
            }
            if (undefinedRMode == SearchOptions.UNDEF_R_MATCHES_GROUP && !hasHeavyAtom(group)) {
                return;
            }
            for (int g : group) {
                if (excluded.get(g)) {
                    return;
                }
            }
            if (!options.isBridgingRAllowed()) {
                for (int r : rAtoms) {
                    if (r != ri && groups[r] != null && groups[r].length > 0 && overlaps(groups[r], group)) {
                        return;
                    }
                }
            }
            groups[ri] = group;
            qmap[ri] = chosen[0];
            if (sameRgroupConsistent(ri, groups)) {
                matchR(k + 1, groups, hUsed, found);
            }
            qmap[ri] = -1;
            groups[ri] = null;
            return;
        }
        MolBond qb = attachments.get(a);
        MolAtom ra = q.getAtom(ri);
        MolAtom coreImage = t.getAtom(qmap[q.indexOf(qb.getOtherAtom(ra))]);
        for (MolBond tb : coreImage.bonds()) {
            int u = t.indexOf(tb.getOtherAtom(coreImage));
            if (used.get(u) || excluded.get(u) || isAttachmentTaken(u, ri, groups) || !bondMatches(qb, tb)) {
                continue;
            }
            chosen[a] = u;
            chooseNeighbours(k, ri, attachments, a + 1, chosen, groups, hUsed, found);
            if (done(found)) {
                return;
            }
        }
    }

    /** A target atom serves as the first atom of one R-atom's group only. */
    private boolean isAttachmentTaken(int u, int ri, int[][] groups) {
        for (int r : rAtoms) {
            if (r != ri && groups[r] != null && qmap[r] == u) {
                return true;
            }
        }
        return false;
    }

    /** The target atoms connected to an atom without passing through the core image, sorted. */
    private int[] component(int start) {
        BitSet seen = new BitSet();
        List<Integer> queue = new ArrayList<>();
        queue.add(start);
        seen.set(start);
        for (int i = 0; i < queue.size(); i++) {
            for (MolAtom nb : t.getAtom(queue.get(i)).ligands()) {
                int j = t.indexOf(nb);
                if (!seen.get(j) && !used.get(j)) {
                    seen.set(j);
                    queue.add(j);
                }
            }
        }
        return seen.stream().toArray();
    }

    private boolean hasHeavyAtom(int[] group) {
        for (int g : group) {
            if (t.getAtom(g).getAtno() != 1) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlaps(int[] a, int[] b) {
        for (int x : a) {
            if (Arrays.binarySearch(b, x) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** R-atoms of the same R-group number must match equal groups (when that check is on). */
    private boolean sameRgroupConsistent(int ri, int[][] groups) {
        if (!options.isRLigandEqualityCheck()) {
            return true;
        }
        int rg = q.getAtom(ri).getRgroup();
        for (int r : rAtoms) {
            if (r != ri && groups[r] != null && q.getAtom(r).getRgroup() == rg && rg > 0) {
                if (!sameGroup(groups[r], groups[ri])) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Groups are equal when they have the same size and the same sorted element counts and bond types. */
    private boolean sameGroup(int[] g1, int[] g2) {
        return g1.length == g2.length && signature(g1).equals(signature(g2));
    }

    private String signature(int[] group) {
        int[] atnos = new int[group.length];
        for (int i = 0; i < group.length; i++) {
            atnos[i] = t.getAtom(group[i]).getAtno() * 1000 + t.getAtom(group[i]).getImplicitHcount();
        }
        Arrays.sort(atnos);
        List<Integer> bonds = new ArrayList<>();
        for (int i = 0; i < t.getBondCount(); i++) {
            MolBond b = t.getBond(i);
            if (Arrays.binarySearch(group, t.indexOf(b.getAtom1())) >= 0
                    && Arrays.binarySearch(group, t.indexOf(b.getAtom2())) >= 0) {
                int z1 = b.getAtom1().getAtno();
                int z2 = b.getAtom2().getAtno();
                bonds.add((Math.min(z1, z2) * 1000 + Math.max(z1, z2)) * 10 + b.getType());
            }
        }
        bonds.sort(null);
        return Arrays.toString(atnos) + bonds;
    }

    private void addHit(int[][] groups, List<SearchHit> found) {
        int n = origQuery.getAtomCount();
        int[] single = new int[n];
        int[][] groupHit = new int[n][];
        Arrays.fill(single, -1);
        for (int i = 0; i < q.getAtomCount(); i++) {
            int oldQ = qNewToOld[i];
            if (oldQ < 0 || oldQ >= n) {
                continue;
            }
            single[oldQ] = qmap[i] >= 0 ? tNewToOld[qmap[i]] : -1;
            if (groups[i] != null) {
                groupHit[oldQ] = Arrays.stream(groups[i]).map(g -> tNewToOld[g]).filter(g -> g >= 0).toArray();
            }
        }
        if (!rAtoms.isEmpty() && !checkGroupSearchType(groups)) {
            return;
        }
        for (MolComparator c : options.getUserComparators()) {
            if (!c.compare(origQuery, origTarget, single)) {
                return;
            }
        }
        found.add(new SearchHit(single, rAtoms.isEmpty() ? null : groupHit));
    }

    /** Full search with R-atoms: the core and the groups together cover the target. */
    private boolean checkGroupSearchType(int[][] groups) {
        int type = options.getSearchType();
        if (type != SearchOptions.FULL && type != SearchOptions.DUPLICATE) {
            return true;
        }
        BitSet covered = (BitSet) used.clone();
        for (int r : rAtoms) {
            for (int g : groups[r]) {
                covered.set(g);
            }
        }
        for (int i = 0; i < t.getAtomCount(); i++) {
            if (!covered.get(i) && t.getAtom(i).getAtno() != 1) {
                return false;
            }
        }
        return true;
    }

    // ---- atom and bond rules ------------------------------------------------------------------

    private boolean atomMatches(MolAtom qa, MolAtom ta) {
        int qz = qa.getAtno();
        int tz = ta.getAtno();
        boolean exactQuery = options.isExactQueryAtomMatching()
                || options.getSearchType() == SearchOptions.DUPLICATE;
        if (exactQuery && (qa.isQuery() || ta.isQuery() || !qa.isElement() || !ta.isElement())) {
            if (qz != tz || !Arrays.equals(sortedList(qa), sortedList(ta)) || qa.getRgroup() != ta.getRgroup()) {
                return false;
            }
        } else if (!elementMatches(qa, ta)) {
            return false;
        }
        if (qa.hasQProps() && !queryPropertiesMatch(qa, t.indexOf(ta))) {
            return false;
        }
        int arom = qa.getQueryAromaticity();
        if ((arom == MolAtom.QUERY_AROMATIC || arom == MolAtom.QUERY_ALIPHATIC)
                && ta.hasAromaticBond() != (arom == MolAtom.QUERY_AROMATIC)) {
            return false;
        }
        return propertyMatches(options.getChargeMatching(), qa.getCharge(), ta.getCharge())
                && propertyMatches(options.getIsotopeMatching(), qa.getMassno(), ta.getMassno())
                && propertyMatches(options.getRadicalMatching(), qa.getRadicalCount(), ta.getRadicalCount());
    }

    /**
     * The query properties of a query atom on a target atom: total (H) and implicit (h) hydrogens,
     * connectivity (X), degree (D), ring count (R), smallest ring size (r), ring bonds (rb),
     * heavy neighbours (s), unsaturation (u). An indefinite value ({@link Integer#MAX_VALUE}) is not compared.
     */
    private boolean queryPropertiesMatch(MolAtom qa, int ti) {
        MolAtom ta = t.getAtom(ti);
        int rings = 0;
        for (int[] ring : t.getSSSR()) {
            rings += Arrays.stream(ring).anyMatch(x -> x == ti) ? 1 : 0;
        }
        int ringBonds = 0;
        int heavy = 0;
        boolean unsaturated = false;
        for (MolBond b : ta.bonds()) {
            ringBonds += t.isRingBond(t.indexOf(b)) ? 1 : 0;
            heavy += b.getOtherAtom(ta).getAtno() != 1 ? 1 : 0;
            unsaturated |= b.getType() != MolBond.SINGLE;
        }
        int h = ta.getImplicitHcount();
        int[] values = {h + ta.getExplicitHcount(), h, ta.getBondCount() + h, ta.getBondCount(), rings,
            t.getSmallestRingSizeForIdx()[ti], ringBonds, heavy};
        String[] names = {"H", "h", "X", "D", "R", "r", "rb", "s"};
        for (int k = 0; k < names.length; k++) {
            int v = qa.getQPropAsInt(names[k]);
            if (v >= 0 && v != Integer.MAX_VALUE && v != values[k]) {
                return false;
            }
        }
        return !Boolean.TRUE.equals(qa.getQProp("u")) || unsaturated;
    }

    private static int[] sortedList(MolAtom a) {
        int[] l = a.getList();
        if (l == null) {
            return new int[0];
        }
        l = l.clone();
        Arrays.sort(l);
        return l;
    }

    private static boolean elementMatches(MolAtom qa, MolAtom ta) {
        int qz = qa.getAtno();
        int tz = ta.getAtno();
        switch (qz) {
            case MolAtom.ANY:
            case MolAtom.QUERY_ANY:
                return tz != 1;
            case MolAtom.HETERO:
                return ta.isElement() && tz != 6 && tz != 1;
            case MolAtom.LIST:
                return ta.isElement() && contains(qa.getList(), tz);
            case MolAtom.NOTLIST:
                return ta.isElement() && tz != 1 && !contains(qa.getList(), tz);
            case MolAtom.PSEUDO:
                return tz == MolAtom.PSEUDO && String.valueOf(qa.getAliasstr()).equals(String.valueOf(ta.getAliasstr()));
            case MolAtom.RGROUP:
                return tz == MolAtom.RGROUP && qa.getRgroup() == ta.getRgroup();
            default:
                return qz == tz;
        }
    }

    private static boolean contains(int[] list, int z) {
        if (list != null) {
            for (int v : list) {
                if (v == z) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 0 on the query means "not set" in the default mode. */
    private static boolean propertyMatches(int mode, int queryValue, int targetValue) {
        switch (mode) {
            case SearchOptions.IGNORE:
                return true;
            case SearchOptions.EXACT:
                return queryValue == targetValue;
            default:
                return queryValue == 0 || queryValue == targetValue;
        }
    }

    private boolean bondMatches(MolBond qb, MolBond tb) {
        int qt = qb.getType();
        int tt = tb.getType();
        int vague = options.getVagueBondLevel();
        if (vague == SearchOptions.VAGUE_BOND_IGNORE) {
            return true;
        }
        boolean exact = options.isExactBondMatching() || options.getSearchType() == SearchOptions.DUPLICATE;
        if (qt == tt) {
            return true;
        }
        if (exact && (qb.isQuery() || tb.isQuery())) {
            return false;
        }
        switch (qt) {
            case MolBond.ANY:
                return true;
            case MolBond.SINGLE_OR_DOUBLE:
                return tt == MolBond.SINGLE || tt == MolBond.DOUBLE;
            case MolBond.SINGLE_OR_AROMATIC:
                return tt == MolBond.SINGLE || tt == MolBond.AROMATIC;
            case MolBond.DOUBLE_OR_AROMATIC:
                return tt == MolBond.DOUBLE || tt == MolBond.AROMATIC;
            default:
                break;
        }
        boolean kekuleVsAromatic = (qt == MolBond.AROMATIC && (tt == MolBond.SINGLE || tt == MolBond.DOUBLE))
                || (tt == MolBond.AROMATIC && (qt == MolBond.SINGLE || qt == MolBond.DOUBLE));
        if (kekuleVsAromatic) {
            if (vague == SearchOptions.VAGUE_BOND_ALL) {
                return true;
            }
            if (vague == SearchOptions.VAGUE_BOND_RING) {
                return t.isRingBond(t.indexOf(tb));
            }
        }
        return false;
    }
}
