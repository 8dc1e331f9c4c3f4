/*
 * Computes a hashed path fingerprint of a molecule into a byte array. The constructors standardize
 * the input, switch to the R-group root when there is one, record an optional atom subset for a
 * partial fingerprint and attach a supergraph path filter. setRings, setPathFilter and setMol can
 * change these before getFingerprint or getFingerprints. Each calculation starts from a zeroed
 * array and adds recursive SMARTS bits through RecursiveSmartsGenerator, which calls back into
 * fingerprint. It then packs all settings into FingerprintData for FingerprintGenerator, and the
 * static fingerprint entry point also runs a bounded ring search.
 */
package beldetia.sss.screen;

import beldetia.core.calculations.FindAllRings;
import beldetia.enumeration.supergraph.Supergraph;
import beldetia.marvin.modelling.util.MulticenterTransform;
import beldetia.sss.screen.fpgenerators.GeneratorUtil;
import beldetia.sss.screen.supergraph.SupergraphFindAllRings;
import beldetia.sss.screen.supergraph.SupergraphPathFilter;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.function.Function;

/**
 * Fingerprint for a molecule. Usage:
 *  - set the molecule
 *  - set the pathFilter
 *  - calculate the fingerprint
 * 
 */
public final class ScreenMol {
    /**
     * Largest ring size handed to the ring search in fingerprint.
     */
    public static final int MAX_RING_SIZE_FOR_FP = 14;
    private static final System.Logger LOGGER = System.getLogger(ScreenMol.class.getName());

    /**
     * Chooses the ring search step limit in fingerprint: NO_CALCULATION_LIMIT passes 0, and the
     * other two pass 180 and differ only in what happens when that limit is reached.
     */
    enum CalculationLimitMode {
        NO_CALCULATION_LIMIT, CALCULATION_LIMIT_QUERY_MODE, CALCULATION_LIMIT_TARGET_MODE
    }

    private Molecule mol; //the internal molecule for the fingerprint
    private MoleculeGraph graph; // root in case of a Rgroup
    private boolean partialFP = false; // true if partialFp is calculation is needed
    private BitSet atomIndexSet = null; // bits to be set if path is starting from this atoms
    private HashSet<MolAtom> atomSet = null; // atoms used for the partial fingerprint

    private byte[] fingerprintBytes;  // the result of calculation
    private final int numberOfBytes;
    private final int prime; // used for the hash function (the largest prime smaller than number of bits)
    private final int offset;  // always 0
    private int[][] nonaromrings; // nonaromatic rings in the graph (numbering atoms in mol graph)
    private int[][] aromrings; // aromatic rings in the graph...

    // dynamic supergraph
    private PathFilter filter = null;
    /**
     * Flags used by the public methods: standard bits on, exploratory bits off.
     */
    private static final boolean STANDARD_MODE = true;
    private static final boolean EXPLORATORY_MODE = false;
    
    /**
     * Initialization with default parameters:
     * - prime is the largest prime < numberOfBits
     * - offset = 0
     */
    public ScreenMol(Molecule m, int numberOfBytes) {
        this(m, numberOfBytes, /*aidxs=*/ null);
    }

    /**
     * Indices in aidxs refer to the root graph; out-of-range ones are dropped, and partialFP turns
     * on only if at least one index is valid. The path filter is chosen from the standardized
     * molecule, not the input.
     */
    public ScreenMol(Molecule m, int numberOfBytes, int[] aidxs) {
        this(numberOfBytes);
        setStandardizedMol(m);
        if (aidxs != null)
            fillPartialSets(graph, aidxs);
        if (mol instanceof Supergraph) {
            setPathFilter(new SupergraphPathFilter((Supergraph) mol));
        }
    }

    private void setStandardizedMol(Molecule m) {
        mol = standardizeMolecule(m);
        graph = getRootIfNeeded(mol);
    }

    /**
     * A molecule without Sgroups is returned as the same instance; otherwise the Sgroup expansion
     * and multicenter transform are done on a clone.
     */
    public static Molecule standardizeMolecule(Molecule mol) {
        if (mol.getSgroupCount() > 0) {
            Molecule m = mol.clone();
            m.expandSgroups();
            MulticenterTransform.transformWithoutRestore(m);
            return m;
        } else {
            return mol;
        }
    }

    private void fillPartialSets(MoleculeGraph graph, int[] aidxs) {
        int ac = graph.getAtomCount();
        atomIndexSet = new BitSet(ac);
        for (int idx : aidxs) {
            if ((idx >= 0) && (idx < ac)) {
                atomIndexSet.set(idx);
                partialFP = true;
            }
        }
        fillAtomSet(graph, atomIndexSet);
    }

    /**
     * Maps each set index to the atom at that index in the given graph, so the same indices can be
     * reapplied to a modified graph later.
     */
    private void fillAtomSet(MoleculeGraph graph, BitSet atomIndexSet) {
        atomSet = new HashSet<MolAtom>();
        for (int idx = atomIndexSet.nextSetBit(0); idx >= 0; idx = atomIndexSet.nextSetBit(idx + 1)) {
            atomSet.add(graph.getAtom(idx));
        }
    }

    /**
     * Sets only the sizes; mol and graph stay unset until setMol. E.g. 16 bytes give 128 bits and
     * prime 127.
     */
    public ScreenMol(int numberOfBytes) {
        this.numberOfBytes = numberOfBytes;
        prime = ScreenMol.findPrime(numberOfBytes * 8);
        offset = 0;
        partialFP = false;
    }

    /**
     * Returns the fingerprint array calculated for the molecule.
     */
    public final byte[] getFingerprint(int numberOfEdges, int numberOfOnes) {
        return getFingerprint(numberOfEdges, numberOfOnes, STANDARD_MODE, EXPLORATORY_MODE);
    }

    /**
     * Returns the entry at index 1 of the arrays produced by getFingerprints.
     */
    private byte[] getFingerprint(int numberOfEdges, int numberOfOnes, boolean standardBitsNeeded, boolean exploratoryBitsNeeded) {
        return getFingerprints(numberOfEdges, numberOfOnes, standardBitsNeeded, exploratoryBitsNeeded)[1];
    }
    
    public final byte[][] getFingerprints(int numberOfEdges, int numberOfOnes) {
        return getFingerprints(numberOfEdges, numberOfOnes, STANDARD_MODE, EXPLORATORY_MODE);
    }

    private byte[][] getFingerprints(int numberOfEdges, int numberOfOnes, boolean standardBitsNeeded, boolean exploratoryBitsNeeded) {
        // A new zeroed array on every call keeps bits from an earlier call out of this one;
        // recursive SMARTS bits are written into it before FingerprintData captures the array.
        resetFingerprint();
        if (standardBitsNeeded) {
            RecursiveSmartsGenerator rsg = new RecursiveSmartsGenerator(numberOfOnes, numberOfEdges);
            rsg.addRecursiveFp(graph, fingerprintBytes);
        }
        FingerprintData fpData = getFingerprintData(numberOfOnes, numberOfEdges, standardBitsNeeded, exploratoryBitsNeeded);
        if (exploratoryBitsNeeded) {
            // Each variant calls adjustPartialAndFilterSettings, which overwrites atomSet and
            // filter, so after this block those fields belong to the last modified graph while
            // fpData keeps the originals.
            fpData.setNoAtomInfoFromGraph(getModifiedGraphData(GeneratorUtil::getNoAtomInfoMolecule, fpData.graph));
            fpData.setNoBondInfoFromGraph(getModifiedGraphData(GeneratorUtil::getNoBondInfoMolecule, fpData.graph));
            fpData.setNoAtomInfoFromMol(getModifiedGraphData(GeneratorUtil::getNoAtomInfoMolecule, fpData.mol));
        }
        FingerprintGenerator fpGen = new FingerprintGenerator();
        return fpGen.getFingerprints(fpData);
    }

    private FingerprintData.ExploratoryData getModifiedGraphData(Function<MoleculeGraph, MoleculeGraph> modFunc, MoleculeGraph graph) {
        MoleculeGraph modifiedGraph = modFunc.apply(graph);
        adjustPartialAndFilterSettings(modifiedGraph);
        return new FingerprintData.ExploratoryData(modifiedGraph, filter, atomSet);
    }

    private FingerprintData getFingerprintData(int numberOfOnes, int numberOfEdges, boolean standardBitsNeeded, boolean exploratoryBitsNeeded) {
        // E.g. numberOfOnes 3 and numberOfEdges 6 give 2 branching bits and realNumberOfOnes 2.
        int numberOfBranchingBits = getBranchingBitsCount(numberOfOnes, numberOfEdges);
        int realNumberOfOnes = getRealNumberOfOnes(numberOfOnes);
        return new FingerprintData()
                .setMol(mol)
                .setGraph(graph)
                .setFingerprint(fingerprintBytes)
                .setNumberOfBytes(numberOfBytes)
                .setNumberOfOnes(realNumberOfOnes)
                .setNumberOfEdges(numberOfEdges)
                .setNumberOfBranchingBits(numberOfBranchingBits)
                .setAromaticRings(aromrings)
                .setNonAromaticRings(nonaromrings)
                .setPartialFp(partialFP)
                .setPrime(prime)
                .setFilter(filter)
                .setAtomIndexSet(atomIndexSet)
                .setAtomSet(atomSet)
                .setOffset(offset)
                .setStandardMode(standardBitsNeeded)
                .setExploratoryMode(exploratoryBitsNeeded);
    }

    private int getRealNumberOfOnes(int numberOfOnes) {
        // numberOfOnes - 1 if branching bits exists
        int retNumberOfOnes = numberOfOnes;
        // Only 2 and 3 are reduced by one, so 2 gives 1 and 3 gives 2; 1, and 4 or more, pass
        // through unchanged.
        if ((numberOfOnes == 2) || (numberOfOnes == 3)) {
            retNumberOfOnes--;
        }
        return retNumberOfOnes;
    }

    private int getBranchingBitsCount(int numberOfOnes, int numberOfEdges) {
        // No branching bits when there is at most one one or at most one edge; otherwise 1 for two
        // ones and 2 for more.
        if (numberOfOnes <= 1 || numberOfEdges <= 1) {
            return 0;
        }
        if (numberOfOnes == 2) {
            return 1;
        }
        return 2;
    }

    void resetFingerprint() {
        fingerprintBytes = new byte[numberOfBytes];
    }

    private void adjustPartialAndFilterSettings(MoleculeGraph modifiedMolGraph) {
        // Rebuilds the partial atom set by index from the modified graph, which must keep the atom
        // numbering of the original.
        if (partialFP)
            fillAtomSet(modifiedMolGraph, atomIndexSet);

        // When a filter is set, the modified graph must be a Supergraph for this cast, and it
        // receives a fresh SupergraphPathFilter.
        if (filter != null) {
            setPathFilter(new SupergraphPathFilter((Supergraph) modifiedMolGraph));
        }
    }

    // sets the new molecule, 'resets' the cached data from the previous molecule
    public final void setMol(Molecule m) {
        // Only mol and graph are replaced; rings, path filter and partial atom sets keep their
        // earlier values.
        setStandardizedMol(m);
    }

    public final void setRings(int[][] nr, int[][] ar) {
        nonaromrings = nr;
        aromrings = ar;
    }

    public final void setPathFilter(PathFilter filter) {
        this.filter = filter;
    }
    
    /** 
     * Calculates the fingerprint of molecule 'm', using ring calculation 
     */
    public static byte[] fingerprint(Molecule m, int numberOfBytes, int numberOfEdges, int numberOfOnes, boolean calcWithRings) {
        return fingerprint(m, null, numberOfBytes, numberOfEdges, numberOfOnes, calcWithRings, STANDARD_MODE, EXPLORATORY_MODE, CalculationLimitMode.NO_CALCULATION_LIMIT);
    }
    
    /**
     * Calculates the fingerprint of molecule 'm', using the rings found in 'm'
     * and considering only the atoms in 'aidxs'.
     */
    static byte[] fingerprint(Molecule m, int[] aidxs, int numberOfBytes, int numberOfEdges, int numberOfOnes, boolean calcWithRings,
                               boolean standardBitsNeeded, boolean exploratoryBitsNeeded, CalculationLimitMode calculationLimitMode) {
        ScreenMol screen = new ScreenMol(m, numberOfBytes, aidxs);
        // ring info is set only if fingerprint calculation requires rings
        if (calcWithRings) {
            FindAllRings allRingsSearcher = new SupergraphFindAllRings();
            allRingsSearcher.setGraph(m);
            // The ring search runs on the input m; with a calculation limit the step limit is 180,
            // otherwise 0.
            allRingsSearcher.startRingSearch(MAX_RING_SIZE_FOR_FP, false, 0, calculationLimitMode != CalculationLimitMode.NO_CALCULATION_LIMIT ? 180: 0);
            boolean isRingSearchStepLimitReached = allRingsSearcher.calculationLimitReached();
            if (!isRingSearchStepLimitReached) {
                int[][][] rings = allRingsSearcher.getAromaticAndAliphaticRings();
                // rings[1] goes in as the non-aromatic set and rings[0] as the aromatic set,
                // matching the parameter order of setRings.
                screen.setRings(rings[1], rings[0]);
            } else { // ring search step limit reached
                if (calculationLimitMode == CalculationLimitMode.CALCULATION_LIMIT_TARGET_MODE) { // not to miss any matches in the target, fill all bits in the fp
                    byte[] res = new byte[numberOfBytes];
                    // (byte) 255 is 0xFF, so every bit of the returned array is set and the
                    // molecule's own fingerprint is never computed.
                    Arrays.fill(res, (byte) 255);
                    return res;
                }
                // otherwise the fp is calculated without ring info
            }
        }
        return screen.getFingerprint(numberOfEdges, numberOfOnes, standardBitsNeeded, exploratoryBitsNeeded);
    }
    
    /**
     * An RgMolecule is fingerprinted through its root structure; any other molecule serves as its
     * own graph.
     */
    private static MoleculeGraph getRootIfNeeded(Molecule mol) {
        return (mol instanceof RgMolecule) ? ((RgMolecule) mol).getRoot() : mol;
    }

    // returns std-prime for fields 32..8192 otherwise greatest prime < N
    public static int findPrime(int numberOfBits) {
        switch (numberOfBits) {
        case 32: return 31;
        case 64: return 61;
        case 128: return 127;
        case 256: return 251;
        case 512: return 509;
        case 1024: return 1021;
        case 2048: return 2039;
        case 4096: return 4093;
        case 8192: return 8191;
        }
        // Trial division downward from numberOfBits - 1; e.g. 40 bits tests 39 and 38, both
        // composite, and returns 37. Inputs of 3 or less return 2.
        int p = numberOfBits; // Current test prime candidate
        while (--p > 2){
            boolean prime = true;
            for (int divisor=2;divisor<=Math.sqrt(p);divisor++) {
               if (p % divisor == 0) {
                  prime = false;
                  break;
               }
            }	             
            if (prime == true) return p; 
         }
        return 2;
    }
}
