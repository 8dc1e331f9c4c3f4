package beldetia.marvin.modelling.linalg;

import beldetia.calculations.clean.Opt3D;
import beldetia.formats.MolExporter;
import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;

import java.io.FileOutputStream;

/**
 * FunctionAdapter
 * <p>
 * Variables:
 * <ul>
 * xyz coordinates in internal format
 * </ul>
 * <br>The methods provided are to allow interoperation between
 * <br>the gradient optimizer and the Dreiding force field.
 */
public class FunctionAdapter implements GradientOptimization.FunctionToMinimize{
    /**
     * Initializes a function iterator wrapper for a MoleculeWrapper
     * <p>
     * @param m Initialized MoleculeWrapper to wrap for optimization.
     */
    public FunctionAdapter(MoleculeWrapper m) {
        myMol = m;
        // Three variables per atom, in x, y, z order.
        varsize = myMol.a*3;
        dr = new Opt3D.Dreiding(myMol, null);
        // The gradient and variable buffers are allocated once and reused by every call.
        g = new double[varsize];
        v = new double[varsize];
    }
    // //////////////////////////////////////////////////////////////////////
    MoleculeWrapper myMol = null; Molecule mol = null;
    Opt3D.Dreiding dr = null;
    // //////////////////////////////////////////////////////////////////////
    boolean energyValid = false, gradientValid = false;
    @Override
    public boolean isCancelled() {
        // A corrupted force field counts as a cancellation, even when no canceller is set.
        if(dr.getCorrupted()) return true;
        if(canceller == null) return false;
        return canceller.isCancelled();
    }

    SimpleCanceller canceller = null;
    public void setCanceller(SimpleCanceller c) { canceller = c; }

    public MoleculeWrapper getMyMol() {return myMol;}

    /**
     * Tell the object to recalculate energy and gradient at variable change.
     */
    public void invalidate() {
        energyValid = false;
        gradientValid = false;
    }
    // //////////////////////////////////////////////////////////////////////
    /** The scaling factor applied to the energy and the gradient
     *  (roughly kcal/mol to hartree).
     */
    double scale = 0.0015936001019904065;
    double[] v = null;
    double[] g = null;
    double e = 0;
    int varsize;

    /**
     * Returns the current value of each variable
     * (atomic coordinates x3).
     * <p>
     * @return A vector of atomic coordinates in threesome blocks of x,y,z
     * ordered as the Atoms in myMol.
     */
    @Override
    public double[] getVariables() {
        int j=0;
        for(int i=0; i<myMol.a; i++) {
            for(int k=0; k<3; k++) {
                v[j++] = myMol.coord[i][k];
            }
        }
        // Returns the shared buffer, so the next call overwrites what a caller still holds.
        return v;
    }

    /**
     * Returns the function value evaluated at the current variable values.
     * <p>
     * @return Value of f at current values of variables.
     */
    @Override
    public double getFunctionValue() {
        if(!energyValid) {
            e = dr.getEnergy(true);
            energyValid = true;
        }
        return e*scale;
    }

    /**
     * Returns the gradient vector of the function evaluated at the current
     * variable values.
     * <p>
     * @return Gradient vector of f at current values of variables in the same
     * order as in the getVariables method.
     */
    @Override
    public double[] getFunctionGradient() {
        if(!gradientValid) {
            // Brings the energy up to date before the derivatives are read.
            getFunctionValue();
            int k;
            for(int il=0; il<myMol.a; il++) {
                for(int jl=0; jl<3; jl++) {
                    k = il*3+jl;
                    double[][] drd = dr.getDeriv();
                    // Scaled by the same factor as the energy, so the function and its gradient
                    // stay consistent.
                    g[k] = drd[il][jl]*scale;
                }
            }
            gradientValid = true;
        }
        return g;
    }

    public void clearDreidingCorrupted() {
        dr.clearCorrupted();
    }
    /**
     * Sets the value of each variable to vars[i].
     * <p>
     * @param vars Array of atomic coordinates in threesomes ordered as in myMol.
     * @return true if values are set successfully, false otherwise.
     */
    @Override
    public boolean setVariables(double[] vars) {
        // A length other than three times the atom count is rejected before any coordinate
        // changes.
        if(vars.length != varsize) throw new IndexOutOfBoundsException("Variable size mismatch");
        // Any coordinate change invalidates both cached values. The method always returns true
        // once the length check passes.
        energyValid = false;
        gradientValid = false;
        int j=0;
        for(int i=0; i<myMol.a; i++) {
            for(int k=0; k<3; k++) {
                myMol.coord[i][k] = vars[j++];
            }
        }
        return true;
    }

    // /////////////////////////////////////////////////////////////////////
    static private FileOutputStream molOut = null;
    static private MolExporter mExporter = null;
    @Override
    public void print() {print(null);}
    @Override
    public void print(String msg) {
        String fileName = "optimizationDebug.sdf";
        System.err.println("Appending molecule to \""+fileName+"\".");
        try {
            if(molOut == null) {
                // Opened in append mode on every call and closed after each write, so each call
                // adds one record to the file.
                molOut = new FileOutputStream(fileName, true);
                mExporter = new MolExporter(molOut, "sdf");
            }
            Molecule mol = MoleculeWrapper.constructMolecule(myMol);
            mol.setProperty("CLEAN3D.TIMESTAMP", CleanArgs.getFormattedElapsedTime());
            if(msg != null) {
                mol.setProperty("CLEAN3D.OPTMSG", msg);
            }
            mExporter.write(mol);
            molOut.close(); molOut = null;
        } catch (Exception e) {e.printStackTrace();}
    }
}
