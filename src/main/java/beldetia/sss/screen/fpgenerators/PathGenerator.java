/*
 * Sets bits in a fingerprint byte array by walking, depth first, every path of up to numberOfEdges
 * bonds from each atom of a molecule graph. The current path lives in two stacks, usedAtoms and
 * usedBonds, which all recursive calls share and pop on return. Each atom reached hashes the path
 * into summa1, which is the same from either end, and, when two or more bits per feature are asked
 * for, summa2, which builds up along the path. These sums, plus branching and extra pseudo-random
 * values, go to setBit. With a PathFilter, bonds of unclear aromaticity are retyped for a while so
 * that both readings are hashed.
 */
package beldetia.sss.screen.fpgenerators;

import beldetia.enumeration.bracket.PolymerUtil;
import beldetia.sss.screen.PathFilter;
import beldetia.sss.screen.ScreenMolDebug;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PathGenerator extends BaseFpGenerator {

    /**
     * Stack of bonds on the current path, in walk order; only entries below usedBondCount are
     * live, so depth is limited by the 100 slots.
     */
    private final MolBond[] usedBonds = new MolBond[100];
    /**
     * Stack of atoms on the current path; usedAtoms[i] and usedAtoms[i+1] are joined by
     * usedBonds[i].
     */
    private final MolAtom[] usedAtoms = new MolAtom[100];
    /**
     * The number of used bonds
     */
    private int usedBondCount = 0;
    /**
     * The number of used atoms
     */
    private int usedAtomCount = 0;
    /**
     * Cleared and refilled by fillUnusableAtoms on each calculatePathInfo call, so a set passed to
     * the builder is overwritten; read only in exploratory mode.
     */
    private final Set<MolAtom> unusableAtoms;
    /**
     * Bits per feature (f parameter in FP's low level language)
     */
    private final int numberOfOnes;
    /**
     * Branching types per feature (h parameter in FP's low level language) 
     */
    private final int numberOfBranchingBits;
    /**
     * The largest prime smaller than the size of the valid bit space (v
     * parameter in the low level FP language).
     */
    private final int prime;
    /**
     * Array that setBit writes into; calculatePathInfo returns this same array rather than a new
     * one.
     */
    private final byte[] fingerprint;
    /**
     * H atoms are ignored
     */
    private static final boolean IGNORE_H = true;
    /**
     * When null, every neighbour is accepted and aromaticity is never reinterpreted (calcLogArom
     * returns AROM_ORIG).
     */
    private final PathFilter filter;
    /**
     * Atoms whose paths produce bits when partial fingerprinting is on; paths still pass through
     * atoms outside it.
     */
    private final Set<MolAtom> atomSet;
    /**
     * When true, atoms in unusableAtoms end the walk like hydrogens do.
     */
    private final boolean exploratoryMode;
    /**
     * No aromaticity handling
     */
    private static final int AROM_ORIG = 0;
    /**
     * Generate a path that contains aromatic, and one that contains non-aromatic bonds.
     */
    private static final int AROM_ANY = 1;
    /**
     * Generate only one path that interprets the query smarts accordingly.
     */
    private static final int AROM_SAME = 2;
    /**
     * Retyping only one bond in the molecule that is definitely aromatic.
     * One of the aromatic atoms in the molecule is therefore 'anchoring' the aromaticity for the whole molecule. 
     */
    private static final int AROM_IMPLIES_AROM = 3;
    /**
     * Retyping only one bond in the molecule that is inside an ambiguous aromatic ring. 
     * All the aromatic bonds should be handled this way.
     */
    private static final int NONAROM_IMPLIES_NONAROM = 4;
    /**
     * The prime number for calculating the branching type
     */
    private static final long BRANCH_THREE = 653;

    /**
     * Copies builder values; partialFp and offset go to the base class, which setBit and
     * shouldBitSetForNode read.
     */
    private PathGenerator(Builder builder) {
        super(builder.partialFp, builder.offset);
        fingerprint = builder.fingerprint;
        numberOfOnes = builder.numberOfOnes;
        numberOfBranchingBits = builder.numberOfBranchingBits;
        prime = builder.prime;
        filter = builder.filter;
        atomSet = builder.atomSet;
        exploratoryMode = builder.exploratoryMode;
        unusableAtoms = builder.unusableAtoms;
    }

    /**
     * Fluent setters return the builder for chaining; unset fields keep Java defaults, so filter
     * and atomSet stay null unless given.
     */
    public static final class Builder {

        private boolean partialFp;
        private int offset;
        private byte[] fingerprint;
        private int numberOfOnes;
        private int numberOfBranchingBits;
        private int prime;
        private boolean exploratoryMode;
        private PathFilter filter;
        private Set<MolAtom> atomSet;
        private Set<MolAtom> unusableAtoms = new HashSet<MolAtom>();

        public Builder setPartialFp(boolean partialFp) {
            this.partialFp = partialFp;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setFingerprint(byte[] fp) {
            this.fingerprint = fp;
            return this;
        }

        public Builder setNumberOfOnes(int numberOfOnes) {
            this.numberOfOnes = numberOfOnes;
            return this;
        }

        public Builder setNumberOfBranchingBits(int numberOfBranchingBits) {
            this.numberOfBranchingBits = numberOfBranchingBits;
            return this;
        }

        public Builder setPrime(int prime) {
            this.prime = prime;
            return this;
        }

        public Builder setExploratoryMode(boolean exploratoryMode) {
            this.exploratoryMode = exploratoryMode;
            return this;
        }

        public Builder setFilter(PathFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setAtomSet(Set<MolAtom> atomSet) {
            this.atomSet = atomSet;
            return this;
        }

        public Builder setUnusableAtoms(Set<MolAtom> unusableAtoms) {
            this.unusableAtoms = unusableAtoms;
            return this;
        }

        public PathGenerator build() {
            return new PathGenerator(this);
        }
    }

    /**
     * Starts a fresh walk from each atom in index order, resetting both stacks first; the initial
     * summa1 of 1 is replaced before use, and summa2 starts at 0. Because each path is walked from
     * both ends, the end-symmetric summa1 sets the same bit twice, while summa2 may differ by
     * direction.
     */
    public final byte[] calculatePathInfo(MoleculeGraph graph, int numberOfEdges) {
        fillUnusableAtoms(graph);
        for (int i = 0; i < graph.getAtomCount(); i++) {
            usedAtomCount = 0;
            usedBondCount = 0;
            gWalk(graph.getAtom(i), numberOfEdges, 1, 0, prime);
        }
        return fingerprint;
    }

    /**
     * The cast needs the graph to be a Molecule, otherwise a ClassCastException is thrown.
     */
    private void fillUnusableAtoms(final MoleculeGraph graph) {
        unusableAtoms.clear();
        for (Sgroup sgroup : ((Molecule) graph).getSgroupArray()) {
            if (sgroup instanceof RepeatingUnitSgroup) {
                if (!PolymerUtil.isPolymerSgroup(sgroup)) {
                    // Only non-polymer repeating-unit groups with at most four crossing bonds mark
                    // their atoms; link nodes are added in every case.
                    if (sgroup.findCrossingBonds().length <= 4) {
                        unusableAtoms.addAll(Arrays.asList(sgroup.getAtomArray()));
                    }
                }
            }
        }
        for (MolAtom atom : graph.getAtomArray()) {
            if (atom.isLinkNode()) {
                unusableAtoms.add(atom);
            }
        }
    }

    /**
     * Push and pop around the work keep the atom stack balanced for the caller; an interrupted
     * thread makes every later call return at once, leaving a partly filled fingerprint.
     */
    private void gWalk(MolAtom node, int numberOfEdges, long summa1, long summa2, int prime) {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        usedAtoms[usedAtomCount++] = node;

        setFpForAtom(fingerprint, node, numberOfEdges, numberOfOnes, summa1, summa2, prime);

        usedAtomCount--;
    }

    private void setFpForAtom(byte[] fingerprint, MolAtom node, int numberOfEdges, int numberOfOnes, long summa1, long summa2, int prime) {

        MolBond bondToUse = null;

        // The bond that led into this atom, or null for the starting atom, which checkAny then
        // accepts without a bond test.
        if (usedBondCount > 0) {
            bondToUse = usedBonds[usedBondCount - 1];
        }

        // A rejected atom, or one already on the path (ring closure), gets no bits and is not
        // extended, so paths stay simple.
        if (!useNode(node, bondToUse) || recurrency(usedAtoms, usedAtomCount)) {
            return;
        }
        // summa2 comes in from the parent call and gains this atom's term, so it is computed even
        // when no bit is set for this atom.
        if (numberOfOnes >= 2) {
            // Calculate summa2 for every walked atom, so that it accumulates along the whole path
            summa2 = calcSumm2(summa2, usedAtoms, usedAtomCount, usedBonds, usedBondCount, debugFP);
        }
        if (shouldBitSetForNode(node)) {
            // Calculate summa1 
            summa1 = calcSumm1(usedAtoms, usedAtomCount, usedBonds, usedBondCount, debugFP);
            setBit(summa1, fingerprint, prime, offset);
            // bits are in even length: 2 3 4 5, or more,
            // sums are 1 2 2 3 3
            if (numberOfOnes >= 2) {
                setBit(summa2, fingerprint, prime, offset);
            }

            // Runs while the path can still grow past the current atom; branching bits describe
            // that atom's side branches.
            addBranching(numberOfEdges, summa1, summa2);

            if (numberOfOnes >= 3) {
                generateMoreBit(fingerprint, numberOfOnes - 2, summa1, summa2, prime);
            }
        }

        iterateOverBonds(node, numberOfEdges, summa1, summa2);
    }

    /**
     * numberOfEdges is the remaining bond budget, so at zero the path stops here.
     */
    private void iterateOverBonds(MolAtom node, int numberOfEdges, long summa1, long summa2) {
        if (numberOfEdges > 0) {
            final int count = node.getBondCount();
            for (int i = 0; i < count; i++) {
                MolBond bond = node.getBond(i);
                // Bonds already on the path are skipped, which stops walking straight back along
                // the bond just used.
                if (contains(bond)) {
                    continue;
                }
                gWalkThroughBond(node, numberOfEdges, summa1, summa2, bond);
            }
        }
    }

    /**
     * numberOfBranchingBits selects one sum (summa1) or two (summa1 and summa2); each sum yields
     * one bit per pair of side neighbours.
     */
    private void addBranching(int numberOfEdges, long summa1, long summa2) {

        if (numberOfBranchingBits > 0 && numberOfEdges > 1) {

            long sums[];
            if (numberOfBranchingBits > 1) {
                sums = new long[]{summa1, summa2};
            } else { // 1
                sums = new long[]{summa1};
            }
            calcBranchingType(sums);
        }
    }

    /*
     * @param int numberOfEdges The branch depth
     */
    private void gWalkThroughBond(MolAtom node, int numberOfEdges, long summa1, long summa2, MolBond bond) {
        // The neighbour is checked by the filter against the path so far before calcLogArom picks
        // how the bond's aromaticity is read.
        MolAtom nextnode = bond.getOtherAtom(node);
        int logarom;

        // With no filter, logarom stays AROM_ORIG; any other logarom value falls through the
        // switch and walks nothing.
        if (filter == null || filter.isCompatible(nextnode, usedAtoms, usedAtomCount)) {
            logarom = calcLogArom(node, bond, nextnode);

            switch (logarom) {
                case AROM_ORIG:
                    gWalkFromNextNode(bond, nextnode, numberOfEdges, summa1, summa2);
                    break;
                case AROM_ANY:
                    gWalkFromNextNodeAmbigArom(bond, nextnode, numberOfEdges, summa1, summa2);
                    break;
                case AROM_SAME:
                    handleAromSame(numberOfEdges, summa1, summa2, bond, nextnode);
                    break;
                case AROM_IMPLIES_AROM:
                    handleAromImpliesArom(numberOfEdges, summa1, summa2, bond, nextnode);
                    break;
                case NONAROM_IMPLIES_NONAROM:
                    handleNonaromImpliesNonarom(numberOfEdges, summa1, summa2, bond, nextnode);
                    break;
            }
        }
    }

    /**
     * Pushes the bond, recurses with one edge fewer, then pops so the caller's stack is unchanged.
     */
    private void gWalkFromNextNode(MolBond edge, MolAtom nextNode, int numberOfEdges, long summa1, long summa2) {
        usedBonds[usedBondCount++] = edge;
        gWalk(nextNode, numberOfEdges - 1, summa1, summa2, prime);
        usedBondCount--;
    }

    /**
     * Walks the same neighbour twice, first with the bond typed aromatic, then as originally
     * typed, so both readings give bits.
     */
    private void gWalkFromNextNodeAmbigArom(MolBond bond, MolAtom nextNode, int numberOfEdges, long summa1, long summa2) {

        usedBonds[usedBondCount++] = bond;

        int set = bond.getSetSeq();
        int origType = bond.getType();

        mySetType(bond, MolBond.AROMATIC);
        // 0x3f on the set sequence is the marker that the handle methods read on the previous bond
        // to know the path is in its aromatic reading.
        bond.setSetSeq(0x3f);
        gWalk(nextNode, numberOfEdges - 1, summa1, summa2, prime);

        // The bond belongs to the shared molecule, so type and set sequence must be restored
        // before the second walk and before returning, or later paths would see the aromatic
        // retype.
        mySetType(bond, origType);
        bond.setSetSeq(set);

        gWalk(nextNode, numberOfEdges - 1, summa1, summa2, prime);

        usedBondCount--;
    }

    /**
     * Reached only from getLogicalAromaticity, which runs with at least two atoms on the path, so
     * usedBonds[usedBondCount - 1] exists; after a marked bond both readings are walked, otherwise
     * only the original.
     */
    private void handleNonaromImpliesNonarom(int numberOfEdges, long summa1, long summa2, MolBond bond, MolAtom nextnode) {
        MolBond pbond = usedBonds[usedBondCount - 1];
        if (pbond.getSetSeq() == 0x3f) {
            gWalkFromNextNodeAmbigArom(bond, nextnode, numberOfEdges, summa1, summa2);
        } else {
            gWalkFromNextNode(bond, nextnode, numberOfEdges, summa1, summa2);
        }
    }

    /**
     * After a marked bond only the aromatic reading is walked, with the bond restored afterwards;
     * otherwise both readings are walked.
     */
    private void handleAromImpliesArom(int numberOfEdges, long summa1, long summa2, MolBond bond, MolAtom nextnode) {
        MolBond pbond = usedBonds[usedBondCount - 1];
        if (pbond.getSetSeq() == 0x3f) {
            int type = bond.getType();
            int set = bond.getSetSeq();
            mySetType(bond, MolBond.AROMATIC);
            bond.setSetSeq(0x3f);
            gWalkFromNextNode(bond, nextnode, numberOfEdges, summa1, summa2);
            mySetType(bond, type);
            bond.setSetSeq(set);
        } else {
            gWalkFromNextNodeAmbigArom(bond, nextnode, numberOfEdges, summa1, summa2);
        }
    }

    /**
     * A single walk: aromatic after a marked previous bond, original otherwise; type -1 records
     * that nothing was changed and nothing needs restoring.
     */
    private void handleAromSame(int numberOfEdges, long summa1, long summa2, MolBond bond, MolAtom nextnode) {

        MolBond pbond = usedBonds[usedBondCount - 1];

        int type = -1;
        int set = -1;

        if (pbond.getSetSeq() == 0x3f) {
            type = bond.getType();
            set = bond.getSetSeq();
            mySetType(bond, MolBond.AROMATIC);
            bond.setSetSeq(0x3f);
        }

        // NOT (ANY) STATE
        gWalkFromNextNode(bond, nextnode, numberOfEdges, summa1, summa2);
        if (type != -1) {
            mySetType(bond, type);
            bond.setSetSeq(set);
        }
    }

    /**
     * With partial fingerprinting off every accepted atom sets bits; with it on only atoms in
     * atomSet do.
     */
    private boolean shouldBitSetForNode(MolAtom node) {
        return !partialFP || isSelected(node);
    }

    private boolean isSelected(MolAtom node) {
        return atomSet.contains(node);
    }

    /**
     * Hydrogens are always skipped because IGNORE_H is true; the bond is the one leading to the
     * node and may be null.
     */
    private boolean useNode(MolAtom node, MolBond bond) {
        return checkAny(node, bond)
                && (!IGNORE_H || node.getAtno() != 1)
                && (!exploratoryMode || isUseable(node, unusableAtoms));
    }

    private static boolean isUseable(MolAtom node, Set<MolAtom> unusableAtoms) {
        return !unusableAtoms.contains(node);
    }

    /**
     * Atomic numbers outside 1 to ELEMENT_COUNT - 1 and bond types outside SINGLE to AROMATIC are
     * rejected, which keeps the FACTOR and BONDFACTOR lookups in range.
     */
    private static boolean checkAny(MolAtom atom, MolBond bond) {
        int atno = atom.getAtno();
        if (atno >= ELEMENT_COUNT || atno < 1) {
            return false;
        }
        if (bond == null) {
            return true;
        }
        int bondtype = bond.getType();
        if (bondtype > MolBond.AROMATIC || bondtype < MolBond.SINGLE) {
            return false;
        }
        return true;
    }

    /**
     * Compares by identity only the newest atom with earlier ones; usedAtomCount is at least 1
     * here because gWalk has just pushed.
     */
    private static boolean recurrency(MolAtom[] nodelist, int atomCount) {
        // if the last added node was used earlier, there is recurrency
        MolAtom last = nodelist[atomCount - 1];
        for (int j = atomCount - 2; j >= 0; j--) {
            MolAtom other = nodelist[j];
            if (other == last) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums position weight RND1[pos] times atom or bond factor over the path, capped at 13 atoms
     * and 14 bonds; the weights mirror around the middle, so a path and its reverse get the same
     * sum.
     */
    private static long calcSumm1(MolAtom[] usedAtoms, int usedAtomCount, MolBond[] usedBonds, int usedBondCount, boolean debugFP) {
        long sum = 0;

        if (debugFP) {
            ScreenMolDebug.printDebugMol(usedAtomCount, usedAtoms, usedBondCount, usedBonds);
        }

        //  atomCount * factor1 * atomFactor
        int nSize = (usedAtomCount >= 14) ? 13 : usedAtomCount;

        for (int i = 0; i < nSize; i++) {
            MolAtom atom = usedAtoms[i];
            // Example with nSize 5: (5+1)/2 is 3, so i = 0,1,2,3,4 gives pos 0,1,2,1,0.
            int pos = (i < ((nSize + 1) / 2)) ? i : nSize - 1 - i;
            int number = atom.getAtno();
            sum += RND1[pos] * FACTOR[number];
        }

        //  bondCount * factor2 * bondFactor
        int bSize = Math.min(usedBondCount, 14);
        for (int i = 0; i < bSize; i++) {
            MolBond bond = usedBonds[i];
            int pos = (i < ((bSize + 1) / 2)) ? i : bSize - 1 - i;
            int bondType = bond.getType();
            sum += RND1[pos] * BONDFACTOR[bondType];
        }
        return sum;
    }

    /**
     * Adds one term for the atom at index min(usedAtomCount - 1, 13) and one for the bond at index
     * min(usedBondCount, 14) - 1, weighted by position; unlike calcSumm1 it is not mirrored, so
     * direction matters.
     */
    private long calcSumm2(long sum2,
            MolAtom[] usedAtoms, int usedAtomCount,
            MolBond[] usedBonds, int usedBondCount,
            boolean debugFP) {
        if (debugFP) {
            ScreenMolDebug.printDebugMol(usedAtomCount, usedAtoms, usedBondCount, usedBonds);
        }
        // At most 13, and at least 0 since the stack holds the current atom.
        int nSizeMinusOne = (usedAtomCount - 1 >= 14) ? 13 : usedAtomCount - 1;
        MolAtom atom = usedAtoms[nSizeMinusOne];
        int number = atom.getAtno();
        number = number >= ELEMENT_COUNT ? 0 : number;
        sum2 += RND[nSizeMinusOne] * FACTOR[number];
        int bSize = Math.min(usedBondCount, 14);
        if (bSize > 0) {
            MolBond bond = usedBonds[bSize - 1];
            number = bond.getType();
            sum2 += RND[bSize - 1] * BONDFACTOR[number];
        }
        return sum2;
    }

    /**
     * calculates branching types
     * @param sums 
     */
    private void calcBranchingType(long sums[]) {
        // usedAtomCount must be 2 or greater because of limits on sums
        if (usedAtomCount - 2 < 0) {
            return;
        }
        // get branching node
        MolAtom center = usedAtoms[usedAtomCount - 1];
        // The branch center is the current path end and needs at least three bonds: one back along
        // the path and two or more side branches.
        int centerAtomBondCount = center.getBondCount();

        if (centerAtomBondCount < 3) {
            return;
        }
        // previousNodeIndex is the position of the path's previous atom among the center's
        // ligands, used to start the side-branch pairing right after it.
        MolAtom previousAtom = usedAtoms[usedAtomCount - 2];
        // get number of current branching node
        int previousNodeIndex = -1;
        for (int i = 0; i < centerAtomBondCount; i++) {
            if (center.getLigand(i) == previousAtom) {
                previousNodeIndex = i;
                break;
            }
        }
        if (previousNodeIndex < 0) {
            return;
        }
        // central node number
        int centerAtomNumber = center.getAtno();

        centerAtomNumber = centerAtomNumber >= ELEMENT_COUNT ? 0 : centerAtomNumber;

        // previous node number
        int previousAtomNumber = previousAtom.getAtno();
        previousAtomNumber = previousAtomNumber >= ELEMENT_COUNT ? 0 : previousAtomNumber;

        // pBond type
        int bondType = usedBonds[usedBondCount - 1].getType();

        // precalculate the factors that depend on the center being treated
        int sumLength = sums.length;
        long[] fixedFactors = new long[sumLength];

        for (int i = 0; i < sumLength; i++) {
            // With exactly two path atoms the path sums are replaced by 1, so only the center, the
            // previous atom and their bond enter the product; long products wrap silently under
            // Java overflow.
            long sum = (usedAtomCount == 2) ? 1 : sums[i];
            fixedFactors[i] = sum * BRANCH_THREE * FACTOR[centerAtomNumber] * FACTOR[previousAtomNumber] * BONDFACTOR[bondType];
        }
        setBranchingBits(center, centerAtomBondCount, previousNodeIndex, sumLength, fixedFactors);
    }

    /**
     * Visits each unordered pair of ligands other than the previous atom, in cyclic order from
     * previousNodeIndex + 1. Example with 4 bonds and previousNodeIndex 2: i=1 gives index 3
     * paired with 0 and 1, i=2 gives 0 paired with 1, i=3 has no partner.
     */
    private void setBranchingBits(MolAtom center, int centerAtomBondCount, int previousNodeIndex, int sumLength, long[] fixedFactors) {
        for (int i = 1; i < centerAtomBondCount; i++) {
            // node number
            int firstIndex = (i + previousNodeIndex) % centerAtomBondCount;

            MolAtom firstNode = center.getLigand(firstIndex);
            MolBond firstBond = center.getBond(firstIndex);

            if (useNode(firstNode, firstBond)) {
                int firstAtomicNumber = firstNode.getAtno();
                firstAtomicNumber = firstAtomicNumber >= ELEMENT_COUNT ? 0 : firstAtomicNumber;

                int firstBondType = firstBond.getType();

                for (int j = i + 1; j < centerAtomBondCount; j++) {
                    // node number
                    int secondIndex = (j + previousNodeIndex) % centerAtomBondCount;
                    MolAtom secondNode = center.getLigand(secondIndex);
                    MolBond secondBond = center.getBond(secondIndex);
                    setFingerprintForAtom(sumLength, fixedFactors, firstAtomicNumber, firstBondType, secondNode, secondBond);
                }
            }
        }
    }

    /**
     * Each side-branch pair adds both atoms' and both bonds' factors to every fixed factor and
     * sets one bit per sum; pairs with a rejected atom or bond are skipped.
     */
    private void setFingerprintForAtom(int sumLength, long[] fixedFactors, int firstAtomicNumber, int firstBondType, MolAtom secondNode, MolBond secondBond) {
        if (useNode(secondNode, secondBond)) {
            int secondAtomicNumber = secondNode.getAtno();
            secondAtomicNumber = secondAtomicNumber >= ELEMENT_COUNT ? 0 : secondAtomicNumber;
            int secondBondType = secondBond.getType();
            for (int k = 0; k < sumLength; k++) {
                long summa = fixedFactors[k]
                        * FACTOR[firstAtomicNumber] * FACTOR[secondAtomicNumber]
                        * BONDFACTOR[firstBondType] * BONDFACTOR[secondBondType];

                setBit(summa, fingerprint, prime, offset);
            }
        }
    }

    /**
     * Spreads numberOfOnes extra bits over two chains: ceil(n/2) seeded from sum1, floor(n/2) from
     * sum2, each step advanced by randq1. Example n=3: sum1 and randq1(sum1), then sum2.
     */
    private void generateMoreBit(byte[] fingerprint, int numberOfOnes, long sum1, long sum2, int prime) {

        if (numberOfOnes > 0) {
            long random = sum1;
            long random2 = sum2;
            int i;

            for (i = 0; i < ((numberOfOnes + 1) / 2); i++) {
                setBit(random, fingerprint, prime, offset);
                random = randq1(random);
            }
            for (i = 0; i < numberOfOnes / 2; i++) {
                setBit(random2, fingerprint, prime, offset);
                random2 = randq1(random2);
            }
        }
    }

    /**
     * Linear identity scan over the live bond stack.
     */
    private boolean contains(MolBond edge) {
        for (int x = 0; x < usedBondCount; x++) {
            if (usedBonds[x] == edge) {
                return true;
            }
        }
        return false;
    }

    /**
     * With fewer than two atoms on the path there is no previous bond, so only AROM_ANY or
     * AROM_ORIG can be returned; otherwise the filter sees the last two path atoms, the next atom
     * and both bonds.
     */
    private int calcLogArom(MolAtom node, MolBond bond, MolAtom nextnode) {
        int logarom = AROM_ORIG;

        if (filter != null) {
            if (usedAtomCount < 2) {
                logarom = filter.isAmbiguousAromaticBond(bond)
                        ? AROM_ANY
                        : AROM_ORIG;
            } else {
                logarom = filter.getLogicalAromaticity(usedAtoms[usedAtomCount - 2], node, nextnode,
                        usedBonds[usedBondCount - 1], bond);
            }
        }
        return logarom;
    }

    /**
     * Linear congruential step; the long result wraps modulo 2^64, so it is deterministic for any
     * seed.
     */
    private static long randq1(long seed) {
        return 1664525L * seed + 1013904223L;
    }
}
