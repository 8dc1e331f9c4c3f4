package com.beldetia.search.mcs;

import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.UniversalIsomorphismTester;
import org.openscience.cdk.isomorphism.mcss.RMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Maximum common substructure search of a query and a target molecule. The maximal common edge
 * subgraphs come from CDK's {@code UniversalIsomorphismTester} (atoms matched by element, bonds by
 * order or aromaticity, after aromaticity perception); the options then filter them: charge,
 * isotope, radical and atom map matching, whole query rings ({@link RingHandlingMode#KEEP_RINGS}),
 * the largest connected part only (connected mode). Equal mappings are given once, largest first
 * when the options ask for order.
 */
public final class MaxCommonSubstructure {

    /** Time limit of one search in milliseconds. */
    private static final long TIMEOUT = 20000;

    private final McsSearchOptions options;
    private Molecule query;
    private Molecule target;
    private List<McsSearchResult> results;
    private int next;

    private MaxCommonSubstructure(McsSearchOptions options) {
        this.options = options;
    }

    /**
     * Creates a search.
     * @param options the options
     * @return the search
     */
    public static MaxCommonSubstructure newInstance(McsSearchOptions options) {
        return new MaxCommonSubstructure(options);
    }

    /** @param m the query molecule */
    public void setQuery(Molecule m) {
        query = m;
        results = null;
    }

    /** @param m the target molecule */
    public void setTarget(Molecule m) {
        target = m;
        results = null;
    }

    /** @return true if another common substructure is left */
    public boolean hasNextResult() {
        search();
        return next < results.size();
    }

    /**
     * @return the next common substructure
     * @throws NoSuchElementException if none is left
     */
    public McsSearchResult nextResult() {
        if (!hasNextResult()) {
            throw new NoSuchElementException();
        }
        return results.get(next++);
    }

    private void search() {
        if (results != null) {
            return;
        }
        results = new ArrayList<>();
        next = 0;
        if (query == null || target == null || query.getBondCount() == 0 || target.getBondCount() == 0) {
            return;
        }
        IAtomContainer q = prepare(query);
        IAtomContainer t = prepare(target);
        List<List<RMap>> bondMaps;
        try {
            UniversalIsomorphismTester uit = new UniversalIsomorphismTester();
            uit.setTimeout(TIMEOUT);
            bondMaps = uit.search(q, t, new BitSet(), new BitSet(), true, true);
        } catch (CDKException e) {
            throw new IllegalStateException("MCS search failed: " + e.getMessage(), e);
        }
        Set<List<Integer>> seen = new HashSet<>();
        for (List<RMap> bm : bondMaps) {
            int[] map = new int[query.getAtomCount()];
            Arrays.fill(map, -1);
            for (RMap r : UniversalIsomorphismTester.makeAtomsMapOfBondsMap(bm, q, t)) {
                map[r.getId1()] = r.getId2();
            }
            filterAtoms(map);
            if (options.getRingHandlingMode() == RingHandlingMode.KEEP_RINGS) {
                keepWholeRings(map);
            }
            if (options.isConnectedMode()) {
                keepLargestConnected(map);
            }
            int count = 0;
            List<Integer> key = new ArrayList<>();
            for (int v : map) {
                key.add(v);
                count += v >= 0 ? 1 : 0;
            }
            if (count > 0 && seen.add(key)) {
                double tanimoto = count / (double) (query.getAtomCount() + target.getAtomCount() - count);
                results.add(new McsSearchResult(map, count, 1 - tanimoto));
            }
        }
        if (options.isOrderSensitive()) {
            results.sort(Comparator.comparingInt(McsSearchResult::getAtomCount).reversed());
        }
    }

    private static IAtomContainer prepare(Molecule m) {
        IAtomContainer ac = CdkMolecules.toAtomContainer(m);
        try {
            new Aromaticity(ElectronDonation.daylight(), Cycles.or(Cycles.all(), Cycles.all(6))).apply(ac);
        } catch (CDKException e) {
            // no aromaticity: the bonds match by their orders
        }
        return ac;
    }

    /** Unmaps the pairs that differ in a feature the options ask to match. */
    private void filterAtoms(int[] map) {
        for (int i = 0; i < map.length; i++) {
            if (map[i] < 0) {
                continue;
            }
            MolAtom a = query.getAtom(i);
            MolAtom b = target.getAtom(map[i]);
            if ((options.isAtomTypeMatching() && a.getAtno() != b.getAtno())
                    || (options.isChargeMatching() && a.getCharge() != b.getCharge())
                    || (options.isIsotopeMatching() && a.getMassno() != b.getMassno())
                    || (options.isRadicalMatching() && a.getRadicalCount() != b.getRadicalCount())
                    || (options.isAtomMapMatching() && a.getAtomMap() != b.getAtomMap())) {
                map[i] = -1;
            }
        }
    }

    /** Unmaps the atoms of every query ring that is not matched whole onto target bonds. */
    private void keepWholeRings(int[] map) {
        boolean changed = true;
        int[][] rings = query.getSSSRBonds();
        while (changed) {
            changed = false;
            for (int[] ring : rings) {
                boolean whole = true;
                boolean any = false;
                for (int bi : ring) {
                    MolBond b = query.getBond(bi);
                    int i = query.indexOf(b.getAtom1());
                    int j = query.indexOf(b.getAtom2());
                    any |= map[i] >= 0 || map[j] >= 0;
                    whole &= map[i] >= 0 && map[j] >= 0
                            && target.getAtom(map[i]).getBondTo(target.getAtom(map[j])) != null;
                }
                if (any && !whole) {
                    for (int bi : ring) {
                        MolBond b = query.getBond(bi);
                        for (MolAtom a : new MolAtom[] {b.getAtom1(), b.getAtom2()}) {
                            int i = query.indexOf(a);
                            if (map[i] >= 0) {
                                map[i] = -1;
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /** Keeps the largest part of the mapping that is connected by bonds mapped onto bonds. */
    private void keepLargestConnected(int[] map) {
        int[] comp = new int[map.length];
        Arrays.fill(comp, -1);
        int best = -1;
        int bestSize = 0;
        int c = 0;
        for (int s = 0; s < map.length; s++) {
            if (map[s] < 0 || comp[s] >= 0) {
                continue;
            }
            int size = 0;
            Deque<Integer> queue = new ArrayDeque<>();
            queue.add(s);
            comp[s] = c;
            while (!queue.isEmpty()) {
                int i = queue.poll();
                size++;
                MolAtom a = query.getAtom(i);
                for (MolBond b : a.bonds()) {
                    int j = query.indexOf(b.getOtherAtom(a));
                    if (map[j] >= 0 && comp[j] < 0
                            && target.getAtom(map[i]).getBondTo(target.getAtom(map[j])) != null) {
                        comp[j] = c;
                        queue.add(j);
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size;
                best = c;
            }
            c++;
        }
        for (int i = 0; i < map.length; i++) {
            if (comp[i] != best) {
                map[i] = -1;
            }
        }
    }
}
