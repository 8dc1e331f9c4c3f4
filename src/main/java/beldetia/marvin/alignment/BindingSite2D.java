/*
 * Builds one molecule from a clone of the ligand with explicit hydrogens, followed by the fused
 * pocket. It then sets up an MMFF94 force field on that molecule, optionally minimizes it, and
 * prints the long-range energy of each ligand–pocket atom pair to standard error. Indices below
 * ligandHAtomCount are taken as ligand atoms and the rest as pocket atoms, and calculate always
 * returns null.
 */
package beldetia.marvin.alignment;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.mm.mmff94.MMFF94;
import beldetia.struc.Molecule;

public class BindingSite2D {
    private final Molecule  ligandOrig;
    private final Molecule  pocketOrig;
    private final MMFF94    mmff;

    public BindingSite2D(Molecule ligand, Molecule pocket) {
        mmff = new MMFF94();

        ligandOrig = ligand.clone();
        pocketOrig = pocket.clone();
    }

    public Molecule calculate(boolean optimize) {
        Molecule ligPocketOpt = ligandOrig.clone();
        ligandOrig.getAtomCount();
        Hydrogenize.convertImplicitHToExplicit(ligPocketOpt);
        int ligandHAtomCount = ligPocketOpt.getAtomCount();
        ligPocketOpt.fuse(pocketOrig);
        Hydrogenize.convertImplicitHToExplicit(ligPocketOpt);
        int allAtomCount = ligPocketOpt.getAtomCount();
        mmff.init(ligPocketOpt);
        if (optimize) {
            try {
                // A failed minimization is rethrown unchecked as IllegalStateException, with the
                // original exception as its cause.
                mmff.optimize(1e-6);
            } catch (GradientOptimization.GradientOptimizationException gr) {
                throw new IllegalStateException(gr);
            }
            mmff.getMoleculeWithLastUsedCoordinates();
        }
        for (int l=0; l<ligandHAtomCount; ++l) {
            for (int p=ligandHAtomCount; p<allAtomCount; ++p) {
                double e  = mmff.getLongRange_E(l, p);
                System.err.println(l + " " + p + " " + e);
            }
        }
        return null;
    }

}
