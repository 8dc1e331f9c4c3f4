/*
 * Computes a force-field energy for each conformer of a molecule input, or first optimizes each
 * conformer and then computes its energy, depending on the job type given to the constructor.
 * invoke builds a result with one energy slot per conformer, gets one fragment for the selected
 * molecule, and loops over the conformer coordinate sets, writing each energy into the result by
 * conformer index. The optimization limit and clean settings are held as fields and must be set
 * before invoke to take effect.
 */
package beldetia.marvin.modelling.interfacing;

import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.CleanSettings;
import beldetia.marvin.modelling.debug.VerbosePrinter;
import beldetia.marvin.modelling.struc.Fragment;
import beldetia.marvin.modelling.util.ArrayUtils;

/**
 * Calculation on energy and geometry only, using an optimizer.
 *
 * Advanced users may derive their own calculation engines over the {@link InvokeCalculation} class.
 *
 * <p> The Invoke class supposed to be be able to generate CalculationResult from CalculationInput.
 *
 */
public class OptimizerCalculation extends InvokeCalculation {
    public static final int CALCULATE_ENERGY = 1;
    public static final int CALCULATE_OPTIMIZE = 2;

    /**
     * Initializes OptimizerCalculation.
     *
     * @param calculationType selects the job: energy calculation or 3D optimization.
     */
    public OptimizerCalculation(int calculationType) {
        // Only CALCULATE_ENERGY and CALCULATE_OPTIMIZE select work in invoke; any other value
        // matches neither switch case.
        this.type = calculationType;
    }

    /**
     * Calculates the energy of, or optimizes, every conformer of the input.
     */
    @Override
    public CalculationResult invoke(CalculationInput input,
            boolean reportSingleConformer)
        throws CalculationAbortedException, CalculationFailedException {
        VerbosePrinter vps = CleanArgs.getVerbosePrinter("OptimizerCalculation.invoke()");
        if(vps != null) vps.print("Aquire input");
        CxnMoleculeInput in = (CxnMoleculeInput)input.getInputDescriptor();
        MultipleConformerResult res = null;
        double[][][] coord = input.getCoordinates();
        if(input instanceof CxnMoleculeInput) {
            if(vps != null) vps.print("Input is CxnMoleculeInput");
            switch(type) {
            case CALCULATE_ENERGY:
                if(vps != null) vps.print("Allocate res for energy");
                // Energy jobs size the energy array to the conformer count, so conformer i always
                // writes slot i.
                res = new MultipleConformersResultImpl(in, new double[coord.length]);
                break;
            case CALCULATE_OPTIMIZE:
                if(vps != null) vps.print("Allocate res for optimization");
                // Optimization jobs also pass the coordinate array itself, so the result is given
                // the same arrays the optimizer works on below.
                res = new MultipleConformersResultImpl(in, coord, new double[coord.length]);
                break;
            }
        } else {
            if(vps != null) vps.print("Input is a MultipleConformerResult");
            res = (MultipleConformerResult)input;
        }
        if(vps != null) vps.print("Get fragment");
        // One fragment serves every conformer; only the coordinates passed to each call change.
        Fragment frag = in.getSelMolFrag(false, settings);
        switch(type) {
        case CALCULATE_ENERGY:{
            if(vps != null) vps.print("Invoke energy");
            for(int i=0; i<coord.length; i++) {
                double e = frag.calcForcefield(coord[i]);
                res.overrideEnergy(i, e);
            }
            }
            break;
        case CALCULATE_OPTIMIZE:{
            for (int i=0; i<coord.length; i++) {
                if(vps != null) vps.print(
                    "Invoke optimization on frag"+i,
                    "coords: "+ArrayUtils.toString(coord[i])
                );
                // A failed optimization on any conformer aborts the whole job, leaving later
                // conformers unprocessed.
                if (!
                    frag.optimizeForcefield(coord[i], optLimit)
                ) {
                    throw new CalculationFailedException();
                }
                if(vps != null) vps.print(
                    "Optimizer converged and returned.",
                    "coords: "+ArrayUtils.toString(coord[i])
                );
                // Energy is evaluated on coord[i] after the optimizer call, so it reflects
                // whatever coordinates the optimizer left in that array.
                double e = frag.calcForcefield(coord[i]);
                if(vps != null) vps.print("E="+e);
                res.overrideEnergy(i, e);
            }
            // Records the limit that was applied, so the result states how tightly it was
            // optimized.
            res.overrideOptLimit(optLimit);
            }
            break;

        }
        return res;
    }

    /**
     * Read on each optimization call; changes through setOptLimit apply to later invoke calls.
     */
    private double optLimit = CleanSettings.BUILDCOMMAND_DEFAULTOPTLIMITVALUE;
    public void setOptLimit(double z) {
        optLimit = z;
    }

    private int type = 0;

    /**
     * Stays null unless setCleanSettings is called, and is passed as is to the fragment lookup.
     */
    private CleanSettings settings = null;
    public void setCleanSettings(CleanSettings cleanSettings) {
        settings = cleanSettings;
    }
}
