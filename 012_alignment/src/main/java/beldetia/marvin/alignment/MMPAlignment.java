/*
 * Aligns one molecule onto a reference by enumerating maximum common substructure (MCS) mappings
 * between them and refining each candidate pose. For every acceptable mapping, calculate
 * superimposes the mapped atoms, relaxes the pose with a mapped force field and then MMFF94, and
 * rejects poses whose stereo, MCS RMSD or bond lengths changed. It then shape-aligns the unmapped
 * part and restarts from random dihedrals, recording each score as an OverlayResult; the
 * coordinates of the best one are restored at the end. When no mapping survives, rigid-ring
 * alignment molecules are rebuilt and a pure shape alignment is used instead, and an optional
 * pocket step re-minimizes the ligand and waters against a fixed protein. Cancellation is one
 * shared atomic flag, polled between stages and inside the force-field canceller, while the static
 * helpers prepare input structures and carry their properties over.
 */
package beldetia.marvin.alignment;

import beldetia.calculations.clean.Cleaner;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.core.calculations.valencecheck.ValenceCheckOptions;
import beldetia.core.util.BondTable;
import beldetia.marvin.io.MPropHandler;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.mm.InconsistentMCSException;
import beldetia.marvin.modelling.mm.MappedFF;
import beldetia.marvin.modelling.mm.mmff94.MMFF94;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents an MMP-alignment setup between two molecules.
 */
        @PublicApi
public final class MMPAlignment {

    /**
     * Passed as the third argument of the MCS calculator in calculate, together with the two
     * hydrogen-free molecules.
     */
    private final int maxCount = 10;

    /**
     * Weight given to every mapped atom pair that rmsdAlign hands to the paired-atom aligner.
     */
    private final double constraintWeight = 500;

    /**
     * Serves twice: as the convergence limit of the first MCS overlay, and as the highest MCS RMSD
     * a mapping may have after optimization; a mapping whose second overlay gives more than 0.1 is
     * skipped.
     */
    private final double rmsdLimit = 0.1;

    /**
     * Largest allowed change of any single bond length between the optimized pose and the same
     * pose after the final MCS overlay; being positive, it also enables the pin-and-relax block in
     * calculate.
     */
    private final double bondLengtLimit = 0.2;
    /**
     * Threshold used by sameBondLength for the per-bond length difference.
     */
    private final double bondLengthLimit = 5.9;

    /**
     * Turns on both the chiral demapping in calculate and the periodic chirality checks inside the
     * mapped force-field canceller.
     */
    private final boolean checkStereo = true;

    /**
     * Gradient RMS limit for the second, tighter mapped force-field pass; the first pass uses
     * 1.0E-3.
     */
    private final double gradLimit = 1.0E-4;

    private final Molecule reference;
    private final Molecule toAlign;
    private final MMPAlignmentProperties props;

    private static final System.Logger logger = System.getLogger(MMPAlignment.class.getName());
    private final AtomicBoolean cancel = new AtomicBoolean(false);
    /**
     * Returned unchanged whenever cancellation is seen, so a cancelled run gives back the input
     * molecules with -1 for every score.
     */
    private final MMPAlignmentResult asInput;

    /**
     * One MMFF94 instance reused by every optimizeWithMMFF call of this object; each call
     * re-initializes it with the molecule and moving atoms.
     */
    private final MMFF94 mmff = new MMFF94();

    /**
     * Receives clones of intermediate aligned molecules; any exception it throws is logged as a
     * warning and does not stop the calculation.
     */
    private final AlignmentObserver ao;
    /**
     * Passed through to the paired-atom aligner and to PartialShapeAlign; nothing in this class
     * assigns it.
     */
    Visualizer vis;

    /**
     * Stores the inputs as given; asInput wraps the same, unaltered molecules with -1 volume,
     * Tanimoto and RMSD scores.
     */
    MMPAlignment(Molecule reference, Molecule toAlign, MMPAlignmentProperties props,
                 AlignmentObserver ao) {
        this.reference = reference;
        this.toAlign = toAlign;
        this.props = props;
        this.asInput = new MMPAlignmentResult(reference, toAlign, -1.0, -1.0, -1.0);
        this.ao = ao;
    }

    /**
     * Observer that ignores every update; both public constructors use it.
     */
    private static class NullObserver implements AlignmentObserver {
        @Override
        public void updateCoordinates(Molecule mol) {
        }
    }

    public MMPAlignment(Molecule reference, Molecule toAlign,
                        MMPAlignmentProperties props) {
        this(reference,toAlign,props, new NullObserver());
    }

    public MMPAlignment(Molecule reference, Molecule toAlign) {
        this(reference, toAlign,new MMPAlignmentProperties(), new NullObserver());

    }

    /**
     * Snapshot of one shape-overlay attempt, holding copies of both coordinate sets, the MCS RMSD
     * and the unmapped atom indices, so the best attempt can be restored after all mappings have
     * been tried.
     */
    private final static class OverlayResult implements Comparable<OverlayResult> {
        private final double similarity;
        private final double rmsd;
        private final double[][] coords;
        private final double[][] refCoords;
        private final int[] nonMCS;

        OverlayResult(double similarity, double rmsd, double[][] coords,
                      double[][] refCoords, int[] nonMCS) {
            this.similarity = similarity;
            this.rmsd = rmsd;
            this.coords = coords;
            this.refCoords = refCoords;
            this.nonMCS = nonMCS;
        }

        @Override
        public int compareTo(OverlayResult o) {
            // Arguments are reversed so that sorting gives descending similarity: a result scoring
            // 0.8 sorts before one scoring 0.6, and the first element is the best.
            return Double.compare(o.similarity, similarity);
        }
    }

    /**
     * Only sets the flag; calculate notices it at its next isCancelled check and returns asInput,
     * and a running mapped force-field optimization stops at its next canceller poll.
     */
    public void cancel() {
        cancel.set(true);
    }

    /**
     * Same settings as the flexible factory, but with ring thresholds raised to 7 rotatable bonds
     * and size 7; calculate uses it only for the shape-only fallback.
     */
    private AlignmentMoleculeFactory createFactoryRigidRings() {
        AlignmentMoleculeFactory amf = createFactoryFlexRings();
        amf.setFlexibleRingRotatableBondCount(7);
        amf.setFlexibleRingSize(7);
        return amf;
    }

    /**
     * Factory for the MCS path: simple fast Gaussian volume nodes, extended atom-type coloring and
     * no ring centres, with flexible-ring thresholds of 4 rotatable bonds and size 5.
     */
    private AlignmentMoleculeFactory createFactoryFlexRings() {
        AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
        amf.setFlexibleRingRotatableBondCount(4);
        amf.setFlexibleRingSize(5);
        amf.setNodeType(AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST);
        amf.setCreateRingCenters(false);
        amf.setColor(AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES);
        return amf;
    }

    /**
     * Extends mapping in place, where mapping[alignIndex] is a reference index or -1. For each
     * mapped pair, every neighbour of the aligned atom with the given atomic number is paired with
     * the first neighbour of the reference atom that has that number and is not yet taken. For
     * example, a mapped carbon pair with three hydrogens on the aligned side and two on the
     * reference side pairs the first two and leaves the third at -1.
     */
    static void addAtnoToMapping(int[] mapping, Molecule ref, Molecule align, int atNo, String debug) {
        int[][] ctabRef = ref.getCtab();
        int[][] ctabAlign = align.getCtab();

        // The mapping must have one entry per atom of the aligned molecule.
        assert ctabAlign.length == mapping.length;

        // Inverse mapping from reference atom to aligned atom; it marks which reference atoms are
        // already taken.
        int invMapping[] = new int[ref.getAtomCount()];
        Arrays.fill(invMapping, -1);
        for (int j = 0; j < mapping.length; j++) {
            if (mapping[j] != -1) {
                invMapping[mapping[j]] = j;
            }
        }

        for (int alignIndex = 0; alignIndex < mapping.length; alignIndex++) {
            int refIndex = mapping[alignIndex];
            if (refIndex != -1) {
                int rn[] = ctabRef[refIndex];
                int an[] = ctabAlign[alignIndex];
                for (int ia = 0; ia < an.length; ia++) {
                    int alignNeighbor = an[ia];
                    int atnoAlignNeighbor = align.getAtom(alignNeighbor).getAtno();
                    if (atnoAlignNeighbor == atNo) {
                        for (int ir = 0; ir < rn.length; ir++) {
                            int refNeighbor = rn[ir];
                            int atnoRefNeighbor = ref.getAtom(refNeighbor).getAtno();
                            if (atnoRefNeighbor == atNo) {
                                // Updating the inverse map right away stops the same reference
                                // neighbour from being given to two aligned neighbours.
                                if (invMapping[refNeighbor] == -1) {
                                    mapping[alignNeighbor] = refNeighbor;
                                    invMapping[rn[ir]] = alignNeighbor;
                                    // Each aligned neighbour takes at most one reference
                                    // neighbour.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }

    }


    /**
     * Chains three index tables into one array, indexed by the aligned molecule's atoms, that
     * holds reference atom indices or -1. For each reference index rsIndex, rsu gives an index
     * into ruau, whose value indexes aus. For example, rsu[4]=2, ruau[2]=5 and aus[5]=7 give
     * ret[7]=4. A -1 at either of the first two steps leaves the entry unmapped.
     */
    static int[] generateIndex(int[] aus, int[] ruau, int[] rsu, int asLength) {
        int[] ret = new int[asLength];
        Arrays.fill(ret, -1);
        for (int rsIndex = 0; rsIndex < rsu.length; rsIndex++) {
            if (rsu[rsIndex] != -1) {
                if (ruau[rsu[rsIndex]] != -1) {
                    ret[aus[ruau[rsu[rsIndex]]]] = rsIndex;
                }
            }
        }
        return ret;
    }

    /**
     * Collects, in ascending order, the indices whose mapping is -1; for example, {3,-1,0,-1}
     * gives {1,3}.
     */
    private static int[] nonMCS(int[] mcsMapping) {
        List<Integer> nonMCS = new ArrayList<>();
        for (int i = 0; i < mcsMapping.length; i++) {
            if (mcsMapping[i] == -1) {
                nonMCS.add(i);
            }
        }
        int ret[] = new int[nonMCS.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = nonMCS.get(i);
        }
        return ret;
    }

    /**
     * Compares the two molecules index by index, so they must share atom and bond ordering. Every
     * bond's getStereo2 value must match, but chirality is checked only on carbon atoms. The first
     * difference returns false, and differing atom or bond counts throw.
     */
    static boolean sameStereo(Molecule m1, Molecule m2) {
        if (m1.getAtomCount() == m2.getAtomCount() &&
                m1.getBondCount() == m2.getBondCount()) {
            for (int i = 0; i < m1.getBondCount(); i++) {
                MolBond b1 = m1.getBond(i);
                MolBond b2 = m2.getBond(i);
                if (m1.getStereo2(b1) != m2.getStereo2(b2)) {
                    if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG,
                                "Stereo properties of a bond has been changed. " +
                                        "Atoms: " + m1.indexOf(b1.getAtom1()) + " " + m1.indexOf(b1.getAtom2()));
                    }
                    return false;
                }
            }
            for (int i = 0; i < m1.getAtomCount(); i++) {
                int atno1 = m1.getAtom(i).getAtno();
                int atno2 = m2.getAtom(i).getAtno();
                assert (atno1 == atno2);
                // only carbon chirality is compared
                if (atno1 == 6) {
                    if (m1.getChirality(i) != m2.getChirality(i)) {
                        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                            logger.log(System.Logger.Level.DEBUG,
                                    "Stereo properties of an atom has been changed. " + i);
                        }
                        return false;
                    }
                }
            }
            return true;
        }
        throw new IllegalArgumentException("The two input molecules are not equal.");
    }


    /**
     * Same index-by-index contract as sameStereo, but compares bond lengths against
     * bondLengthLimit.
     */
    boolean sameBondLength(Molecule m1, Molecule m2) {
        if (m1.getAtomCount() == m2.getAtomCount() &&
                m1.getBondCount() == m2.getBondCount()) {
            for (int i = 0; i < m1.getBondCount(); i++) {
                MolBond b1 = m1.getBond(i);
                MolBond b2 = m2.getBond(i);
                System.err.println(Math.abs(b1.getLength() - b2.getLength()));
                if (Math.abs(b1.getLength() - b2.getLength()) > bondLengthLimit) {
                    if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG,
                                "Bond length has substantially changed. " +
                                        "Atoms: " + m1.indexOf(b1.getAtom1()) + " " + m1.indexOf(b1.getAtom2()));
                    }
                    return false;
                }
            }
            return true;
        }
        throw new IllegalArgumentException("The two input molecules are not equal.");
    }


        /**
         * Resets both alignment molecules to their standardized coordinates and pairs each mapped
         * aligned atom with its reference atom. It then aligns without conformer generation and
         * returns the RMSD of the paired atoms. The result depends only on the mapping and the
         * standardized coordinates, not on earlier overlays.
         */
        private double rmsdAlign(AlignmentMolecule alignRmsd, AlignmentMolecule refRmsd, int[] mapping, double convLimit) throws AlignmentException {
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG, "Align of MCS has been started with mapping:\n" + Arrays.toString(mapping));
        }
        // Lets the aligned molecule move rigidly, so the paired atoms can be brought onto the
        // reference.
        alignRmsd.setEnableTranslateAndRotate(true);
        alignRmsd.copyCoordinatesFromStandardizedMolecule();
        refRmsd.copyCoordinatesFromStandardizedMolecule();

        AlignOnPairedAtoms aligner = new AlignOnPairedAtoms();
        // No conformer search; only the current geometry is superimposed.
        aligner.setConformerCount(0);
        aligner.setConvergenceLimit(convLimit);
        aligner.setVis(vis);
        aligner.addMol(refRmsd);
        aligner.addMol(alignRmsd);
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != -1) {
                // Reference index first, aligned index second, matching the order in which the two
                // molecules were added.
                aligner.addAtomPair(mapping[i], i, constraintWeight);
            }
        }

        // Proximity constraints are switched off only while this overlay runs; the block after
        // align restores them and resets the status for the next mapping.
        if (!alignRmsd.isRigidMol()) {
            FlexibleMolecule f = (FlexibleMolecule) alignRmsd;
            f.setEnableProximityConstraints(false);
        }
        aligner.align();
        if (!alignRmsd.isRigidMol()) {
            FlexibleMolecule f = (FlexibleMolecule) alignRmsd;
            f.setEnableProximityConstraints(true);
            f.getStatus().resetForNewMap();
        }
        double r = aligner.calcRMSD();
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG,"Rmsd of MCS after alignment: " + r);
        }
        return r;
    }

    /**
     * Pins every mapped aligned atom exactly onto its reference atom by copying coordinates from
     * reference atom mapping[i] to aligned atom i; unmapped atoms keep their positions.
     */
    private static void copySelectedCoordinates(Molecule from, Molecule to, int[] mapping) {
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != -1) {
                MolAtom f = from.getAtom(mapping[i]);
                to.getAtom(i).setXYZ(f.getX(), f.getY(), f.getZ());
            }
        }
    }

    /**
     * Rotates each enabled dihedral that is not excluded from randomization by a random angle and
     * returns whether any rotation happened. Rigid molecules, or runs where nothing rotated,
     * return false, which ends the restart loop in calculate. A fresh Random(50L) per call repeats
     * the same angle sequence each time, but it is applied to the current conformation, so the
     * rotations add up.
     */
    private static boolean randomizeEnabledDihedrals(AlignmentMolecule am, int mapping[]) {

        if(am.isRigid()){
            return false;
        }

        boolean ret = false;

        Random rand = new Random(50L);
        FlexibleMolecule f = (FlexibleMolecule) am;
        BitSet selectedAtoms = new BitSet();

        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != -1) {
                selectedAtoms.set(i);
            }
        }
        // The mapped atom set configures one-sided rotation and dihedral disabling before
        // sampling; both settings are undone after the loop.
        f.setOneSideRotation(selectedAtoms);
        f.disableIfCanTweakTheseAtoms(selectedAtoms);

        for (Dihedral d : f.getDihedrals()) {
            if (d.isEnabled()) {
                if (d.isDisableForRandomize()) {
                    continue;
                }
                // Uniform angle in [-π, π): for example, nextDouble 0.75 gives (0.25·2)·π = π/2.
                double rd = ((rand.nextDouble() - 0.5) * 2) * Math.PI;
                d.rotateBy(rd);
                ret = true;
            }
        }

        // Restores all dihedrals and two-sided rotation so the next shape alignment sees the full
        // flexibility.
        f.enableAllDihedrals();
        f.setBothSideRotAllDihedrals();
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG,"New random conformation on nonMCS has been generated.");
        }
        return ret;
    }

    /**
     * Makes implicit hydrogens explicit only on atoms whose parity is 1 or 2. mappedFFoptimize
     * relies on the new hydrogens being added after the existing atoms.
     */
    private static void addHtoAtomWithParity(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            if (mol.getParity(i) == 2 || mol.getParity(i) == 1) {
                Hydrogenize.convertImplicitHToExplicit(mol, new MolAtom[]{mol.getAtom(i)});
            }
        }
    }

    /**
     * Adds explicit hydrogens to parity atoms, extends the mapping with -1 for them and builds a
     * MappedFF from original, toOpt and that mapping. It runs a gradient optimization to gradLimit
     * and writes the final coordinates back into toOpt. Finally it strips the added hydrogens from
     * the end, so toOpt has its original atom count again.
     */
    void mappedFFoptimize(Molecule original, Molecule toOpt, Molecule toOptOrig, int[] mapping, boolean optimizeNonMapped, double gradLimit) {
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG,"mappedFF optimization is launching.");
        }
        // The clone, with hydrogens added the same way, is the stereo reference for the canceller,
        // and the caller's molecule is left as it was.
        Molecule toOptOrigClone = toOptOrig.clone();
        addHtoAtomWithParity(toOptOrigClone);

        // Atom count before adding hydrogens; every index from here up is removed again after
        // optimization.
        int atomCountStop = toOpt.getAtomCount();
        addHtoAtomWithParity(toOpt);
        int atomCountStart = toOpt.getAtomCount();
        // The extra hydrogens get -1 so the force field treats them as unmapped.
        int newMap[] = new int[atomCountStart];
        Arrays.fill(newMap,-1);
        System.arraycopy(mapping, 0, newMap, 0, mapping.length);
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG,"Number of explicit Hydrogens added to chiral atoms: " + (newMap.length - mapping.length));
        }
        MappedFF rff = new MappedFF(original, toOpt,
                newMap, optimizeNonMapped, true, null);

        // Besides the external cancel, every 10th poll compares chirality with the original. Four
        // failures in a row stop the optimization, and any passing check resets the counter. For
        // example, failures at polls 10, 20, 30 and 40 cancel it, while a pass at 30 starts the
        // count over.
        rff.setCanceller(new SimpleCanceller() {
            int stepCount = 0;
            final int BAD_CHIRAL_COUNT_LIMIT = 4;
            int badChiralCount = 0;
            boolean cancelled = false;

            public boolean isCancelled() {
                if (cancelled) {
                    return true;
                }
                // Once set, cancelled stays true, so later polls return at once.
                if (MMPAlignment.this.isCancelled()) {
                    logger.log(System.Logger.Level.DEBUG, "cancelled in MappedFF optimization ");

                    cancelled = true;
                    return cancelled;
                }
                stepCount++;
                if (stepCount % 10 == 0 && checkStereo) {
                    if(!MMPAlignment.sameStereo(toOptOrigClone, rff.getMoleculeWithLastUsedCoordinates())) {
                        badChiralCount++;
                    } else badChiralCount = 0;
                    if (badChiralCount == BAD_CHIRAL_COUNT_LIMIT) cancelled = true;
                    if (cancelled && logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG, "cancelled in MappedFF optimization: Chirality changed ");
                        return true;
                    }
                }
                return cancelled;
            }
        });

        GradientOptimization g = new GradientOptimization(rff);
        g.setGradientRMSLimit(gradLimit);
        try {
            g.run();
        } catch (GradientOptimization.GradientOptimizationException ge) {
            // Optimizer failures surface as unchecked exceptions to calculate.
            throw new IllegalStateException(ge);
        }
        // Non-convergence is accepted only when the canceller stopped the run; otherwise it is an
        // error.
        if (!g.isOptimizationConverged()) {
            if (!rff.isCancelled()) {
                throw new IllegalStateException("Optimization was not converged");
            }
        }
        double crds[][] = MolGeom.getCoordniates(rff.getMoleculeWithLastUsedCoordinates());
        MolGeom.putCoordinates(toOpt, crds);
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG,"mappedFF optimization is finished.");
        }
        // Removes from the highest index down so indices still to visit do not shift, and throws
        // if a non-hydrogen sits in the added range.
        for(int i = atomCountStart - 1; i >= atomCountStop; i-- ) {
            if (toOpt.getAtom(i).getAtno() == 1) {
                toOpt.removeAtom(i);
            } else throw new IllegalStateException("Explicit Hs are not added to the end of the structure");
        }
        if (toOpt.getAtomCount() != atomCountStop) throw new IllegalStateException("failure during H removal");
    }

    /**
     * Here map is a list of atom indices allowed to move, not an atom mapping. It makes every
     * implicit hydrogen explicit and appends the new hydrogen indices to the moving list, then
     * minimizes with MMFF94 to 1e-6. After copying the coordinates back, it removes the added
     * hydrogens from the end again.
     */
    static void optimizeWithMMFF(Molecule toOpt, int map[], MMFF94 mmff) {
        int atomCountStop = toOpt.getAtomCount();
        Hydrogenize.convertImplicitHToExplicit(toOpt);
        int atomCountStart = toOpt.getAtomCount();
        List<Integer> newMapArray = new ArrayList<>();
        for (int i = 0; i < map.length; i++) {
            newMapArray.add(map[i]);
        }
        // Added hydrogens always move, whatever part of the heavy-atom skeleton is fixed.
        for (int i = atomCountStop; i < atomCountStart; i++) {
            newMapArray.add(i);
        }
        int newMap[] = new int[newMapArray.size()];
        for (int i = 0; i < newMap.length; i++) {
            newMap[i] = newMapArray.get(i);
        }
        mmff.init(toOpt, newMap);
        try {
            mmff.optimize(1e-6);
        } catch (GradientOptimization.GradientOptimizationException gr) {
            throw new IllegalStateException(gr);
        }

        Molecule m = mmff.getMoleculeWithLastUsedCoordinates();
        MolGeom.putCoordinates(toOpt, MolGeom.getCoordniates(m));
        for(int i = atomCountStart - 1; i >= atomCountStop; i-- ) {
            if (toOpt.getAtom(i).getAtno() == 1) {
                toOpt.removeAtom(i);
            } else throw new IllegalStateException("Explicit Hs are not added to the end of the structure");
        }
        if (toOpt.getAtomCount() != atomCountStop) throw new IllegalStateException("failure during H removal");
    }

    /**
     * Does nothing without a pocket. Otherwise it builds one molecule ordered ligand, waters,
     * protein, so ligand atoms are 0..ligandAtoms-1 and the waters follow directly. The protein is
     * never in a moving set, so it stays fixed while the chosen ligand atoms and all waters are
     * minimized.
     */
    private void inPocketOptimization(AlignmentMolecule ligand,
                                      Pocket pocket, Optional<int[]> nonMCS, boolean allLigand){
        if(pocket != null) {
            Molecule ligandAndProtein = ligand.getAlignedMolecule().clone();
            final int ligandAtoms = ligand.getAlignedMolecule().getAtomCount();
            Molecule waters = pocket.getWatersOrig();
            ligandAndProtein.fuse(waters);
            final int atomCountLigWat = ligandAndProtein.getAtomCount();
            ligandAndProtein.fuse(pocket.getProtein());
            if(nonMCS.isPresent()) {
                int[] nonmcs = nonMCS.get();
                int movingAtomIndeces[] = new int[nonmcs.length + waters.getAtomCount()];
                System.arraycopy(nonmcs, 0, movingAtomIndeces, 0, nonmcs.length);
                // start + i runs from ligandAtoms upward, so the tail of the array lists the
                // waters. For example, 20 ligand atoms, 3 non-MCS atoms and 5 waters give the
                // moving set nonMCS plus 20..24.
                int start = ligandAtoms - nonmcs.length;
                for (int i = nonmcs.length; i < movingAtomIndeces.length; i++) {
                    movingAtomIndeces[i] = start + i;
                }
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"Launch in pocket optimization on nonMCS part");
                }
                optimizeWithMMFF(ligandAndProtein, movingAtomIndeces, mmff);
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"In-pocket optimization has been finished.");
                }
            }
            // The whole ligand plus the waters are moved when requested, or when there is no
            // non-MCS list, as in the shape-only fallback.
            if(allLigand || nonMCS.isEmpty()){
                int movingAtomIndeces[] = new int[ligandAtoms + waters.getAtomCount()];
                for (int i = 0; i < movingAtomIndeces.length; i++) {
                    movingAtomIndeces[i] = i;
                }
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"Launch in pocket optimization on whole ligand");
                }
                optimizeWithMMFF(ligandAndProtein, movingAtomIndeces, mmff);
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"In-pocket optimization has been finished.");
                }
            }
            // Ligand coordinates go back into the alignment molecule and its standardized copy;
            // the water coordinates are written into the pocket's water molecule, which is then
            // set for display.
            double crdsLig[][] = getCoordinates(ligandAndProtein, 0, ligandAtoms);
            MolGeom.arrayCopy(crdsLig, ligand.getAllCrd());
            ligand.copyCoordinatesFromStandardizedMolecule();
            double crdsWat[][] = getCoordinates(ligandAndProtein, ligandAtoms, atomCountLigWat);
            MolGeom.putCoordinates(waters, crdsWat);
            pocket.setWatersToShow(waters);
        }
    }

    /**
     * Returns one x,y,z row per atom in the half-open range [from, to); for example, from 20 to 25
     * gives 5 rows, and from equal to to gives an empty array.
     */
    private static double[][] getCoordinates(Molecule m, int from, int to) {
        int at = m.getAtomCount();
        if (from > to) {
            throw new IllegalArgumentException("The 'from' atom index must be less than or equal to the 'to' atom" +
                    "index");
        }
        if (from < 0) {
            throw new IllegalArgumentException("The 'from' atom index must be non-negative.");
        }
        if (to > at) {
            throw new IllegalArgumentException("The 'to' atom index must be less than or equal to the atom count.");
        }
        List<double[]> coords = new ArrayList<>();
        for (int i = from; i < to; i++) {
            double crd[] = new double[3];

            MolAtom a = m.getAtom(i);
            crd[0] = a.getX();
            crd[1] = a.getY();
            crd[2] = a.getZ();
            coords.add(crd);
        }

        return coords.toArray(new double[coords.size()][3]);
    }

    /**
     * Lists the mapped carbon atoms of m1 whose chirality differs from that of their mapped atom
     * in m2. A zero chirality on either side is not counted as a mismatch.
     */
    private int[] chiralMismatchInMCS(Molecule m1, Molecule m2, int mapping[]) {
        List<Integer> mismatches = new ArrayList<>();
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != -1) {
                int atno1 = m1.getAtom(i).getAtno();
                int atno2 = m2.getAtom(mapping[i]).getAtno();
                assert (atno1 == atno2);
                if (atno1 == 6) {
                    int c1 = m1.getChirality(i);
                    int c2 = m2.getChirality(mapping[i]);
                    if (c1 != c2) {
                        if (c1 != 0 && c2 != 0) mismatches.add(i);
                    }
                }
            }
        }
        int[] ret = new int[mismatches.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = mismatches.get(i);
        }
        return ret;
    }


    /**
     * Plain alignment with no pocket step.
     */
    public MMPAlignmentResult calculate(){
        return calculate(null, false);
    }


    /**
     * Runs the full pipeline described at the top, returning asInput at any cancellation check; an
     * AlignmentException is rethrown as IllegalStateException.
     */
    MMPAlignmentResult calculate(Pocket pocket, boolean allLigand) {
        if(isCancelled()){
            return asInput;
        }

        try {
            // Both molecules use the flexible-ring factory; molID 0 marks the reference and 1 the
            // molecule to align.
            AlignmentMoleculeFactory amfRmsd = createFactoryFlexRings();
            AlignmentMolecule refMol = amfRmsd.create(reference, props.getFlexibilityMode().getDf1());
            refMol.setMolID(0);
            AlignmentMolecule alignMol = amfRmsd.create(toAlign, props.getFlexibilityMode().getDf2());
            alignMol.setMolID(1);

            StandardizedMolecule rst = refMol.getStandardizedMol();
            StandardizedMolecule ast = alignMol.getStandardizedMol();

            // The MCS is computed on these hydrogen-free shape molecules, while optimization works
            // on the current standardized molecules, so generateIndex translates between the two.
            Molecule referenceNoH = rst.getCurrentShapeData().getUsedForCalc();
            Molecule toAlignNoH = ast.getCurrentShapeData().getUsedForCalc();

            // Snapshot taken before any movement; every later stereo check compares against it.
            Molecule alignForOptOrig = ast.getCurrentShapeData().toMolecule();

            List<OverlayResult> overlayResults = new ArrayList<>();

            MCS calc = new MCS(referenceNoH, toAlignNoH, maxCount);
            Iterable<MCSResult> it = calc.create();
            // Best shape score across all mappings, used only to decide when the observer gets a
            // new pose.
            double bestFoundIntersection = Double.NEGATIVE_INFINITY;
            boolean firstMap = true;
            for (MCSResult result : it) {
                if(isCancelled()){
                    return asInput;
                }
                // The loop ends at the first result below the similarity limit or with fewer than
                // 3 atoms, so no later result is considered.
                if (result.getSimilarity() < props.getMcsSimilarityLimit() || result.getAtomCount() < 3) {
                    if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG,"mcs too small: " +
                                "MCS similarity:" + result.getSimilarity() + " MCS size: " + result.getAtomCount());
                    }
                    break;
                }

                // Each mapping starts from the input geometry instead of the previous mapping's
                // pose.
                refMol.getStandardizedMol().resetCoordinatesBackToOriginal();
                alignMol.getStandardizedMol().resetCoordinatesBackToOriginal();

                Molecule referenceForOpt = rst.getCurrentMolecule();
                Molecule alignForOpt = ast.getCurrentMolecule();

                // Maps each atom of the current aligned molecule to a reference atom, or -1.
                int mapping[] = generateIndex(ast.getCurrentShapeData().getUsedStandardizedIndex(),
                        result.getAtomMapping(),
                        rst.getCurrentShapeData().getStandardizedUsedIndex(),
                        alignForOpt.getAtomCount());

                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"==============New Mapping============= :" + Arrays.toString(mapping));
                }

                // NeighborDemapper receives the connection table, the mapping and the mismatching
                // carbons, and the mapping it returns is used from here on.
                if(checkStereo) {
                    int atoms[] = chiralMismatchInMCS(alignForOpt, referenceForOpt, mapping);
                    NeighborDemapper demapper = new NeighborDemapper(alignForOpt.getCtab(), mapping, atoms);
                    mapping = demapper.demap();
                }
                // The extended mapping, with hydrogens and lone pairs, drives the force fields,
                // while the plain mapping still drives every RMSD overlay.
                int extendedMapping[] = mapping.clone();

                // extend the mapping with hydrogens and lone pairs
                addAtnoToMapping(extendedMapping, referenceForOpt, alignForOpt, 1, "AH");
                addAtnoToMapping(extendedMapping, referenceForOpt, alignForOpt, 130, "ALP");

                int nonMCS[] = nonMCS(extendedMapping);
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"NonMCS part: " + Arrays.toString(nonMCS));
                }

                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"Mapping with H and LP:" + Arrays.toString(extendedMapping));
                }
                // Initial overlay so the force field starts near the reference; the value is
                // replaced after the second overlay.
                double rmsdRes = rmsdAlign(alignMol, refMol, mapping, rmsdLimit);

                MolGeom.putCoordinates(referenceForOpt, refMol.getMolCrd());
                MolGeom.putCoordinates(alignForOpt, alignMol.getMolCrd());

                Molecule intermediate = alignMol.getAlignedMolecule();
                // The observer sees the first overlaid pose once, before any optimization.
                if(firstMap) {
                    try {
                        ao.updateCoordinates(intermediate.clone());
                    }catch (Exception e){
                        logger.log(System.Logger.Level.WARNING,"Observer thrown exception", e);
                    }
                    firstMap = false;
                }

                try {
                    // The first pass moves unmapped atoms too, with the looser 1.0E-3 limit. A
                    // stereo change drops the mapping from the MCS calculator; otherwise a second,
                    // tighter pass follows with optimizeNonMapped off. An inconsistent mapping is
                    // only logged and skipped.
                    mappedFFoptimize(referenceForOpt, alignForOpt, alignForOptOrig, extendedMapping, true, 1.0E-3);
                    if (!sameStereo(alignForOpt, alignForOptOrig)) {
                        calc.remove(result);
                        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                            logger.log(System.Logger.Level.DEBUG,"Remove from previously found gr inv mappings.");
                        }
                        continue;
                    }
                    mappedFFoptimize(referenceForOpt, alignForOpt, alignForOptOrig, extendedMapping, false, gradLimit);
                } catch (InconsistentMCSException e) {
                    if(logger.isLoggable(System.Logger.Level.INFO)) {
                        logger.log(System.Logger.Level.INFO,e.getMessage());
                    }
                    continue;
                }

                if(isCancelled()){
                    return asInput;
                }
                // The hydrogens added during optimization must be gone again, or the index-based
                // mappings would no longer line up.
                if (alignForOpt.getAtomCount() != extendedMapping.length) {
                    throw new IllegalStateException("Molecule atomcount: " + alignForOpt.getAtomCount() +
                            "and mapping array length: " + extendedMapping.length + " not equals.");
                }
                // Relaxes only the non-MCS atoms, plus all hydrogens, with MMFF94.
                if (nonMCS.length > 0) {
                    optimizeWithMMFF(alignForOpt, nonMCS, mmff);
                    if(isCancelled()){
                        return asInput;
                    }
                }
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"Optimization has been finished.");
                }
                // Repeats the stereo check, because the MMFF step can also invert centres.
                if (!sameStereo(alignForOpt, alignForOptOrig)) {
                    calc.remove(result);
                    continue;
                }

                // Copy kept so bond lengths can be compared after the rigid overlay below.
                Molecule alignForOptBeforeRMSD = alignForOpt.clone();
                alignMol.copyCoordinatesFromStandardizedMolecule();
                refMol.copyCoordinatesFromStandardizedMolecule();
                // Tighter 0.01 convergence; this RMSD decides whether the mapping is kept.
                rmsdRes = rmsdAlign(alignMol, refMol, mapping, 0.01);
                if(isCancelled()){
                    return asInput;
                }
                if (rmsdRes > rmsdLimit) {
                    if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG,"MCS rmsd exceeded the limit: " + rmsdLimit);
                    }
                    continue;
                }
                // copy back the coordinates after the mcs overlap
                MolGeom.putCoordinates(referenceForOpt, refMol.getMolCrd());
                MolGeom.putCoordinates(alignForOpt, alignMol.getMolCrd());

                // With the constant limit of 0.2 this block always runs. Mapped atoms are pinned
                // onto their reference positions and the unmapped part is relaxed again, then the
                // alignment molecules are refreshed from the standardized ones.
                if (bondLengtLimit > 0) {
                    if (bondLengthMismatchFound(alignForOptBeforeRMSD, alignForOpt) ) {
                        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                            logger.log(System.Logger.Level.DEBUG,"Bond lengths are in invalid range. ");
                        }
                        calc.remove(result);
                        continue;
                    }
                    copySelectedCoordinates(referenceForOpt, alignForOpt, extendedMapping);
                    if (nonMCS.length > 0) {
                        optimizeWithMMFF(alignForOpt, nonMCS, mmff);
                    }
                    alignMol.copyCoordinatesFromStandardizedMolecule();
                    refMol.copyCoordinatesFromStandardizedMolecule();
                }

                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"Starting shape alignment on nonMCS  ");
                }
                // Upper bound on random dihedral restarts per mapping; the loop also stops early
                // once randomization cannot rotate anything.
                int randomCountLimit = props.getConfTryCountLimit();

                int randomCount = 0;
                while (randomCount < randomCountLimit) {
                    if (isCancelled()) {
                        return asInput;
                    }
                    // Every attempt is stored with copies of its coordinates, so later restarts
                    // cannot overwrite the poses.
                    double v = PartialShapeAlign.align(refMol, alignMol, mapping, vis);
                    if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                        logger.log(System.Logger.Level.DEBUG,"Overlay score: " + v);
                    }

                    overlayResults.add(new OverlayResult(v, rmsdRes,
                            MolGeom.arrayCopy(alignMol.getAllCrd()),
                            MolGeom.arrayCopy(refMol.getAllCrd()),
                            nonMCS.clone()));
                    // Observer updates happen only on improvements over all mappings so far, not
                    // per mapping.
                    if (v > bestFoundIntersection) {

                        intermediate = alignMol.getAlignedMolecule();
                        try {
                            ao.updateCoordinates(intermediate.clone());
                        }catch (Exception e){
                            logger.log(System.Logger.Level.WARNING,"Observer thrown exception", e);
                        }
                        bestFoundIntersection = v;
                    }

                    if (randomizeEnabledDihedrals(alignMol, mapping)) {
                        randomCount++;
                    } else break;
                }
            }
            double mcsRmsd = -1;
            Optional<int[]> nonMCS = Optional.empty();

            // Restores both coordinate sets of the highest-scoring attempt, together with its MCS
            // RMSD and non-MCS atoms.
            if (!overlayResults.isEmpty()) {
                Collections.sort(overlayResults);
                OverlayResult o = overlayResults.get(0);
                MolGeom.arrayCopy(o.coords, alignMol.getAllCrd());
                MolGeom.arrayCopy(o.refCoords, refMol.getAllCrd());
                mcsRmsd = o.rmsd;
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG, "Selected best overlay score: " + o.similarity);
                }
                nonMCS = Optional.of(o.nonMCS);
            }else{
                // No mapping produced a pose, so both molecules are rebuilt with stiffer ring
                // settings for a pure shape alignment.
                AlignmentMoleculeFactory rfac = createFactoryRigidRings();
                refMol = rfac.create(reference, props.getFlexibilityMode().getDf1());
                refMol.setMolID(0);
                alignMol = rfac.create(toAlign, props.getFlexibilityMode().getDf2());
                alignMol.setMolID(1);
            }

            Alignment alignment = new Alignment();
            alignment.setMode(props.getAccuracyMode());
            // A conformer count of -1 is set for both the scoring and the fallback alignment.
            alignment.setConformerCount(-1);
            alignment.addMol(refMol);
            alignment.addMol(alignMol);

            // Only the fallback realigns; on the MCS path the restored pose is kept and this
            // object only scores it.
            if(overlayResults.isEmpty()) {
                if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                    logger.log(System.Logger.Level.DEBUG,"The MCS is not big enough. Fall back to shape based alignment. ");
                }
                alignment.align();
            }

            // Runs after pose selection; in the fallback nonMCS is empty, so the whole ligand is
            // moved.
            inPocketOptimization(alignMol, pocket, nonMCS, allLigand);
            // The absolute value is reported, so the score is never negative.
            double tanimoto3D = Math.abs(alignment.tanimoto());
            if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                logger.log(System.Logger.Level.DEBUG,"Final MCS RMSD score: " + mcsRmsd);
                logger.log(System.Logger.Level.DEBUG,"Final 3D Tanimoto score: " + tanimoto3D);
            }

            return new MMPAlignmentResult(refMol.getAlignedMolecule(),
                    alignMol.getAlignedMolecule(),
                    alignment.getVolumeScore(),
                    tanimoto3D,
                    mcsRmsd);
        }
        catch (AlignmentException ae){
            throw new IllegalStateException(ae);
        }

    }

    /**
     * Latches thread interruption into the flag: while the flag is false it is set to the current
     * interrupt status. Once true it stays true, and the interrupt status itself is not cleared.
     */
    private synchronized boolean isCancelled() {
        cancel.compareAndSet(false,Thread.currentThread().isInterrupted());
        return cancel.get();
    }



    /**
     * Compares bond lengths by bond index; a single difference above 0.2 is enough, for example
     * 1.54 against 1.80 (difference 0.26) returns true.
     */
    private boolean bondLengthMismatchFound(Molecule alignForOptBeforeRMDS, Molecule alignForOpt) {
        for (int i = 0; i < alignForOpt.getBondCount(); i++) {
            double diff = Math.abs(alignForOpt.getBond(i).getLength() - alignForOptBeforeRMDS.getBond(i).getLength());
            if (diff > bondLengtLimit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Utility method for generating 3D coordinates of a molecule.
     * It uses {@link Cleaner} internally and requests 50 conformers.
     * @param m the molecule whose 3D coordinates should be generated.
     * @return the same molecule with generated coordinates
     */
    public static Molecule clean3d(Molecule m) {
       return clean3d(m, 50);
    }

    /**
     * Utility method for generating 3D coordinates of a molecule.
     * It uses {@link Cleaner} internally.
     * @param m the molecule whose 3D coordinates should be generated.
     * @param conformerCount the required number of generated lowest energy conformers
     * @return the same molecule with generated coordinates
     */
    public static Molecule clean3d(Molecule m, int conformerCount) {
        // The conformer count is placed into the Cleaner option string; the molecule is changed in
        // place and returned.
        Cleaner.clean(m, 3, "[ca]{1}{" + conformerCount + "}");
        return m;
    }

    /**
     * Removes atom aliases in the input structure.
     * @param m the input molecule
     */
    public static void removeAtomAliases(Molecule m) {
        // Every atom's alias string is set to null.
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            a.setAliasstr(null);
        }
    }

    /**
     * Removes lone pairs (atno = 130) from the input molecule structure.
     * @param m the input structure
     */
    public static void removeLonePairs(Molecule m) {
        // Iterates backwards so removals do not shift indices not yet visited.
        for (int i = m.getAtomCount() - 1; i >= 0; i--) {
            MolAtom a = m.getAtom(i);
            if (a.getAtno() == 130) {
                m.removeAtom(i);
            }
        }
    }

    /**
     * Keeps the largest connected fragment in the input molecule structure.
     *
     * @param m the input molecule
     * @return the largest fragment, or a clone of the input if it has no atoms
     */
    public static Molecule keepLargestFragment(Molecule m) {
        // An empty input returns a clone; otherwise the first fragment with the most atoms wins,
        // because ties do not replace it.
        if (m.getAtomCount() == 0) {
            return m.clone();
        }
        Molecule fragments[] = MolGeom.breakMol(m);
        int maxSize = -1;
        Molecule largest = null;
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].getAtomCount() > maxSize) {
                largest = fragments[i];
                maxSize = fragments[i].getAtomCount();
            }
        }
        assert (largest != null);
        return largest;
    }

    /**
     * Runs a valence check with local aromatic checking and traditional nitrogen turned off. For
     * each nitrogen with a valence error it tries charge +1, then -1, relative to the original,
     * and keeps the first that clears the error. If neither does, it restores the original charge;
     * for example, 0 is tried as +1, then -1, then set back to 0.
     */
    private static void fixValence(Molecule mol) {
           mol.setValenceCheckOptions(new ValenceCheckOptions.Builder()
                    .setLocalAromaticChecking(false)
                    .setTraditionalNitrogenAllowed(false).build());
        mol.valenceCheck();
        for (MolAtom molAtom : mol.atoms()) {
            if (molAtom.hasValenceError() && molAtom.getAtno() == 7) {
                int originalCharge = molAtom.getCharge();
                if (molAtom.hasValenceError()) {
                    molAtom.setCharge(originalCharge + 1);
                    molAtom.valenceCheck();
                }
                if (molAtom.hasValenceError()) {
                    molAtom.setCharge(originalCharge - 1);
                    molAtom.valenceCheck();
                }
                if (molAtom.hasValenceError()) {
                    molAtom.setCharge(originalCharge);
                }
            }
        }
        mol.valenceCheck();
    }

    /**
     * Runs a default preprocessing pipeline for the chemical structures.
     * The pipeline contains largest fragment selection, 3D coordinate generation and,
     * optionally, atom alias removal, lone pair removal, carboxylate aromaticity fix
     * and valence corrections.
     *
     * @param m the input molecule
     * @param beautify indicates if the preprocessing tool should remove the atom aliases, lone pairs
     * @return the preprocessed molecule
     */
    public static Molecule preprocess(Molecule m, boolean beautify) {
        // Works on the largest fragment only, and Cleaner is called only when the structure is not
        // already 3D.
        Molecule ret = keepLargestFragment(m);
        if (ret.getDim() != 3) {
            Cleaner.clean(ret, 3, "");
        }
        // A failed 3D generation is reported instead of passing a flat structure on.
        if (ret.getDim() != 3)
            throw new IllegalArgumentException("Cannot generate 3D coordinates for this structure");
        if (beautify) {
            removeAtomAliases(ret);
            removeLonePairs(ret);
            // The carboxylate bonds are fixed before aromatization, and explicit hydrogens are
            // made implicit before the nitrogen charge repair.
            fixCarboxilateAromaticInput(ret);
            ret.valenceCheck();
            ret.aromatize(1);
            ret.aromatize(false);
            ret.valenceCheck();
            Hydrogenize.convertExplicitHToImplicit(ret);
            fixValence(ret);
        }
        // Properties are cleared and then copied from the original input, so they survive fragment
        // selection and cleaning.
        ret.clearProperties();
        copyProperties(m, ret);
        return ret;
    }

    /**
     * For each carbon with exactly three neighbours, collects the terminal oxygens joined by an
     * aromatic non-ring bond. Once two are found, it makes the first bond single and the second
     * double; for example, a carbon with two such oxygens gets one single and one double bond to
     * them.
     */
    private static void fixCarboxilateAromaticInput(Molecule resultMolecule) {
        int ctab[][] = resultMolecule.getCtab();
        RingDetector r = new RingDetectorImpl(resultMolecule);
        BondTable btab = resultMolecule.getBondTable();
        for (int i = 0; i < ctab.length; i++) {
            if (ctab[i].length == 3 && resultMolecule.getAtom(i).getAtno() == 6) {
                int carboxy1 = -1;
                int carboxy2 = -1;
                for (int j = 0; j < ctab[i].length; j++) {
                    int bi = btab.getBondIndex(i, ctab[i][j]);
                    MolBond b = resultMolecule.getBond(bi);
                    int nc = ctab[ctab[i][j]].length;
                    // terminal oxygen on a non-ring aromatic bond
                    if (nc == 1 && b.getType() == 4 &&
                            resultMolecule.getAtom(ctab[i][j]).getAtno() == 8 && !r.isRingBond(bi)) {
                        if (carboxy1 == -1) {
                            carboxy1 = ctab[i][j];
                        } else {
                            carboxy2 = ctab[i][j];
                        }
                    }
                    if (carboxy1 != -1 && carboxy2 != -1) {
                        resultMolecule.getBond(btab.getBondIndex(i, carboxy1)).setType(1);
                        resultMolecule.getBond(btab.getBondIndex(i, carboxy2)).setType(2);
                    }
                }
            }
        }
    }

    /**
     * Each property value is converted to its string form before being set, so the target receives
     * string properties under the same keys.
     */
    private static void copyProperties(Molecule from, Molecule to) {
        String keys[] = from.properties().getKeys();
        for (String key : keys) {
            String property = MPropHandler.getPropertyString(from, key);
            to.setProperty(key, property);
        }
    }
}
