/*
 * Serves as the objective for a gradient optimizer that fits two molecules against one shared list
 * of alignment constraints. Only dihedral angles of whichever molecules are flexible are varied,
 * since rigid-body moves are switched off on both. After each variable change the second molecule
 * is refit by QuaternionAlign.align against the constraints. The constructor gives every dihedral
 * an offset in one shared variable vector, reads the current angles into it and computes a first
 * gradient. After that, setVariables pushes values into both molecules, realigns and calls update,
 * and getFunctionValue and getFunctionGradient read the refreshed constraint state.
 */
package beldetia.marvin.alignment;

import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.struc.MolGeom;

import java.util.Arrays;
import java.util.List;

final class FunctionTwoMolsQuatFit extends Function {

    AlignmentMolecule am1;
    AlignmentMolecule am2;
    List<AlignmentConstraint> constr;

    QuaternionAlign qua;
    /**
     * Convergence threshold on the largest absolute gradient component, 0.001 when the shorter
     * constructor is used.
     */
    double gradMaxComponentLimit;

    FunctionTwoMolsQuatFit(AlignmentMolecule am1, AlignmentMolecule am2,
            List<AlignmentConstraint> constr,
            int stepLimit, int timeLimit) throws AlignmentException {
        this(am1, am2, constr, stepLimit, timeLimit, 0.001);
    }

    FunctionTwoMolsQuatFit(AlignmentMolecule am1, AlignmentMolecule am2,
            List<AlignmentConstraint> constr,
            int stepLimit, int timeLimit, double gradMaxComponentLimit)
            throws AlignmentException {
        super(stepLimit, timeLimit, 0.0);
        this.am1 = am1;
        this.am2 = am2;
        this.gradMaxComponentLimit = gradMaxComponentLimit;
        // With translation and rotation off, the variables hold only dihedrals and placement comes
        // solely from the quaternion fit.
        am1.setEnableTranslateAndRotate(false);
        am2.setEnableTranslateAndRotate(false);
        statusOpt.addStatusMol(am1.getStatus());
        statusOpt.addStatusMol(am2.getStatus());
        this.constr = constr;
        int l1 = 0;
        int l2 = 0;
        // Running offset into the shared vector: the first molecule's dihedrals take the low
        // offsets and the second's continue after them, so setVariables can hand the same array to
        // both molecules.
        int pos = 0;
        qua = new QuaternionAlign();
        if (!am1.isRigid()) {
            FlexibleMolecule fm =
                    (FlexibleMolecule) am1;
            l1 = fm.getDihedrals().size();
            for (Dihedral d : fm.getDihedrals()) {
                d.setPosition(pos);
                d.setRotationSide(3); //flag: Both sides
                pos += d.getLength();
            }
        }
        if (!am2.isRigid()) {
            FlexibleMolecule fm =
                    (FlexibleMolecule) am2;
            l2 = fm.getDihedrals().size();
            for (Dihedral d : fm.getDihedrals()) {
                d.setPosition(pos);
                d.setRotationSide(3);
                pos += d.getLength();
            }
        }
        // One entry per dihedral summed over both molecules; if both are rigid the arrays are
        // empty.
        int all = l1 + l2;
        gradient = new double[all];
        variables = new double[all];
        // The fit runs before angles are read, so the starting geometry already has the second
        // molecule placed against the constraints.
        qua.align(constr, am2);
        pos = 0;
        try {
            if (!am1.isRigid()) {
                FlexibleMolecule fm =
                        (FlexibleMolecule) am1;
                for (Dihedral d : fm.getDihedrals()) {
                    // The angle is recomputed from current coordinates before being written into
                    // the dihedral's slot.
                    d.recalcAngle();
                    d.getVariable(variables);
                }
            }
            if (!am2.isRigid()) {
                FlexibleMolecule fm =
                        (FlexibleMolecule) am2;
                for (Dihedral d : fm.getDihedrals()) {
                    d.recalcAngle();
                    d.getVariable(variables);
                }
            }
        } catch (MolGeom.LinearBondAngleException e) {
            // A linear bond angle leaves a dihedral undefined; it is rethrown unchecked so the
            // constructor still declares only AlignmentException.
            throw new UnsupportedOperationException(e);
        }
        am1.update();
        am2.update();
        // Constraint state must be current before the first gradient, which isCancelled reads from
        // the first step on; getFunctionGradient also counts this as a step.
        update();
        gradient = getFunctionGradient();
    }

    @Override
    public boolean isCancelled() {
        if (super.isCancelled()) {
            return true;
        }
        // With an empty gradient max stays 0.0, so any positive limit stops at once; e.g. {0.0004,
        // -0.0008} with limit 0.001 gives 0.0008 < 0.001, so it stops.
        double max = 0.0;
        for (double element : gradient) {
            double abs = Math.abs(element);
            if (abs > max) {
                max = abs;
            }
        }
        return max < gradMaxComponentLimit;
    }

    @Override
    void reset() {
        if (!am1.isRigid()) {
            FlexibleMolecule fm =
                    (FlexibleMolecule) am1;
            fm.resetProximities();
        }
        if (!am2.isRigid()) {
            FlexibleMolecule fm =
                    (FlexibleMolecule) am2;
            fm.resetProximities();
        }
        super.reset();
    }

    public void setProximity(boolean proximity) {
        if (!am1.isRigid()) {
            ((FlexibleMolecule) am1).
                    setEnableProximityConstraints(proximity);
        }
        if (!am2.isRigid()) {
            ((FlexibleMolecule) am2).
                    setEnableProximityConstraints(proximity);
        }
    }

    @Override
    void update() {
        // Shared constraints are refreshed first, then each flexible molecule's iterator and its
        // own constraints; rigid molecules are skipped.
        FlexibleMolecule.updateConstraints(constr);
        if (!am1.isRigid()) {
            am1.updateIterator();
            FlexibleMolecule f = (FlexibleMolecule) am1;
            f.updateConstraints();
        }
        if (!am2.isRigid()) {
            am2.updateIterator();
            FlexibleMolecule f = (FlexibleMolecule) am2;
            f.updateConstraints();
        }
    }

    @Override
    public double getFunctionValue() {
        double fv = 0.0;
        if (!am1.isRigid()) {
            fv += ((FlexibleMolecule) am1).functionValue();
        }
        if (!am2.isRigid()) {
            fv += ((FlexibleMolecule) am2).functionValue();
        }
        double ext = 0.0;
        for (AlignmentConstraint ac : constr) {
            ext += ac.getEnergy();
        }
        // Constraint energy is weighted twice against the molecules' internal terms, e.g. internal
        // 1.5 + 0.5 and constraints 0.7 give 2.0 + 1.4 = 3.4.
        return fv + 2.0 * ext;
    }

    public double[] getFunctionGradient() {
        // The array is zeroed because each molecule adds its contribution into it in turn.
        Arrays.fill(gradient, 0.0);
        gradient = am1.gradient(gradient, constr);
        gradient = am2.gradient(gradient, constr);
        stepCount++;
        if (vis != null) {
            vis.showSteps();
        }
        return gradient;

    }

    @Override
    public boolean setVariables(double[] variableValues) {
        // Copies exactly variables.length values; a shorter input makes System.arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(variableValues, 0, variables, 0, variables.length);
        am1.setVariables(variables);
        am2.setVariables(variables);
        try {
            // Changed dihedrals change the shape, so the second molecule is refit before update
            // refreshes constraint state.
            qua.align(constr, am2);
        } catch (AlignmentException ex) {
            throw new UnsupportedOperationException(ex);
        }
        update();
        return true;
    }

    @Override
    public void setGr(GradientOptimization gr) {
    }

    @Override
    public double[] getVariables() {
        // Returns the internal array itself, so writes by the caller change the stored variables
        // without going through setVariables.
        return variables;
    }

    @Override
    public void fillStatus() {
        double f = 0.0;
        // A null constraint list yields a score of 0.0.
        if (constr != null) {
            for (AlignmentConstraint ac : constr) {
                f += ac.getEnergy();
            }
        }
        statusOpt.setConstraintScore(f);
    }
}
