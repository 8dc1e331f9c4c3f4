package beldetia.marvin.alignment;

import beldetia.calculations.clean.Cleaner;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.formats.MolExporter;
import beldetia.license.Licensable;
import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.marvin.alignment.atrop.BondInfo;
import beldetia.marvin.alignment.atrop.DihedralScanListener;
import beldetia.marvin.alignment.atrop.DihedralScanResult;
import beldetia.marvin.alignment.atrop.DihedralScanStep;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.mm.mmff94.MMFF94Exception;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.Molecule;
import beldetia.util.progress.ProgressObserver;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Can separate true geometric isomers from conformers by computing an energy barrier between them.
 * 
 * <p>
 * After running the calculation, results can be obtained using {@link #getAtropBonds()} and {@link #getResultMolecule()}.
 * </p>
 * 
 * <pre>
 * AtropIsomerDetector ad = new AtropIsomerDetector();
 * ad.setBarrierLimit(5.0); // Set energy barrier between two isomers to 5 kcal/mol.
 * ad.setSamplingAccuracy(Accuracy.NORMAL); // Set the size of steps to take when rotating around bonds.
 * ad.calculate(mol);  // mol is the molecule for which the calculation should be performed.
 *
 * int[] atropBonds = ad.getAtropBonds();
 * Molecule resultMolecule = ad.getResultMolecule();
 * </pre>
 */
@PublicApi
public class AtropIsomerDetector implements Licensable {

    /**
     * Some debug output below goes to System.err rather than the logger, but only when this level
     * is enabled.
     */
    private static final System.Logger logger = System.getLogger(AtropIsomerDetector.class.getName());
    private static final System.Logger.Level LOG_LEVEL = System.Logger.Level.DEBUG;

    public static final int DEFAULT_SAMPLING_ACCURACY = Accuracy.NORMAL.getSteps();

    private final AlignmentMoleculeFactory amf;
    private FlexibleMolecule fm;

    /**
     * Levels of detail for how small of a step to take when rotating around bonds
     * for energy barrier computation. Defaults to NORMAL.
     */
    public enum Accuracy {

	/**
	 * Steps per full turn. NORMAL 20 gives 18° increments, FAST 10 gives 36° and ACCURATE 100
	 * gives 3.6°.
	 */
	NORMAL(20), FAST(10), ACCURATE(100);
	private final int steps;

	private Accuracy(int steps) {
	    this.steps = steps;
	}

	public int getSteps() {
	    return steps;
	}
    }
    private int realRotatableBondCount = 0;
    private int possibleRotatableBondCount = 0;
    private Molecule resultMolecule;
    private Visualizer vis;
    private int accuracy = DEFAULT_SAMPLING_ACCURACY;

    private FunctionOneFlexibleMol f;

    private final boolean debug = false;
    private double barrierLimit = 200.;
    private int timeoutInSeconds = 0; // no timeout
    private ArrayList<BondInfo> foundAtropBonds;
    private ArrayList<DihedralScanResult> executedDihedralScans;
    /**
     * A bond is scanned only if each side of it moves at least this many atoms.
     */
    private int numberOfAtomsAcceptToRotate = 2;
    private boolean methylsRotatable = false;

    private String licenseEnvironment = "";

    final void checkLicense() throws LicenseException {
	LicenseHandler.getInstance().checkLicense("Conformation Plugin Group", licenseEnvironment);
    }

    @Override
    public boolean isLicensed() {
	return LicenseHandler.getInstance().isLicensed("Conformation Plugin Group", licenseEnvironment);
    }

    @Override
    public void setLicenseEnvironment(String env) {
	licenseEnvironment = env;
    }

    /**
     * The factory is set up to scan single-molecule energies: no ring centers, a single color, the
     * MMFF potential, no distance ranges, spheric nodes and no orientation anchor.
     */
    public AtropIsomerDetector() throws AlignmentException {
	amf = new AlignmentMoleculeFactory();
	amf.setCreateRingCenters(false);
	amf.setColor(AlignmentProperties.ColoringScheme.SAME);
	try {
	    amf.setForceFieldPotential(new MMFF());
	} catch (MMFF94Exception ex) {
	    throw new AlignmentException(ex);
	}
	amf.setGenerateDistanceRanges(false);
	amf.setNodeType(AlignmentProperties.NodeType.SPHERIC);
	amf.setShape(AlignmentProperties.OrientationAnchor.NOTHING);
    }

    public void setMethylsRotatable(boolean methylsRotatable) {
	this.methylsRotatable = methylsRotatable;
    }

    public void setNumberOfAtomsAcceptToRotate(int numberOfAtomsAcceptToRotate) {
	this.numberOfAtomsAcceptToRotate = numberOfAtomsAcceptToRotate;
    }

    /**
     * Sets the threshold energy barrier (expressed in kcal/mol). Defaults to 200.
     * @param barrierLimit the energy barrier above which two structures are considered different
     */
    public void setBarrierLimit(double barrierLimit) {
	this.barrierLimit = barrierLimit;
    }

    /**
     *
     * @param accuracy define how sensible is the algorithm to detect the energy minimum
     */
    public void setSamplingAccuracy(int accuracy) {
	// Number of rotation steps per full turn. With values below 1, no step is taken for any bond.
	this.accuracy = accuracy;
    }

    /**
     * Sets a timeout in seconds. If calculation takes longer than specified time,
	 * a {@link CancellationException} will be thrown.
     *
     * @param timeoutInSeconds the timeout in seconds. Zero means no timeout is set. Defaults to 0.
     * @throws IllegalArgumentException if negative timeout is used as argument.
     */
    public void setTimeoutInSeconds(int timeoutInSeconds) {
	if (timeoutInSeconds < 0) {
	    throw new IllegalArgumentException("Invalid timeout " + timeoutInSeconds);
	}
	this.timeoutInSeconds = timeoutInSeconds;
    }

    /**
     *
     * @param accuracy define how sensible is the algorithm to detect the energy minimum
     */
    public void setSamplingAccuracy(Accuracy accuracy) {
	this.accuracy = accuracy.getSteps();
    }

    public void setFlexibleRingRotatableBondCount(int i) {
	amf.setFlexibleRingRotatableBondCount(i);
    }

    public void setFlexibleRingSize(int size) {
	amf.setFlexibleRingSize(size);
    }

    void setVis(Visualizer vis) {
	this.vis = vis;
    }

    /**
     * True when the rotating side is exactly three atoms, all hydrogens, attached to a carbon.
     * This needs explicit hydrogens in resultMolecule.
     */
    private boolean isMethylCapped(int atom, BitSet toRotate) {
	if (resultMolecule.getAtom(atom).getAtno() == 6 && toRotate.cardinality() == 3) {

	    int hCount = 0;
	    for (int i = 0; i < toRotate.length(); i++) {
		if (toRotate.get(i) && resultMolecule.getAtom(i).getAtno() == 1) {
		    hCount++;
		}
	    }
	    return hCount == 3;
	}
	return false;
    }

    private static void optimizeWithMMFF(Molecule m) throws MMFF94Exception {
	MMFF mmff = new MMFF();
	mmff.init(m);
	double[][] crd = mmff.optimize();
	MolGeom.putCoordinates(m, crd);
    }

    public void calculate(Molecule input) throws AlignmentException {
	calculate(input, ProgressObserver.nullObserver());
    }

    public void calculate(Molecule input, ProgressObserver progressObserver) throws AlignmentException {
	calculate(input, progressObserver, null);
    }

    @Beta
    public void calculate(Molecule input, ProgressObserver progressObserver, DihedralScanListener dihedralScanListener) throws AlignmentException {

	// SMILES export runs only when debug logging is on. Its failure then aborts the call as
	// IllegalArgumentException.
	if (logger.isLoggable(LOG_LEVEL)) {
	    try {
		logger.log(LOG_LEVEL, "Launch on molecule " + MolExporter.exportToFormat(input, "smiles"));
	    } catch (IOException e) {
		throw new IllegalArgumentException("Error parsing SMILES \"" + input + "\": " + e.getMessage(), e);
	    }
	}

	checkLicense();
	// Works on a clone, so the input keeps its coordinates. Hydrogens are made explicit for methyl
	// detection, and 3D cleaning runs only for non-3D input. MMFF minimization follows so scans
	// start from a relaxed geometry.
	Molecule m = input.clone();
	m.valenceCheck();
	Hydrogenize.convertImplicitHToExplicit(m);
	if (m.getDim() != 3) {
	    Cleaner.clean(m, 3);
	}
	try {
	    optimizeWithMMFF(m);
	} catch (MMFF94Exception e) {
	    throw new AlignmentException(e);
	}
	if (dihedralScanListener != null) {
	    dihedralScanListener.newCalculation(input, m);
	}
	// Results are reset on every call, so a detector can be reused. Earlier results are lost.
	executedDihedralScans = new ArrayList<>(m.getBondCount());
	foundAtropBonds = new ArrayList<>(m.getBondCount());
	realRotatableBondCount = 0;
	possibleRotatableBondCount = 0;
	AlignmentMolecule am = amf.createFixedAndFlexible(m);
	resultMolecule = am.getMoleculeOrig();
	// A rigid molecule returns with no atrop bonds and both counts at 0.
	if (am.isRigid()) {
	    if (logger.isLoggable(LOG_LEVEL)) {
		logger.log(LOG_LEVEL, "Input structur is rigid, returning.");
	    }
	    return;
	}
	fm = (FlexibleMolecule) am;
	fm.setOneSideRotationForAllDihedrals(true);
	possibleRotatableBondCount = fm.getDihedrals().size();
	f = new FunctionOneFlexibleMol(fm);
	if (vis != null) {
	    ArrayList<AlignmentMolecule> v = new ArrayList<AlignmentMolecule>();
	    v.add(fm);
	    vis.init(v, null);
	    f.setVis(vis);
	}

	// Example: accuracy 20 gives dt = 2π/20 ≈ 0.314 rad. After accuracy steps the dihedral has
	// turned a full circle.
	final double dt = Math.PI * 2 / accuracy;
	List<Dihedral> dihedralsToScan = new ArrayList<>(fm.getDihedrals());
	if (!methylsRotatable) {
	    dihedralsToScan = withoutMethylCappedDihedrals(dihedralsToScan, dihedralScanListener);
	}
	dihedralsToScan = withoutInsufficientNumberOfAtomsToRotate(dihedralsToScan, dihedralScanListener);
	// One progress unit per scanned bond, matching worked(1) at the end of each scan.
	if (dihedralsToScan.size() > 0) {
	    progressObserver.switchToDeterminate(dihedralsToScan.size());
	}

	// 1000L keeps the millisecond product in long arithmetic, avoiding int overflow for large
	// timeouts. Long.MAX_VALUE marks no timeout.
	final long stopTime = timeoutInSeconds > 0 ? System.currentTimeMillis() + timeoutInSeconds * 1000L : Long.MAX_VALUE;
	// try-with-resources closes the observer even when cancellation or an AlignmentException
	// leaves the loop.
	try (progressObserver) {
	    for (int i = 0; i < dihedralsToScan.size(); i++) {
		Dihedral d = dihedralsToScan.get(i);
		BondInfo d_bondInfo = dihedralToBond(d);
		if (dihedralScanListener != null) {
		    dihedralScanListener.newBond(d_bondInfo);
		}
		if (logger.isLoggable(LOG_LEVEL)) {
		    logger.log(LOG_LEVEL, "Check dihedral: " + d_bondInfo);
		}
		// Holds the scanned dihedral at the stepped angle while the optimizer relaxes the rest. It
		// is re-enabled after the scan.
		d.setEnabled(false); // don't consider D freedom of this dihedral in conformer generation

		if (logger.isLoggable(LOG_LEVEL)) {
		    System.err.println("=================");
		    System.err.println(d);
		}
		DihedralScanResult at = new DihedralScanResult(d_bondInfo);
		for (int j = 0; j < accuracy; j++) {
		    // Rotation is cumulative. Each step starts from the previous step's optimized
		    // geometry.
		    d.rotateBy(dt);
		    // The pre-optimization snapshot is taken only when a listener will receive it.
		    Molecule beforeOpt = (dihedralScanListener == null) ? null : fm.getAlignedMolecule();
		    //note: whatever conformation you have at this point, SO WILL THE EXPORTED MOLECULE BE.
		    double energy = getEnergy();
		    double angle = d.getAngle();
		    DihedralScanStep step = new DihedralScanStep(angle, energy);
		    if (dihedralScanListener != null) {
			Molecule afterOpt = fm.getAlignedMolecule();
			dihedralScanListener.dihedralScanStep(d_bondInfo, step, beforeOpt, afterOpt);
		    }
		    at.addDihedralStep(step);
		    if (logger.isLoggable(LOG_LEVEL)) {
			System.err.println(j + " " + d.nB.getFirstAtomSeq() + " " + d.nC.getFirstAtomSeq() + " " + angle + " " + energy);
		    }
		    // Checked after every step, so one optimization may overrun the deadline. Results
		    // gathered so far stay in the fields.
		    if (progressObserver.isCancelled() ||
			    (stopTime < Long.MAX_VALUE && stopTime < System.currentTimeMillis())) {
			throw new CancellationException();
		    }
		}
		if (dihedralScanListener != null) {
		    dihedralScanListener.scanFinished(d_bondInfo);
		}
		executedDihedralScans.add(at);
		if (logger.isLoggable(LOG_LEVEL)) {
		    logger.log(LOG_LEVEL, "    Scan complete.");
		    at.logToDebug(logger, LOG_LEVEL, "    ", at.getEnegryDifference() > barrierLimit);
		}
		// Strictly greater: a difference equal to barrierLimit does not mark the bond.
		if (at.getEnegryDifference() > barrierLimit) {
		    foundAtropBonds.add(at.getBond());
		}
		d.setEnabled(true);
		progressObserver.worked(1);
	    }
	}

	// Skipped dihedrals (methyl capped or too few atoms) still count as rotatable. Example: 5
	// dihedrals, 1 skipped, 1 atrop gives 4.
	realRotatableBondCount = possibleRotatableBondCount - foundAtropBonds.size();
    }

    private List<Dihedral> withoutMethylCappedDihedrals(List<Dihedral> dihedrals, DihedralScanListener listener) {
	List<Dihedral> ret = new ArrayList<>();
	for (Dihedral d : dihedrals) {
	    if (isMethylCapped(d.nB.getFirstAtomSeq(), d.atomsOnBside) || isMethylCapped(d.nC.getFirstAtomSeq(), d.atomsOnCside)) {
		if (logger.isLoggable(LOG_LEVEL)) {
		    logger.log(LOG_LEVEL, "Skip methyl capped: " + dihedralToBond(d));
		}
		if (listener != null) {
		    listener.bondSkipped(dihedralToBond(d), "methyl capped");
		}
	    } else {
		ret.add(d);
	    }
	}
	return ret;
    }

    private List<Dihedral> withoutInsufficientNumberOfAtomsToRotate(List<Dihedral> dihedrals, DihedralScanListener listener) {
	List<Dihedral> ret = new ArrayList<>();
	for (Dihedral d : dihedrals) {
	    // Both sides must reach the threshold.
	    if (d.atomsOnBside.cardinality() >= numberOfAtomsAcceptToRotate && d.atomsOnCside.cardinality() >= numberOfAtomsAcceptToRotate) {
		ret.add(d);
	    } else {
		if (logger.isLoggable(LOG_LEVEL)) {
		    logger.log(LOG_LEVEL, "    Skip scan: number of atoms to accept (" + numberOfAtomsAcceptToRotate + ") threshold");
		}
		if (listener != null) {
		    listener.bondSkipped(dihedralToBond(d), "number of atoms to accept (" + numberOfAtomsAcceptToRotate + ") threshold");
		}
	    }
	}
	return ret;
    }

    /**
     * Bond index is looked up in resultMolecule via the first atom of each dihedral node.
     */
    private BondInfo dihedralToBond(Dihedral d) {
	int a1 = d.nB.getFirstAtomSeq();
	int a2 = d.nC.getFirstAtomSeq();
	int bi = resultMolecule.getBondTable().getBondIndex(a1, a2);
	return new BondInfo(a1, a2, bi);
    }

    /**
     * Indices follow scan order.
     */
    public int[] getAtropBonds() {
	int[] ret = new int[foundAtropBonds.size()];
	for (int i = 0; i < ret.length; i++) {
	    ret[i] = foundAtropBonds.get(i).getBondIndex();
	}
	return ret;
    }

    @Beta
    public List<DihedralScanResult> getDihedralScanResults() {
	// Unmodifiable copy, so callers cannot change the stored scan list.
	return List.copyOf(executedDihedralScans);
    }

    private double getEnergy() throws AlignmentException {
	// Reset before each optimization so each step's energy comes from a fresh run of the function.
	f.reset();
	GradientOptimization opt = new GradientOptimization(f);
	// Caps each step component at π/4 and stops at an RMS gradient of 0.01. The returned energy is
	// the value at that end point.
	opt.setMaxStepComponent(0.25 * Math.PI);
	opt.setGradientRMSLimit(0.01);

	try {
	    opt.run();
	} catch (GradientOptimization.GradientOptimizationException ex) {
	    throw new AlignmentException(ex);
	}

	if (vis != null) {
	    vis.showSteps();
	}
	return f.getFunctionValue();
    }

    /**
     * Returns the number of rotatable bonds that were not found atropisomeric.
     *
     * @return rotatable bond count after calculation.
     */
    public int getRealRotatableBondCount() {
	return realRotatableBondCount;
    }

    /**
     * Returns the number of rotatable bonds before the calculation.
     *
     * @return rotatable bond count before calculation.
     */
    public int getPossibleRotatableBondCount() {
	return possibleRotatableBondCount;
    }

    /**
     * Returns the molecule used in the calculation.
     */
    public Molecule getResultMolecule() {
	return resultMolecule;
    }

}
