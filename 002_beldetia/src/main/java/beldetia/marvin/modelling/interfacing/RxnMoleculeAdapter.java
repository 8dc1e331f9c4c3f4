/*
 * Lays out a reaction in 3D by running a base calculator on each molecular fragment, then
 * arranging the results around a reaction arrow. Each fragment is assigned to the agent, reactant
 * or product group through an atom-to-fragment map. Each group is spread on a cube raster, agents
 * are raised above the arrow, reactants placed left of it and products right of it. The
 * per-fragment coordinates are then merged into one whole-molecule array and the energies summed.
 * isRxnMolecule checks the input shape that invoke's casts require.
 */
package beldetia.marvin.modelling.interfacing;

import beldetia.marvin.modelling.util.ArrayUtils;
import beldetia.marvin.modelling.util.VectorUtils;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.util.BitSet;

public class RxnMoleculeAdapter extends InvokeCalculation {

    /**
     * Sets a base calculator. The base calculator is called serially, on a single thread,
     * on each fragment of the CalculationInput.
     * @param basecalc the calculator invoked on each fragment
     */
    public RxnMoleculeAdapter(InvokeCalculation basecalc) {
        // Shares the base calculator's verbose printer, so messages from both go to the same
        // place.
        setVerbosePrinter(basecalc.getVerbosePrinter());
        base = basecalc;
    }

    /**
     * Calculates a reaction.
     * Does serial calculation through all fragments, then lays out agents, reactants and
     * products around the reaction arrow.
     */
    @Override
    public CalculationResult invoke(CalculationInput input, boolean reportSingleConformer) throws CalculationAbortedException, CalculationFailedException {
        if(vp != null) vp.print("Invoked with a structure");
        CxnMoleculeInput in = (CxnMoleculeInput)input;
        CalculationInput[] frags = in.findFrags();
        MultipleConformerResult[] res = new MultipleConformerResult[frags.length];
        for(int i=0; i<frags.length; i++) {
            // Fragments are calculated one after another; only conformer 0 of each result is used
            // below.
            res[i] = (MultipleConformerResult)base.invoke(frags[i], true);
        }
        boolean allEnergiesAvailable = MultipleConformerResult.collectAllEnergyAvailable(res);
        boolean allCoordinatesAvailable = MultipleConformerResult.collectAllCoordAvailable(res);
        if(allCoordinatesAvailable) {
            // Relies on the input being an RgMolecule whose root is a RxnMolecule, as
            // isRxnMolecule tests.
            RxnMolecule rxn = (RxnMolecule)((RgMolecule)in.getMol()).getRoot();
            int[] atomToFrag = in.getAtomToFrag();
            // Marks fragments already assigned, so a fragment with many atoms is counted once and
            // joins only the first group that reaches it, in agent, reactant, product order.
            BitSet fragAllocated = new BitSet(frags.length);
            int AGENT = 0;
            int REACTANT = 1;
            int PRODUCT = 2;
            int COMPONENTCOUNT = 3;
            // Each row is sized frags.length, which is enough because every fragment enters at
            // most one row.
            int[][] componentFrags = new int[COMPONENTCOUNT][frags.length];
            int[] componentFragsCount = new int[COMPONENTCOUNT];
            // reaction component types of agents, reactants and products
            int[] componentCxnType = {
                2, 0, 1
            };
            double[] componentMaxAbs = new double[COMPONENTCOUNT];
            if(vp != null) vp.print("Identify components");
            for(int component=0; component<COMPONENTCOUNT; component++) {
                for(int cmp=0; cmp<rxn.getComponentCount(componentCxnType[component]); cmp++) {
                    Molecule m = rxn.getComponent(componentCxnType[component], cmp);
                    for(int j=0; j<m.getAtomCount(); j++) {
                        // Converts the component's own atom to its index in the whole reaction,
                        // the index that atomToFrag expects.
                        int mai = rxn.indexOf(m.getAtom(j));
                        int fragi = atomToFrag[mai];
                        if(!fragAllocated.get(fragi)) {
                            fragAllocated.set(fragi);
                            componentFrags[component][componentFragsCount[component]++] = fragi;
                        }
                    }
                }
                if(vp != null) {
                    vp.print("Component#"+component);
                    vp.print("componentFragsCount: "+componentFragsCount[component]);
                    vp.print("compoentFrags: "+ArrayUtils.sel(componentFrags[component]));
                }
                // s is the largest absolute coordinate over the group, so every fragment lies
                // within [-s, s] on each axis.
                double s = 0;
                for(int i=0; i<componentFragsCount[component]; i++) {
                    MultipleConformerResult resi = res[componentFrags[component][i]];
                    double[][] c = resi.getCoordinates(0);
                    s = Math.max(s, ArrayUtils.maxAbs(c));
                }
                // The raster spacing is the widest fragment span 2s plus one unit; for s = 3 that
                // gives 7.
                double[][] cr = VectorUtils.genCubeRaster(2*s+1.0, componentFragsCount[component]);
                for(int i=0; i<componentFragsCount[component]; i++) {
                    MultipleConformerResult resi = res[componentFrags[component][i]];
                    double[][] c = resi.getCoordinates(0);
                    // Offsets the fragment by its raster point; later steps read the coordinates
                    // again through getCoordinates(0), so the layout relies on these shifts
                    // landing in the result's own arrays.
                    VectorUtils.plusWriteBackToAllA(c, cr[i]);
                    componentMaxAbs[component] = Math.max(componentMaxAbs[component], ArrayUtils.maxAbs(c));
                }
                if(vp != null) vp.print("Cube size: "+s);
            }
            double arrowLen = 2.0;
            double s = 0;
            for(int i=0; i<componentFragsCount[AGENT]; i++) {
                MultipleConformerResult resi = res[componentFrags[AGENT][i]];
                double[][] c = resi.getCoordinates(0);
                s = Math.max(s, ArrayUtils.maxAbs(c));
            }
            // The arrow is at least 2 long and grows to the agents' span plus 2, so agents fit
            // above it; for s = 1.5 it becomes 5.
            arrowLen = Math.max(arrowLen, 2*s+2.0);
            for(int i=0; i<componentFragsCount[AGENT]; i++) {
                MultipleConformerResult resi = res[componentFrags[AGENT][i]];
                double[][] c = resi.getCoordinates(0);
                // Agent coordinates lie in [-s, s], so adding s+1 puts their lowest y at 1 or
                // above, clear of the arrow on the x axis.
                VectorUtils.plusWriteBackToAllA(c, new double[]{0, s+1.0, 0});
            }
            s = 0;
            for(int i=0; i<componentFragsCount[REACTANT]; i++) {
                MultipleConformerResult resi = res[componentFrags[REACTANT][i]];
                double[][] c = resi.getCoordinates(0);
                s = Math.max(s, ArrayUtils.maxAbs(c));
            }
            for(int i=0; i<componentFragsCount[REACTANT]; i++) {
                MultipleConformerResult resi = res[componentFrags[REACTANT][i]];
                double[][] c = resi.getCoordinates(0);
                // After this shift the reactants' largest x is at most -1-arrowLen/2, one unit
                // left of the arrow tail; with arrowLen 2 that is -2.
                VectorUtils.plusWriteBackToAllA(c, new double[]{-s-1.0-arrowLen/2.0, 0, 0});
            }
            s = 0;
            for(int i=0; i<componentFragsCount[PRODUCT]; i++) {
                MultipleConformerResult resi = res[componentFrags[PRODUCT][i]];
                double[][] c = resi.getCoordinates(0);
                s = Math.max(s, ArrayUtils.maxAbs(c));
            }
            for(int i=0; i<componentFragsCount[PRODUCT]; i++) {
                MultipleConformerResult resi = res[componentFrags[PRODUCT][i]];
                double[][] c = resi.getCoordinates(0);
                // Mirrors the reactant shift, so products start at least one unit right of the
                // arrow head.
                VectorUtils.plusWriteBackToAllA(c, new double[]{s+1.0+arrowLen/2.0, 0, 0});
            }
            DPoint3[] arrow = new DPoint3[2];
            // The arrow runs along x, centred on the origin, matching the offsets above.
            arrow[0] = new DPoint3(-arrowLen/2.0, 0, 0);
            arrow[1] = new DPoint3(arrowLen/2.0, 0, 0);
            rxn.setReactionArrow(arrow);
        }
        // Collect results
        double[][] coord = (allCoordinatesAvailable)?(new double[in.getAtomCount()][]):null;
        double e = 0;
        for(int i=0; i<frags.length; i++) {
            if(allEnergiesAvailable) {
                // The total energy is the sum of the conformer 0 energies of all fragments.
                e += res[i].getEnergy(0);
            }
            if(allCoordinatesAvailable) {
                int[] ai = frags[i].getFragIndex();
                double[][] resc = res[i].getCoordinates(0);
                for(int k=0; k<ai.length; k++) {
                    // ai[k] is the whole-molecule index of fragment atom k, so fragment rows land
                    // in their original atom order.
                    coord[ai[k]] = resc[k];
                }
            }
        }
        MultipleConformersResultImpl ret;
        // The combined optimization limit is attached only when coordinates are returned.
        double optl = MultipleConformerResult.collectOptLimits(res);
        if(allCoordinatesAvailable && allEnergiesAvailable) {
            ret = new MultipleConformersResultImpl(input, coord, e);
            ret.overrideOptLimit(optl);
        } else if(allCoordinatesAvailable) {
            ret = new MultipleConformersResultImpl(input, coord);
            ret.overrideOptLimit(optl);
        } else if(allEnergiesAvailable) {
            ret = new MultipleConformersResultImpl(input, e);
        } else {
            // Reached when some fragment gave neither full energies nor full coordinates, so there
            // is nothing to combine.
            throw new UnsupportedOperationException();
        }
        return ret;
    }

    /**
     * Throws a ClassCastException unless the input is a CxnMoleculeInput.
     */
    public static boolean isRxnMolecule(CalculationInput input) {
        Molecule inmol = ((CxnMoleculeInput)input).getMol();
        if(inmol instanceof RgMolecule) {
            Molecule r = ((RgMolecule)inmol).getRoot();
            if(r instanceof RxnMolecule) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once per fragment by invoke, which expects each call to return a
     * MultipleConformerResult.
     */
    InvokeCalculation base;
}
