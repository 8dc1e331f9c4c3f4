package beldetia.marvin.alignment;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.Molecule;

/**
 * Computes the Gaussian volume of a single molecule. It can also shrink or swell the molecule's
 * conformation to minimise or maximise that volume.
 */
class MolecularVolumeGauss extends AlignmentBase {
    /**
     * Integral calculation resource specifier.
     */
    private VolumeQuality quality = VolumeQuality.ACCURATE;
    /**
     * AS_IN_INPUT only calculates the volume, MAXIMIZE swells the molecule, MINIMIZE shrinks it
     */
    private VolumeCalculationMode mode = VolumeCalculationMode.AS_IN_INPUT;
    /**
     * the molecule whose volume is calculated; coords get generated if the input is not 3D
     */
    private Molecule molecule;
    /**
     * cleaning options used when the input molecule is not 3D
     */
    private String generate3Dopts = "";
    private double volume = 0;
    private int tryCount = 3;
    private double p = 2.7;
    private int acceptNeighbour = 2;
    private int acceptProduct = 2;

    /**
     * Calculation type option.
     */
    public enum VolumeCalculationMode {
        /**
         * choose to only calculate the input structure's volume without conformational changes
         */
        AS_IN_INPUT,
        /**
         * choose to minimize volume starting from the input structure
         */
        MINIMIZE,
        /**
         * choose to maximize volume starting from the input structure
         */
        MAXIMIZE
    }

    /**
     * Gauss Node implemetation.
     */
    public enum VolumeQuality {
        /**
         * Fast resource, cannot be used for optimization
         */
        FAST(false, AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST),
        /**
         * Full accuracy resource
         */
        FULL_ACCURACY(true, AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FULL),
        /**
         * Accurate resource
         */
        ACCURATE(true, AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_44),
        /**
         * More accurate resource
         */
        MORE_ACCURATE(true, AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_45);
        /**
         * node type used for this quality
         */
        private final AlignmentProperties.NodeType node;
        /**
         * true if this quality can be used for geometry optimization through shrink or swell
         */
        private final boolean optimizable;

        /**
         * Do not call this constructor outside class.
         *
         * @param optimizable true if the enlisted Gauss Node implementation is suitable for geometry optimization
         * @param nt          NodeType to apply in the related configuration
         */
        private VolumeQuality(boolean optimizable, AlignmentProperties.NodeType nt) {
            this.optimizable = optimizable;
            this.node = nt;
        }

        /**
         * @return true if FULL_ACCURACY or ACCURATE or MORE_ACCURATE
         */
        public boolean isOptimizable() {
            return optimizable;
        }

        /**
         * @return access to the NodeType to configure the functionality of {@link MolecularVolumeGauss}
         */
        public AlignmentProperties.NodeType getNode() {
            return node;
        }
    }

    /**
     * Checks the license, sets the GAUSS_44_SAME property and makes the factory use all atoms.
     */
    MolecularVolumeGauss() {
        checkLicense();
        setProperty(AlignmentProperties.GAUSS_44_SAME);
        factory.setUseAllAtoms(true);
    }

    public Molecule getMolecule() {
        if (mode == VolumeCalculationMode.AS_IN_INPUT) {
            return molecule;
        }
        return getMoleculeWithAlignedCoordinates(0);
    }

    public void setMolecule(Molecule molecule) throws AlignmentException {
        // The caller's molecule is cloned, and only the clone is cleaned to 3D. generate3Dopts
        // must therefore be set before this call to take effect.
        Molecule m = molecule.clone();
        removeAllMolecules();
        if (m.getDim() != 3) {
            Cleaner.clean(m, 3, generate3Dopts);
        }

        addMolecule(m, true, false);
        // From here on, molecule is the aligned copy of the only entry, not the argument.
        this.molecule = molecules.get(0).getAlignedMolecule();
    }

    /**
     * Returns quality of numerical integration. See {@link VolumeQuality} for details
     *
     * @return quality of numerical integration
     */
    public VolumeQuality getVolumeQuality() {
        return quality;
    }

    /**
     * see {@link #setP(double)}
     *
     * @param acceptNeighbour neighbour acceptance parameter
     */
    public void setAcceptNeighbour(int acceptNeighbour) {
        this.acceptNeighbour = acceptNeighbour;
    }

    /**
     * see {@link #setP(double)}
     *
     * @param acceptProduct product acceptance parameter
     */
    public void setAcceptProduct(int acceptProduct) {
        this.acceptProduct = acceptProduct;
    }

    /**
     * sets Gauss p property.
     *
     * @param p the Gauss p value
     */
    public void setP(double p) {
        this.p = p;
    }

    /**
     * Sets volume calculation type option.
     * See more info at {@link VolumeCalculationMode}
     *
     * @see VolumeCalculationMode
     * @param m as defined by enlisted options
     */
    public void setVolumeCalculationMode(VolumeCalculationMode m) {
        this.mode = m;
    }

    double getP() {
        return p;
    }

    int getAcceptProduct() {
        return acceptProduct;
    }

    int getAcceptNeighbour() {
        return acceptNeighbour;
    }

    int getSize() {
        NodeSum v = molecules.get(0).nodes;
        // A molecule without nodes reports size 0.
        if (v == null) {
            return 0;
        }
        return v.size();
    }

    /**
     * if the input molecule is not 3D, uses these options to generate its 3D coords
     *
     * @param generate3Dopts additional cleaning options
     */
    public void setGenerate3Dopts(String generate3Dopts) {
        this.generate3Dopts = generate3Dopts;
    }

    /**
     * Configures important settings based on quality resource
     *
     * @param s the quality of numerical integration
     * @see VolumeQuality
     */
    public void setVolumeQuality(VolumeQuality s) {
        quality = s;
        factory.setNodeType(s.getNode());
    }

    public void run() throws AlignmentException {
        AlignmentMolecule am = molecules.get(0);
        // Rigid molecules, and the AS_IN_INPUT mode, are only integrated with ring nodes disabled.
        // No conformational search is done.
        if (mode == VolumeCalculationMode.AS_IN_INPUT || am.isRigid()) {

            NodeSum v = molecules.get(0).nodes;
            v.updateGaussianProducts();
            v.setRingNodeEnabled(false);
            volume = v.integral();
            return;
        }

        // FAST is rejected here because it cannot drive geometry optimisation.
        if (!quality.isOptimizable())
            throw new AlignmentException("To swell or shrink the molecule select another VolumeQuality.");
        // A non-rigid entry is expected to be a FlexibleMolecule.
        FunctionOneFlexibleMol f = new FunctionOneFlexibleMol((FlexibleMolecule) am, stepLimit, timeLimit, 0, 0);
        if (mode == VolumeCalculationMode.MINIMIZE) f.setExpandVolume(false);
        if (mode == VolumeCalculationMode.MAXIMIZE) f.setExpandVolume(true);
        function = f;
        if (vis != null) {
            vis.setShowExtraNodes(true);
            vis.init(molecules, null);
            f.setVis(vis);
        }
        int c = 0;
        volume = -1;   // -1 marks that no result has been stored yet
        double my = 0;
        double[][] crdMy = null;
        // Runs tryCount optimisations. Every run after the first starts from randomised dihedrals.
        // If tryCount is zero or less, the volume stays -1.
        while (c++ < tryCount) {
            optimization();
            if (mode == VolumeCalculationMode.MAXIMIZE) f.setExpandVolume(false);   // the integral is taken with volume expansion off
            f.update();

            my = am.nodes.integral();
            // Expansion is switched back on for the next optimisation run.
            if (mode == VolumeCalculationMode.MAXIMIZE) f.setExpandVolume(true);

            // The first run always becomes the baseline and allocates the coordinate buffer that
            // later improvements overwrite.
            if (volume == -1) {
                volume = my;
                crdMy = MolGeom.arrayCopy(am.getAllCrd());
            }
            // Only a strict improvement in the requested direction replaces the stored volume and
            // coordinates.
            if ((mode == VolumeCalculationMode.MINIMIZE && my < volume) ||
                    (mode == VolumeCalculationMode.MAXIMIZE && my > volume)) {
                volume = my;
                MolGeom.arrayCopy(am.getAllCrd(), crdMy);
            }
            if (c < tryCount) {
                randomizeDihedrals(); //only get to new state if we are not at end
            }
        }
        // The best coordinates found are applied, not the ones from the last run.
        am.updateMyCoordinatesWith(crdMy);
    }

    /**
     * Requires setMolecule first. The grid is stored as a property of the aligned molecule.
     */
    void calcVolumeGrid() {
        NodeSum v = molecules.get(0).nodes;
        v.updateGaussianProducts();
        molecule.properties().set("VOLUMETRIC_DATA: allVolume", v.volData(-1));
    }

    public double getVolume() {
        return volume;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

}
