/*
 * Collects every input FingerprintGenerator needs into one mutable object, filled through chained
 * setters that each assign one field and return this. The fields are package-private, and the
 * generator in this package reads them directly rather than through getters. The standard passes
 * use mol, graph and the top-level filter and atom set. Exploratory passes use the three
 * ExploratoryData holders, each pairing a modified graph with its own filter and atom set. Setters
 * neither validate nor copy, so the caller keeps ownership of every array, set and graph it passes
 * in.
 */
package beldetia.sss.screen;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

public class FingerprintData {

    /**
     * In standard mode the ring pass casts this to Molecule, so it must be a Molecule instance or
     * that cast throws.
     */
    MoleculeGraph mol;
    /**
     * The graph the standard path pass walks, which can differ from mol, the graph the standard
     * ring pass reads.
     */
    MoleculeGraph graph;
    /**
     * The starting byte array; the generator hands it to the first path builder, or returns it
     * unchanged if no mode is set.
     */
    byte[] fingerprint;
    int numberOfBytes;
    int numberOfOnes;
    int numberOfEdges;
    int numberOfBranchingBits;
    /**
     * When exploratoryMode is true these three holders must be set, because the generator
     * dereferences them without null checks.
     */
    ExploratoryData noAtomInfoGraph;
    ExploratoryData noBondInfoGraph;
    /**
     * Only its modifiedGraph is read, cast to Molecule for the no-atom-info ring pass.
     */
    ExploratoryData noAtomInfoMolecule;
    int[][] aromaticRings;
    int[][] nonAromaticRings;
    boolean partialFp;
    /**
     * The exploratory path passes and both ring passes use this offset, while the standard path
     * pass always uses 0.
     */
    int offset;
    int prime;
    /**
     * Both modes may be true at once; the standard pass then runs before the exploratory passes,
     * within the path phase and again within the ring phase.
     */
    boolean standardMode;
    boolean exploratoryMode;
    /**
     * Default filter and atom set for every path builder; each exploratory path pass replaces them
     * with the ones from its own ExploratoryData.
     */
    PathFilter filter;
    Set<MolAtom> atomSet;
    BitSet atomIndexSet;

    /**
     * Bundles a modified graph with the filter and atom set that must be applied to it, so an
     * exploratory pass gets all three together.
     */
    static class ExploratoryData {

        MoleculeGraph modifiedGraph;
        PathFilter filter;
        Set<MolAtom> atomSet;

        ExploratoryData(MoleculeGraph modifiedGraph, PathFilter filter, Set<MolAtom> atomSet) {
            this.modifiedGraph = modifiedGraph;
            this.filter = filter;
            this.atomSet = atomSet;
        }
    }

    /**
     * Starts as an empty set, so it is non-null until a setter replaces it.
     */
    Set<MolAtom> unusableAtoms = new HashSet<>();

    public FingerprintData setMol(MoleculeGraph mol) {
        this.mol = mol;
        return this;
    }

    public FingerprintData setGraph(MoleculeGraph graph) {
        this.graph = graph;
        return this;
    }

    public FingerprintData setFingerprint(byte[] fingerprint) {
        this.fingerprint = fingerprint;
        return this;
    }

    public FingerprintData setNumberOfBytes(int numberOfBytes) {
        this.numberOfBytes = numberOfBytes;
        return this;
    }

    public FingerprintData setNumberOfOnes(int numberOfOnes) {
        this.numberOfOnes = numberOfOnes;
        return this;
    }

    public FingerprintData setNumberOfEdges(int numberOfEdges) {
        this.numberOfEdges = numberOfEdges;
        return this;
    }

    public FingerprintData setNumberOfBranchingBits(int numberOfBranchingBits) {
        this.numberOfBranchingBits = numberOfBranchingBits;
        return this;
    }

    public FingerprintData setNoAtomInfoFromGraph(ExploratoryData noAtomInfoGraph) {
        this.noAtomInfoGraph = noAtomInfoGraph;
        return this;
    }

    public FingerprintData setNoBondInfoFromGraph(ExploratoryData noBondInfoGraph) {
        this.noBondInfoGraph = noBondInfoGraph;
        return this;
    }

    public FingerprintData setNoAtomInfoFromMol(ExploratoryData noAtomInfoMolecule) {
        this.noAtomInfoMolecule = noAtomInfoMolecule;
        return this;
    }

    public FingerprintData setAromaticRings(int[][] aromaticRings) {
        this.aromaticRings = aromaticRings;
        return this;
    }

    public FingerprintData setNonAromaticRings(int[][] nonAromaticRings) {
        this.nonAromaticRings = nonAromaticRings;
        return this;
    }

    public FingerprintData setPartialFp(boolean partialFp) {
        this.partialFp = partialFp;
        return this;
    }

    public FingerprintData setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public FingerprintData setPrime(int prime) {
        this.prime = prime;
        return this;
    }

    public FingerprintData setStandardMode(boolean standardMode) {
        this.standardMode = standardMode;
        return this;
    }

    public FingerprintData setExploratoryMode(boolean exploratoryMode) {
        this.exploratoryMode = exploratoryMode;
        return this;
    }

    public FingerprintData setFilter(PathFilter filter) {
        this.filter = filter;
        return this;
    }

    public FingerprintData setAtomSet(Set<MolAtom> atomSet) {
        this.atomSet = atomSet;
        return this;
    }

    public FingerprintData setAtomIndexSet(BitSet atomIndexSet) {
        this.atomIndexSet = atomIndexSet;
        return this;
    }

    public FingerprintData setUnusableAtoms(Set<MolAtom> unusableAtoms) {
        this.unusableAtoms = unusableAtoms;
        return this;
    }
}
