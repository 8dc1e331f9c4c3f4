/*
 * Yields a bounded, de-duplicated sequence of atom mappings between a query and a target molecule.
 * Each result from the maximum common substructure search is filtered first. Atom pairs whose
 * hybridization differs are unmapped, with amide nitrogens reported as 3, and
 * FindFrags.getLargestMapping picks the mapping kept. Each mapping is keyed by the getGrinv values
 * of its mapped atoms. Keys are stored in mapGs, which is shared by every iterator, so equal keys
 * are never returned twice unless remove drops them. Each iterator returns at most maxCount
 * results.
 */
package beldetia.marvin.alignment;

import beldetia.common.util.AbstractIterator;
import beldetia.marvin.modelling.mm.Dreiding;
import beldetia.struc.Molecule;

import com.beldetia.search.mcs.MaxCommonSubstructure;
import com.beldetia.search.mcs.McsSearchOptions;
import com.beldetia.search.mcs.McsSearchResult;
import com.beldetia.search.mcs.RingHandlingMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class MCS implements MCSCalculator {

    private final HybridizationState queryHyb;
    private final HybridizationState targetHyb;
    private final McsSearchOptions prop;
    private final Molecule query;
    private final Molecule target;
    private final int maxCount;
    private final int[] qGrinv;
    private final int[] tGrinv;
    /**
     * Shared across all iterators from create(), so a mapping returned once is skipped later until
     * remove is called.
     */
    private final Set<GrinvOfMapping> mapGs = new HashSet<>();

    private static final System.Logger logger = System.getLogger(MCS.class.getName());

    private static class GrinvOfMapping {

        /**
         * Holds values paired by position over mapped atoms only: query atom i with target atom
         * mapping[i]; e.g. mapping {2, -1, 0} gives query qGrinv[0], qGrinv[2] and target
         * tGrinv[2], tGrinv[0].
         */
        final int[] grinvsOfTargetMCS;
        final int[] grinvsOfQueryMCS;

        GrinvOfMapping(int[] mapping, int[] qGrinv, int[] tGrinv) {
            int c = 0;
            // The first pass counts mapped atoms so both arrays are sized exactly.
            for (int i = 0; i < mapping.length; ++i) {
                if (mapping[i] != -1) {
                    ++c;
                }
            }
            grinvsOfQueryMCS = new int[c];
            grinvsOfTargetMCS = new int[c];
            c = 0;
            for (int i = 0; i < mapping.length; ++i) {
                if (mapping[i] != -1) {
                    grinvsOfQueryMCS[c] = qGrinv[i];
                    grinvsOfTargetMCS[c] = tGrinv[mapping[i]];
                    ++c;
                }
            }
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hashes both arrays by content, consistent with equals.
            result = prime * result + Arrays.hashCode(grinvsOfQueryMCS);
            result = prime * result + Arrays.hashCode(grinvsOfTargetMCS);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof GrinvOfMapping)) {
                return false;
            }
            GrinvOfMapping other = (GrinvOfMapping) obj;

            return Arrays.equals(grinvsOfQueryMCS, other.grinvsOfQueryMCS)
                    && Arrays.equals(grinvsOfTargetMCS, other.grinvsOfTargetMCS);
        }
    }

    private static final class HybridizationState {

        private final Dreiding d = new Dreiding();
        private final Molecule m;

        HybridizationState(Molecule m) {
            // Hybridization is computed once at construction so per-atom states can be read
            // afterward.
            d.init(m);
            m.calcHybridization();
            this.m = m;
        }

        int getHybridization(int atomSeq) {
            if (d.isAmideNitrogen(atomSeq)) {
                // Amide nitrogens report 3 whatever their stored state, so they pair only with
                // atoms reporting 3.
                return 3;
            }
            return m.getAtom(atomSeq).getHybridizationState();
        }
    }

    void remove(MCSResult result) {
        GrinvOfMapping gr = new GrinvOfMapping(result.getAtomMapping(), qGrinv, tGrinv);
        // Makes the mapping eligible again; false means it had never been returned, which is only
        // logged.
        boolean success = mapGs.remove(gr);

        if (logger.isLoggable(System.Logger.Level.DEBUG)) {
            if (success) {
                logger.log(System.Logger.Level.DEBUG, "Removing: " + mapToString(result.getAtomMapping()));
            } else {
                logger.log(System.Logger.Level.DEBUG,
                        "Has not been added before: " + mapToString(result.getAtomMapping()));
            }
        }
    }

    MCS(Molecule query, Molecule target, int maxCount) {

        McsSearchOptions.Builder builder = new McsSearchOptions.Builder();

        // Atom and bond types must match; charge, isotope, radical and atom-map labels are
        // ignored, and only connected results with whole rings are sought.
        builder.atomTypeMatching(true);
        builder.bondTypeMatching(true);
        builder.chargeMatching(false);
        builder.isotopeMatching(false);
        builder.radicalMatching(false);
        builder.atomMapMatching(false);
        builder.connectedMode(true);
        builder.orderSensitive(true);
        builder.ringHandlingMode(RingHandlingMode.KEEP_RINGS);

        prop = builder.build();
        this.query = query;
        this.target = target;

        this.maxCount = maxCount;
        // Hybridization and getGrinv values are computed once per molecule pair and reused for
        // every result.
        queryHyb = new HybridizationState(query);
        targetHyb = new HybridizationState(target);
        qGrinv = grinvOf(this.query);
        tGrinv = grinvOf(this.target);

    }

    private static String mapToString(int[] map) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < map.length; i++) {
            if (map[i] != -1) {
                // Prints 1-based pairs, e.g. query 0 mapped to target 4 appears as "{1 5} ".
                sb.append("{" + (i + 1) + " " + (map[i] + 1) + "} ");
            }
        }
        return sb.toString();
    }

    private static int[] grinvOf(Molecule m) {
        final int[] ret = new int[m.getAtomCount()];
        m.getGrinv(ret);
        return ret;
    }

    static class Mapping {
        final int size;
        final int[] mapping;

        Mapping(int size, int[] mapping) {
            this.size = size;
            this.mapping = mapping;
        }
    }

    public Iterable<MCSResult> create() {
        // One search object per create() call, shared by every iterator that Iterable hands out.
        final MaxCommonSubstructure mcs = MaxCommonSubstructure.newInstance(prop);
        mcs.setQuery(query);
        mcs.setTarget(target);
        return new Iterable<MCSResult>() {

            @Override
            public Iterator<MCSResult> iterator() {
                return new AbstractIterator<MCSResult>() {
                    // Counts only new mappings returned by this iterator.
                    private int count = 0;

                    public MCSResult calcMCSResult() {
                        final McsSearchResult res = mcs.nextResult();
                        // Cloned so filtering leaves the search result's own mapping intact for
                        // the log below.
                        int[] map = res.getAtomMapping().clone();
                        // unmap atom pairs whose hybridization differs
                        for (int i = 0; i < map.length; i++) {
                            if (map[i] != -1) {
                                if (queryHyb.getHybridization(i) != targetHyb.getHybridization(map[i])) {
                                    map[i] = -1;
                                }
                            }
                        }
                        // Works on the query's connection table with the filtered map.
                        FindFrags ff = new FindFrags(query.getCtab(), map);
                        final Mapping largestMap = ff.getLargestMapping();

                        if (logger.isLoggable(System.Logger.Level.DEBUG)) {
                            logger.log(System.Logger.Level.DEBUG,
                                    "Next possible mapping from MCS: " + mapToString(res.getAtomMapping()));
                            logger.log(System.Logger.Level.DEBUG,
                                    "Next possible mapping after hybr. filtering: " + mapToString(largestMap.mapping));
                        }

                        return new MCSResult() {
                            @Override
                            public double getSimilarity() {
                                // Comes from the unfiltered search result, so pairs removed by
                                // filtering do not lower it.
                                return 1 - res.getDissimilarity();
                            }

                            @Override
                            public int[] getAtomMapping() {
                                return largestMap.mapping;
                            }

                            @Override
                            public int getAtomCount() {
                                return largestMap.size;
                            }
                        };
                    }

                    @Override
                    protected MCSResult computeNext() {

                        // Duplicates do not count and the loop keeps pulling; it ends at maxCount
                        // new results or when the search is exhausted, so maxCount 0 yields
                        // nothing.
                        while (count < maxCount && mcs.hasNextResult()) {
                            MCSResult next = calcMCSResult();
                            // Keyed on the filtered mapping, so two raw results that filter to the
                            // same mapping count as duplicates.
                            GrinvOfMapping gr = new GrinvOfMapping(next.getAtomMapping(), qGrinv, tGrinv);

                            if (!mapGs.contains(gr)) {
                                // Recorded before returning, so other iterators and later create()
                                // calls skip it too.
                                mapGs.add(gr);

                                count++;
                                return next;
                            }
                        }

                        return endOfData();
                    }
                };
            }
        };

    }
}
