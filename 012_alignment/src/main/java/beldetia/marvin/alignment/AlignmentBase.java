/*
 * Collects alignment molecules built by a factory, pairwise alignment constraints between nodes of
 * different molecules, and intramolecular distance constraints. It then runs a gradient
 * optimisation of a shared potential function and reads back aligned coordinates and status.
 * Factory settings are copied only into the factory, so they are set before molecules are added.
 * Intramolecular constraints are first added by point IDs, then mapped to atoms with mapIntraDist,
 * then attached to the flexible molecules with addInternalCToMols. The function field must be
 * assigned before setAllRigid, optimization or getStatusOpt are used, and removeAllMolecules
 * clears it again.
 */
package beldetia.marvin.alignment;

import beldetia.common.util.MProgressMonitor;
import beldetia.license.Licensable;
import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.System.Logger.Level;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * This class collects the molecules into a finite element model and
 * aligns them and stores the aligned coordinates
 * 
 * 
 */
class AlignmentBase implements Licensable {

    /**
     * Fixed seed, so every new instance produces the same dihedral randomisation sequence; later
     * calls continue that sequence rather than restarting it.
     */
    final static long RANDOM_SEED = 50;
    final Random random = new Random(RANDOM_SEED);
    AlignmentMoleculeFactory factory;
    /**
     * List of alignment constraints (points with coordinates (already on the
     * rigid structure))
     */
    List<AlignmentConstraint> alignmentC;
    
    /**
     * Each molecule's index in this list equals its molID, because addMol assigns the current size
     * before appending and the list is only appended to or cleared;
     * getMoleculeWithAlignedCoordinates and getAlignmentMolecule rely on that.
     */
    List<AlignmentMolecule> molecules;

    /**
     * Distance constraints within one molecule, created unmapped by point IDs and later bound to
     * atoms by mapIntraDist.
     */
    List<IntraMolDistanceConstraint> internalC;
    /**
     * Visualizer class for interactive alignment mode.
     */
    Visualizer vis;
    /**
     * The potential function for optimisation
     */
    Function function;
    /**
     * The step limit for the alignment
     */
    int stepLimit = -1;
    /**
     * The time limit for the alignment.
     */
    int timeLimit = -1;
    /**
     * A maximum element gradient limit.
     */
    double maxGradLimit = 0;
    /**
     * The progressMonitor for giving feedback and check for canceling
     */
    MProgressMonitor progressMonitor = null;
    /**
     * The gradient RMS limit used as the convergence criterion of the
     * optimisation.
     */
    double convergenceLimit = 1;
    
    /**
     * Passed with the product name to the license handler by checkLicense and isLicensed.
     */
    private String licenseEnvironment = "";
    boolean debug =  false;
    private static final System.Logger logger = System.getLogger(AlignmentBase.class.getName());

    AlignmentBase() {
        alignmentC = new ArrayList<AlignmentConstraint>();
        internalC = new ArrayList<IntraMolDistanceConstraint>();
        molecules = new ArrayList<AlignmentMolecule>();
        factory = new AlignmentMoleculeFactory();
    }
    /**
     * Array indices are number of rotatable bonds. Values are default
     * conformer counts.
     */
    private static final int[] DEFAULT_CONFCOUNTS = {1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};

    /**
     * Sums rotatable bonds over all flexible molecules and looks the total up in the table,
     * clamping at the last entry. Example: flexible molecules with 3 and 4 rotatable bonds give 7,
     * so DEFAULT_CONFCOUNTS[7] = 5; a total of 11 or more gives 7.
     */
    int calcuateDefaultConformerCount() {
        int rotBondCount = 0;
        for (AlignmentMolecule am : molecules) {
            // The cast relies on every non-rigid molecule being a FlexibleMolecule; the same
            // pattern recurs throughout this class.
            if (!am.isRigid()) {
                FlexibleMolecule f = (FlexibleMolecule) am;
                rotBondCount += f.getRotBondCount();
            }
        }
        if (rotBondCount >= DEFAULT_CONFCOUNTS.length) {
            return DEFAULT_CONFCOUNTS[DEFAULT_CONFCOUNTS.length - 1];
        } else {
            return DEFAULT_CONFCOUNTS[rotBondCount];
        }
    }

    /**
     * This method allows to define the properties of the calculation.
     * If you want to change this, it should be changed before you create a molecule
     * @param props 
     */
    public void setProperty(AlignmentProperties props) {
        // Only the factory is updated here; no molecule already in the list is touched.
        factory.setColor(props.getColor());
        factory.setGenerateDistanceRanges(props.isDistancerangeSet());
        factory.setNodeType(props.getType());
        factory.setProximityPotType(props.getProxy());
        factory.setShape(props.getShape());
        factory.setNotSpecCase(props.getNotSpec());
    }

    public double getMaxGradLimit() {
        return maxGradLimit;
    }

    public AlignmentProperties.NodeType getNodeType() {
        return factory.getNodeType();
    }

    public NodeColor getNodeColor() {
        return factory.getColor();
    }
    
    /**
     * 
     * @param aromatize
     * @deprecated no effect.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setAromatize(boolean aromatize) {
    }
    /**
     * 
     * @param hydrogenize
     * @deprecated no effect.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setDehidrogenize(boolean hydrogenize) {
    }

    /**
     * Set flexible ring size. Only those rings can be handled as flexible
     * rings, if the size of the ring is smaller or equals this attribute.
     * If the size of the molecule ring is larger than this threshold value,
     * then it will be handled as rigid ring, regardless its
     * rotatable bond count.  
     * @param size
     */
    public void setFlexibleRingSize(int size) {
        factory.setFlexibleRingSize(size);
    }

    /**
     * Set flexible ring maximal rotatable bond count the flexible ring has.
     * If the number of rotatable bonds is larger than this number, then
     * the flexible ring will be handled as rigid ring
     * @param bondCount
     */
    public void setFlexibleRingRotatableBondCount(int bondCount) {
        factory.setFlexibleRingRotatableBondCount(bondCount);
    }

    

    void addMol(AlignmentMolecule alm) {
        // The ID is the list size before the add, so IDs run 0, 1, 2 in insertion order.
        alm.setMolID(molecules.size());
        molecules.add(alm);
    }

    void addMolecule(Molecule m, boolean flexible, boolean enableTranslateAndRotate) throws AlignmentException {
        // The same next ID is passed to the factory and then set again by addMol.
        addMol(factory.generate(molecules.size(), m, enableTranslateAndRotate, flexible));

    }

    public Collection<AlignmentMolecule> getMolecules() {
        return molecules;
    }

    void setAllRigid(boolean rigid) {
        // The loop below does not use the function, but callers must still have assigned it before
        // switching rigidity.
        if (function == null) {
            throw new IllegalStateException("Function cannot be null here!!");
        }
        for (AlignmentMolecule a : molecules) {
            if (!a.isRigid()) {
                FlexibleMolecule f = (FlexibleMolecule) a;
                // Bond freezing and proximity constraints move in opposite directions: rigid=true
                // freezes all bonds and disables proximity, false does the reverse; rigid
                // molecules are skipped.
                f.freezeAllBonds(rigid);
                f.setEnableProximityConstraints(!rigid);
            }
        }
    }
    
    void addIntraMolDistanceConstraint(int id1, int id2, double weight, double distance, double tolerance, PotentialType potType) throws AlignmentException {
        // Rejects a self pair and any existing pair with the same two IDs in either order, so
        // (3,7) and (7,3) count as duplicates.
        if (id1 == id2) {
            throw new AlignmentException("The two endpoint IDs are equal.");
        }
        for (IntraMolDistanceConstraint intr : internalC) {
            if (intr.getP1ID() == id1 && intr.getP2ID() == id2
                    || intr.getP1ID() == id2 && intr.getP2ID() == id1) {
                throw new AlignmentException("Internal distance with this pointID was found. " + id1 + " " + id2);
            }
        }
        
        PotentialFunction pot = null;
        if (potType == PotentialType.QUADRATIC) {
            pot = new QuadraticPotential(distance, weight, tolerance);
        }
        // The bowl potential takes half the weight and a different argument order than the
        // quadratic one; weight 4 becomes 2 here.
        if (potType == PotentialType.BOWL) {
            pot = new InternalBowlPotential(weight / 2, tolerance, distance);
        }
        IntraMolDistanceConstraint c = new IntraMolDistanceConstraint(id1, id2, pot);
        internalC.add(c);
    }

    Molecule getAlignedMoleculesAsFragments() {
        // The first molecule is cloned so the fuse calls act on a copy. At least one molecule is
        // needed, otherwise get(0) throws IndexOutOfBoundsException.
        Molecule ret = getMoleculeWithAlignedCoordinates(0).clone();
        for (int i = 1; i < molecules.size(); i++) {
            ret.fuse(getMoleculeWithAlignedCoordinates(i));
        }
        return ret;
    }

    Molecule getMoleculeWithAlignedCoordinates(int molID) {
        return molecules.get(molID).getAlignedMolecule();
    }

    /**
     * Counts rows in a first pass, then fills them in a second. With extraGauss every node is
     * taken, otherwise only the first getAtomCount nodes. Example: molecules with 5 and 3 atoms
     * give 8 rows, rows 0 to 4 from the first. The rows are the nodes' own crd arrays, not copies,
     * so writing into them changes the nodes.
     */
    static double[][] getCrd(boolean extraGauss, ArrayList<AlignmentMolecule> molecules) {
        int nodeCount = 0;

        for (AlignmentMolecule a : molecules) {
            if (extraGauss) {
                nodeCount += a.nodes.size();
            } else {
                nodeCount += a.getAtomCount();
            }
        }
        double[][] ret = new double[nodeCount][];
        nodeCount = 0;
        for (AlignmentMolecule a : molecules) {
            int count = a.getAtomCount();
            if (extraGauss) {
                count = a.nodes.size();
            }
            for (int i = 0; i < count; i++) {
                ret[nodeCount++] = a.nodes.get(i).crd;
            }
        }
        return ret;
    }

    /**
     * mapping with pointID
     * @param molID
     * @param atomSeq
     * @param pointID
     * @throws AlignmentException 
     */
    void mapIntraDist(int molID, int atomSeq, int pointID) throws AlignmentException {
        // The molecule must already be added, so a mapping can only follow its addMolecule call.
        if (molecules.size() <= molID) {
            throw new AlignmentException("First define molecule, than add map.");
        }
        AlignmentMolecule molRot = molecules.get(molID);
        if (atomSeq < 0 || atomSeq >= molRot.getNodeCount()) {
            throw new AlignmentException("Atom sequence number is not valid for this molecule.");
        }
        boolean found = false;
        // The loop does not stop at the first success, so every constraint gets the chance to map;
        // the exception is thrown only if no tryToMap call returned true.
        for (IntraMolDistanceConstraint e : internalC) {
            if (e.tryToMap((ShapeElementAtomic) molRot.getAtom(atomSeq), pointID)) {
                found = true;
            }
        }
        if (!found) {
            throw new AlignmentException("This pointID was not found ");
        }
    }

    void removeAllMolecules() {
        // Alignment constraints are dropped with the molecules, but intramolecular constraints
        // stay in internalC with their mappings reset so they can be mapped to new molecules; the
        // function is dropped and must be assigned again.
        molecules.clear();
        alignmentC.clear();
        resetIntraDistMap();
        function = null;
    }

    /**
     * Remove a constraint from the conditions
     * @param c Constraint to remove
     * @return true if the constraint was removed
     */
    boolean removeThisConstraintOnly(Constraint<?> c) {
        // At most one match per list is expected; a second constraint with the same nodes throws
        // IllegalStateException, and for the alignment list both constraints are printed first.
        boolean wasRemoved = false;
        if (c instanceof AlignmentConstraint) {
            for (int i = 0; i < alignmentC.size(); i++) {
                AlignmentConstraint e = alignmentC.get(i);
                if (e.hasSameNodes(c)) {
                    if (wasRemoved) { 
                        System.err.println(e);
                        System.err.println(c);
                        throw new IllegalStateException("bug");
                    }
                    alignmentC.remove(i);
                    wasRemoved = true;
                }
            }
        }
        
        if (c instanceof MolecularConstraint) {
            for (int i=0;i<internalC.size();i++) {
                MolecularConstraint e = internalC.get(i);
                if (e.hasSameNodes(c)) {
                    if (wasRemoved) {
                        throw new IllegalStateException("bug");
                    }
                    internalC.remove(i);
                    wasRemoved = true;
                }
            }
        }
        
        return wasRemoved;
    }

    double[][] getCrd(int molID) {
        for (AlignmentMolecule m : molecules) {
            if (m.getMolID() == molID) {
                return m.getMolCrd();
            }
        }
        return null;        
    }

   
    /**
     * Weighted root mean square over both constraint kinds: sqrt of the sum of weight times
     * squared deviation, divided by the sum of weights. Example: alignment constraints with
     * weights 1 and 3 and squared distances 4 and 0 give sqrt(4/4) = 1.
     */
    double calcRMSD() {
        double m = 0;
        double w = 0;
        for (AlignmentConstraint e : alignmentC) {
            m += e.getDistSQ() * e.getWeight();
            w += e.getWeight();
        }
        for (IntraMolDistanceConstraint d : internalC) {
            double w2 = d.pot.getWeight();
            m += d.getMSDComponent() * w2;
            w += w2;
        }
        m = Math.sqrt(m / w);
        return m;        
    }

   void calcMatch() {
        int mcount = 0;
        int tot = 0;
        for (AlignmentConstraint ex : alignmentC) {
            if (ex instanceof Matchable) {
                Matchable m = (Matchable) ex;
                tot++;
                if (!m.isMatch()) {
                    mcount++;
                }
            }
        }
    }

    void addAlignmentConstraint(int mol0, int atom0, int mol1, int atom1, double weight, double tolerance, PotentialType p, int status) throws AlignmentException {
       // Pairs inside one molecule are rejected here, matching the check in the
       // AlignmentConstraint constructor; atom indices are bounded by the node count.
       if (mol0 == mol1) {
            throw new AlignmentException("MolIDs cannot be the same.");
        }
        if (molecules.size() <= mol0) {
            throw new AlignmentException("No molecule is added. MolID: " + mol0);
        }
        if (molecules.size() <= mol1) {
            throw new AlignmentException("No molecule is added. MolID: " + mol1);
        }
        if (atom0 < 0 || atom0 >= molecules.get(mol0).getNodeCount()) {
            throw new AlignmentException("Atom sequence number is not valid for this molecule.");
        }
        if (atom1 < 0 || atom1 >= molecules.get(mol1).getNodeCount()) {
            throw new AlignmentException("Atom sequence number is not valid for this molecule.");
        }
        ShapeElementNode ai0 = (ShapeElementNode) molecules.get(mol0).getAtom(atom0);
        ShapeElementNode ai1 = (ShapeElementNode) molecules.get(mol1).getAtom(atom1);
        AlignmentConstraint a = new AlignmentConstraint(ai0, ai1, weight, tolerance, p);
        a.setStatus(status);
        alignmentC.add(a);
       
    }
   
   /**
    * Adds the given constraint.
    * This method does not check the duplicated setting.
    * @param ext 
    */
   void addAlignmentConstraint(AlignmentConstraint ext) {
       alignmentC.add(ext);
   }  
   
    /**
     * Fails on the first unmapped constraint, possibly after earlier ones were already attached to
     * their molecules; constraints on rigid molecules are only checked, not attached.
     */
    void addInternalCToMols() throws AlignmentException {
        for (MolecularConstraint e : internalC) {
            if (!e.isAssigned()) {
                throw new AlignmentException("MolecularConstraint was not mapped ");
            } 
            AlignmentMolecule am = molecules.get(e.getMolID());
            if (!am.isRigid()) {
                FlexibleMolecule fm = (FlexibleMolecule) am;
                fm.addIntraMolConstr(e);
            } 
        }
    }
    
    final void checkLicense() throws LicenseException {
        LicenseHandler.getInstance().checkLicense("3D Alignment",
                licenseEnvironment);
    }

    public boolean isLicensed() {
        return LicenseHandler.getInstance().isLicensed("3D Alignment", licenseEnvironment);
    }

    public void setLicenseEnvironment(String env) {
        licenseEnvironment = env;
    }
    
    /**
     * Starts optimization
     */
    void optimization() throws AlignmentException {
        // Returning here also skips fillStatus.
        if (progressMonitor != null && progressMonitor.isCanceled()) {
            //alignment has been cancelled, don't proceed further
            return;
        }
        function.reset();
        if (vis != null) {
            function.setVis(vis);
            vis.init(molecules, alignmentC);
        }
        // With no variables the optimiser is not built and only fillStatus runs.
        if (function.variables.length > 0) {
            try {
                GradientOptimization gr = new GradientOptimization(function);
                gr.setGradientRMSLimit(convergenceLimit);
                // Caps each component of a single step at pi.
                gr.setMaxStepComponent(Math.PI);
                function.setGr(gr);
                gr.setStopAtGradientMax(1e-6);
                gr.run();
                if (!function.isCancelled()) {
                    // A cancelled run is not marked unconverged. In debug mode the AssertionError
                    // is an Error, so the catch below, which takes only Exception, lets it
                    // propagate.
                    if (!gr.isOptimizationConverged()) {
                        function.getStatusOpt().setConverged(false);
                        if (isInDebugMode()) {
                            throw new AssertionError("Optimization was not converged.");
                        } else if (logger.isLoggable(Level.INFO)) {
                            logger.log(Level.INFO, "Optimization was not converged.");
                        }
                    }
                } 

            } catch (Exception ex) {
                if (isInDebugMode()) {
                    throw new AssertionError(ex);
                } else if (logger.isLoggable(Level.INFO)) {
                    StringWriter stringWriter = new StringWriter();
                    ex.printStackTrace(new PrintWriter(stringWriter));
                    logger.log(Level.INFO, stringWriter.toString());
                }
            }
        } 
        function.fillStatus();
    }
    
    /*Returns true if the property for the debug mode was found in the system properties
    */
    static boolean isInDebugMode() {
        // Boolean.parseBoolean gives true only for the text true in any letter case, and false for
        // null, so an unset property means off; a SecurityException from the property lookup is
        // logged at TRACE and also means off.
        boolean ret = false;
        try {
            String debugProperty = System.getProperty("align.debug");
            ret = Boolean.parseBoolean(debugProperty);
        } catch (SecurityException se) {
            logger.log(Level.TRACE,se.toString());
        }
        return ret;

     }
    /**
     * Reset all intramolecular distances.
     */
     void resetIntraDistMap() {
        // Constraints stay in internalC with their mappings cleared and are detached from every
        // flexible molecule, so addInternalCToMols must run again after remapping.
        for (IntraMolDistanceConstraint r : internalC) {
            r.reset();
        }
        for (AlignmentMolecule am : molecules) {
            if (!am.isRigid()) {
                FlexibleMolecule fm = (FlexibleMolecule) am;
                fm.removeAllIntraMolConstr();
            }
        }
    }

    void resetCoordinates() {
        for (AlignmentMolecule am : molecules) {
            am.resetToOriginalCoordinates();
        }
    }

    void removeAllConstraints() {
        // Unlike resetIntraDistMap, this empties both lists rather than keeping the intramolecular
        // constraints for remapping.
        internalC.clear();
        alignmentC.clear();
        for (AlignmentMolecule am : molecules) {
            if (!am.isRigid()) {
                FlexibleMolecule fm = (FlexibleMolecule) am;
                fm.removeAllIntraMolConstr();
            }
        }        
    }

    void setVis(Visualizer vis) {
        this.vis = vis;
    }

    Status getStatusOpt() {
        return function.getStatusOpt();
    }

    AlignmentMolecule getAlignmentMolecule(int seq) {
        return molecules.get(seq);
    }

    public int getStepLimit() {
        return stepLimit;
    }

    public void setStepLimit(int stepLimit) {
        this.stepLimit = stepLimit;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
    
    public void setNodeType(AlignmentProperties.NodeType t) {
        factory.setNodeType(t);
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    void randomizeDihedrals() {
        for (AlignmentMolecule r : molecules) {
            if (!r.isRigid()) {
                FlexibleMolecule f = (FlexibleMolecule) r;
                // All molecules draw from the one seeded generator in list order, so the results
                // depend on molecule order as well as on the seed.
                f.randomizeDihedrals(random);
            }
        }
        if (vis != null) {
            vis.showSteps();
        }
    }

    StatusMol getStatusMol(int molSeq) {
        return molecules.get(molSeq).getStatus();
    }

    public void setProgressMonitor(MProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    void setProgressMonitorFinalState() {
        if (progressMonitor != null) {
            // Jumps the progress to its maximum regardless of how far the run got.
            progressMonitor.setProgressValue(progressMonitor.getMaximum());
        }
    }
    
    void setConvergenceLimit(double convergenceLimit) {
        this.convergenceLimit = convergenceLimit;
    }

    public void setProximity(AlignmentProperties.ProximityPotentialType pot) {
        factory.setProximityPotType(pot);
    }
}
