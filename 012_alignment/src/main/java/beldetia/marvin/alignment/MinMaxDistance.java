/*
 * Estimates the shortest and longest distance two chosen atoms of one molecule can reach by
 * changing its flexible conformation. It does this by optimizing a MinMaxConstraint between the
 * two atoms. The call order is setMolecule, then setAtom1 and setAtom2 (or setNode1 and setNode2),
 * then calcMinDist or calcMaxDist. Results are cached in minDist and maxDist, where -1 means not
 * yet computed, and changing an atom or calling resetMap clears them. When the molecule is rigid,
 * or no flexible path joins the two atoms, both results equal the current distance.
 */
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.List;

@PublicApi
public class MinMaxDistance extends AlignmentBase {

    /**
     * Used as the weight of the constraint and as the scale factor on the van der Waals radius sum
     * in calcMinDist.
     */
    public static final double WEIGHT = 1.0;
    /**
     * Global minimal distance between the 2 atoms
     */
    private double minDist = -1;
    /**
     * Global maximal distance between the 2 atoms
     */
    private double maxDist = -1;
    private final MinMaxConstraint span;
    /**
     * Forces run to build a new FunctionMinMax on its next call. Every atom or node setter sets it
     * to true.
     */
    private boolean newFunctionIsReq = true;
    /**
     * Stays null for a rigid molecule. handleRigidCase then answers without any optimization.
     */
    private FlexibleMolecule fm;
    /**
     * If minMaxConstraint was already added to the flexible molecule
     */
    private boolean spanWasAdded = false;
    /**
     * Number of extra randomized optimizations in calcMinDist. The default of 2 gives three runs
     * in total.
     */
    private int minDistTryCount = 2;

    /**
     * Sets the optimizer limits to 0.01 convergence, a 1e-7 gradient and 500 steps.
     */
    public MinMaxDistance() {
        setProperty(AlignmentProperties.PAIRED);
        checkLicense();
        span = new MinMaxConstraint(WEIGHT);
        convergenceLimit = 0.01;
        maxGradLimit = 1e-7;
        stepLimit = 500;
        factory.setUseAllAtoms(true);
    }

    /**
     * Replaces any previous molecule. resetMap also clears both atoms of the constraint, so the
     * atoms must be set after this call.
     */
    public void setMolecule(Molecule m) throws AlignmentException {
        molecules.clear();
        spanWasAdded = false;
        AlignmentMolecule am = factory.createFixedAndFlexible(m);
        addMol(am);
        fm = null;
        if (!molecules.get(0).isRigidMol()) {
            fm = (FlexibleMolecule) molecules.get(0);
        }
        resetMap();
    }
                             
    void setMolecule(AlignmentMolecule am) {
        molecules.clear();
        spanWasAdded = false;
        addMol(am);
        fm = null;
        if (!molecules.get(0).isRigidMol()) {
            fm = (FlexibleMolecule) molecules.get(0);
        }
        resetMap();
    }
 
    void setNode1(ShapeElementNode n) {
        span.setAtom1(n);
        newFunctionIsReq = true;
        minDist = -1;
        maxDist = -1;
    }
    
    void setNode2(ShapeElementNode n) {
        span.setAtom2(n);
        newFunctionIsReq = true;
        minDist = -1;
        maxDist = -1;
    }

    /**
     * Looks up the atom by index in the first molecule, so setMolecule must come before this call.
     * Any cached min and max distances are discarded.
     */
    public void setAtom1(int atom1) {
        span.setAtom1(
                (ShapeElementNode)molecules.get(0).getAtom(atom1));
        newFunctionIsReq = true;
        minDist = -1;
        maxDist = -1;
    }

    public void setAtom2(int atom2) {
        span.setAtom2(
                (ShapeElementNode)molecules.get(0).getAtom(atom2));
        newFunctionIsReq = true;
        minDist = -1;
        maxDist = -1;
    }

    private void run() throws AlignmentException {
        // The function is rebuilt only after the atoms change. Each call still refreshes
        // dihedrals, ring centers and constraints, and resets the step count so every run gets the
        // full stepLimit.
        if (newFunctionIsReq) {
            function = new FunctionMinMax(
                    fm, stepLimit, timeLimit, 0, span, maxGradLimit);
            if (vis != null) {
                function.setVis(vis);
                List<AlignmentMolecule> v = new ArrayList<AlignmentMolecule>();
                v.add(fm);
                vis.init(v, null);
            }
            newFunctionIsReq = false;
        }

        fm.updateDihedrals();
        fm.updateRingCenters();
        fm.updateConstraints();
        function.resetStepCount();
        optimization();
    }

    private void handleRigidCase() {
        // If no flexible path joins the atoms, their distance cannot change. Setting both caches
        // to the current distance lets the callers return as soon as the value is no longer -1.
        if (fm == null || !fm.isThereFlexiblePathBetween( 
                ((ShapeElementNode)span.getNode1()).getFirstAtomSeq(),
                ((ShapeElementNode)span.getNode2()).getFirstAtomSeq())) {
            // we can give a definitive answer: minDist = current distance
            minDist = span.getDist();
            maxDist = minDist;
        }
    }

    public void setMinDistTryCount(int minDistTryCount) {
        this.minDistTryCount = minDistTryCount;
    }

    public double calcMinDist() throws AlignmentException {
        isNull();
        // -1 means not yet computed; results stay cached until resetMap or an atom changes.
        if (minDist != -1) {
            return minDist;
        }
        handleRigidCase();
        if (minDist != -1) {
            return minDist;
        }
        // Example: radii 1.7 and 1.5 give r0 = 3.2 × 1.0 = 3.2, and the quadratic potential pulls
        // the pair toward 3.2.
        double r0 = ((ShapeElementNode)span.getNode1()).getVanDerWaalsRadius()
                + ((ShapeElementNode)span.getNode2()).getVanDerWaalsRadius();
        r0 *= WEIGHT;
        span.setDist0(r0);
        // Each calculation starts from the original coordinates, so earlier runs do not bias the
        // result.
        fm.resetToOriginalCoordinates();
        // Keeps the same constraint from being added to fm twice. setMolecule resets the flag for
        // a new molecule.
        if (!spanWasAdded) {
            fm.addIntraMolConstr(span);
            spanWasAdded = true;
        }
        run();
        minDist = span.getDist();
        // Each retry starts from randomly changed dihedrals, and only a smaller distance replaces
        // the current minimum.
        for (int i=0; i<minDistTryCount; i++) {
            fm.randomizeDihedrals(random);
            run();
            if (minDist > span.getDist()) {
                minDist = span.getDist();
            }
        }

        return minDist;
    }

    public double calcMaxDist() throws AlignmentException {
        isNull();
        if (maxDist != -1) {
            return maxDist;
        }
        handleRigidCase();
        if (maxDist != -1) {
            return maxDist;
        }
        fm.resetToOriginalCoordinates();
        if (!spanWasAdded) {
            fm.addIntraMolConstr(span);
            spanWasAdded = true;
        }
        // The molecule is extended and the expanding potential is selected before a single
        // optimization run, with no retries.
        fm.extend();
        span.setDist0(-1);
        run();
        maxDist = span.getDist();
        return maxDist;
    }

    /**
     * Throws when either endpoint is missing, which is always the case right after setMolecule or
     * resetMap.
     */
    private void isNull() throws AlignmentException {
        if (span.getNode1() ==null || span.getNode2() ==null) {
            throw new AlignmentException("Set both atoms to calculate distance");
        }
    }

    /**
     * Restores the original geometry, clears both cached distances and drops both atoms, so the
     * atoms must be set again before the next calculation.
     */
    public void resetMap() {
        if (fm != null) {
            fm.resetToOriginalCoordinates();
            fm.updateConstraints();
            fm.updateDihedrals();
            fm.updateRingCenters();
            fm.updateIterator();
        }
        minDist = -1;
        maxDist = -1;
        span.update();
        span.resetNodes();
    }
}
