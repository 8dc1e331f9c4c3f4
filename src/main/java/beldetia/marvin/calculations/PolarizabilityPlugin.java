package beldetia.marvin.calculations;

import beldetia.calculations.AtomPolarizability;
import beldetia.calculations.CriticalErrorCalculation;
import beldetia.calculations.MolPolarizability;
import beldetia.calculations.TholePolarizability;
import beldetia.license.LicenseHandler;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * PolarizabilityPlugin Class - A plugin wrapper class for performing
 * polarizability calculations.
 *
 */
@PublicAPI
public class PolarizabilityPlugin extends MajorMicrospeciesAccessorPlugin {

    private TholePolarizability tpol = null;
    private AtomPolarizability atomPolarizability = null;
    private boolean geom3D = false;
    /**
     * The a(xx), a(yy) and a(zz) types read the principal tensor components, which only the 3D
     * TholePolarizability calculation provides.
     */
    private static String[] TYPE_RANGE = {"molecular", "atomic", "a(xx)", "a(yy)", "a(zz)"};

    private Object[] types = { "atomic", "molecular" };
    private boolean criticalError = false;

    @Override
    public boolean isLicensed() {
        return LicenseHandler.getInstance().isLicensed(getProductName(), licenseEnvironment);
    }

    public String getProductName() {
        return "Charge Plugin Group";
    }


    @Override
    public void setParameters(Properties params) throws PluginException {
        super.setParameters(params);
        // Both spellings "geom3D" and "geom3d" are accepted.
        geom3D = "true".equalsIgnoreCase(params.getProperty("geom3D")) || "true".equalsIgnoreCase(params.getProperty("geom3d"));

        //calculation type setting
        String chtypes = params.getProperty("type");
        // thole=true overrides any "type" setting and forces 3D mode, because the tensor component
        // types need tpol.
        if (params.getProperty("thole") != null && params.getProperty("thole").equalsIgnoreCase("true")) {
            chtypes = "molecular,a(xx),a(yy),a(zz)";
            geom3D = true;
        }
        if ( chtypes != null ) {
            StringTokenizer st = new StringTokenizer(chtypes, ",");
            types = new Object[st.countTokens()];
            for (int i = 0; st.hasMoreTokens();) {
                // Tokens are lowercased, so type names are case-insensitive.
                String token = st.nextToken().toLowerCase();
                checkType(token, TYPE_RANGE);
                types[i++] = token;
            }
        }

        String pr = params.getProperty("precision");
	setDoublePrecision(pr);
    }

    /**
     * Sets whether or not 3D atomic coordinates is taken into account.
     */
    public void setGeom3D(boolean geom3D) {
        this.geom3D = geom3D;
    }

    @Override
    public void checkMolecule(Molecule mol) throws PluginException {
        super.checkMolecule(mol);
        if (isRgrouped(mol)) {
            throw new PluginException("Calculation result is not defined for molecules with R-groups.");
        }
    }

    /**
     * The geom3D value at input time decides which calculator is set up, so setGeom3D must be
     * called before the molecule is given. tpol is reused across molecules, while
     * AtomPolarizability is rebuilt for each one.
     */
    protected void setInputMolecule(Molecule mol) throws PluginException {
        if (geom3D) {
            if ( tpol == null ) {
                tpol = new TholePolarizability();
            }
            tpol.setMolecule(mol);
        }
        atomPolarizability = new AtomPolarizability(mol);
    }

    public boolean run() throws PluginException {
        checkLicense();
        if (geom3D) {
            // 3D mode computes the whole tensor here.
            tpol.calcPolTensor();
            return !tpol.getCriticalErrorFlag();
        } else {
            // 2D mode only checks structural consistency here. Atomic values are computed on
            // demand by atomPolarizability.
            criticalError = CriticalErrorCalculation.calculate(atomPolarizability.getMolecule());
            return !criticalError;
        }
    }

    @Override
    public String getErrorMessage() {
        // The error source follows the mode chosen at input time.
        if (geom3D) {
            if (tpol.getCriticalErrorFlag()) {
                return "Inconsistent molecular structure.";
            }
        } else if (criticalError) {
            return "Inconsistent molecular structure.";
        }
        return "";
    }

    /**
     * Returns an atom's polarizability defined with respect to the reduced form of the molecule.
     *
     * @param index Atom index. The atom index's range is [0..number_of_the_heavy_atoms_in_the_original_molecule-1] .
     * @return the atom's polarizability defined with respect to the reduced form of the molecule.
     */
    public double getPolarizability(int index) {
        index = getAtomIndex(index);
        if (index == -1) {
            return Double.NaN;
        }

        return atomPolarizability.calculate(index);
    }

    /**
     * Returns the polarizability of a hydrogen atom bonded to an atom with a specific index.
     *
     * @param index Atom index. The atom index's range is [0..number_of_the_heavy_atoms_in_the_original_molecule-1] .
     * @return the polarizability of a hydrogen atom bonded to an atom with a specific index.
     */
    public double getHPolarizability(int index) {
        index = getAtomIndex(index);
        if (index == -1) {
            return Double.NaN;
        }

        Molecule mol = atomPolarizability.getMolecule();
        int hcount = mol.getAtom(index).getImplicitHcount();
        if (hcount == 0) {
            return 0.0;
        }

        // The value at index atomCount is scaled by the implicit hydrogen count, so 3 implicit
        // hydrogens give three times that value.
        return hcount * atomPolarizability.calculate(mol.getAtomCount());
    }

    /**
     * Returns the whole molecule's polarizability defined with respect to the reduced form of the molecule.
     *
     * @return the whole molecule's polarizability defined with respect to the reduced form of the molecule.
     */
    public double getMolPolarizability() {
        // 3D mode reports the average tensor component. 2D mode derives the value from the atomic
        // polarizabilities.
        return geom3D ? tpol.getAveragePolComp() : MolPolarizability.calculate(atomPolarizability).doubleValue();
    }

    /**
     * Returns the average polarizability component of the molecule.
     *
     * @return the average polarizability component of the molecule.
     */
    public double getAveragePolarizabilityComponent() {
        // This requires 3D mode, because tpol is only created when geom3D was set before the input
        // molecule.
        return tpol.getAveragePolComp();
    }

    /**
     * Returns the three principal components of the molecular polarizability tensor as a one-dimensional array (xx, yy, zz).
     *
     * @return the three principal components of the molecular polarizability tensor as a one-dimensional array (xx, yy, zz).
     */
    public double[] getPrincipalPolarizabilityComponents() {
        // Index order is xx, yy, zz, matching the a(xx), a(yy) and a(zz) result types. This
        // requires 3D mode.
        return tpol.getPrincipalPolComp();
    }

    public Object[] getResultTypes() {
        return types;
    }

    /**
     * Domain 1 means per-atom and 2 means whole molecule. Every type except "atomic" is molecular.
     */
    public int getResultDomain(Object type) {
        String typestr = type.toString().toLowerCase();
        return typestr.equals("atomic") ? ATOM : MOLECULE;
    }

    @Override
    public int getResultCount(Object type) {
        String typestr = type.toString().toLowerCase();
        return typestr.equals("atomic") ? getAtomCount() : 1;
    }

    public Object getResult(Object type, int index) throws PluginException {
        String typestr = type.toString().toLowerCase();
        if (typestr.equals("atomic")) {
            return Double.valueOf(getPolarizability(index));
        } else if (typestr.equals("implh")) {
            return Double.valueOf(getHPolarizability(index));
        } else if (typestr.equals("molecular")) {
            return Double.valueOf(getMolPolarizability());
        } else if (typestr.equals("a(xx)")) {
            return Double.valueOf(getPrincipalPolarizabilityComponents()[0]);
        } else if (typestr.equals("a(yy)")) {
            return Double.valueOf(getPrincipalPolarizabilityComponents()[1]);
        } else if (typestr.equals("a(zz)")) {
            return Double.valueOf(getPrincipalPolarizabilityComponents()[2]);
        } else {
            throw new PluginException("Invalid type: " + typestr);
        }
    }

    public String getResultAsString(Object type, int index, Object result) throws PluginException {
        if (!(result instanceof Double)) {
            throw new PluginException("Result is not a Double object: "+result);
        }
        double x = ((Double)result).doubleValue();
        return format(x);
    }

    public beldetia.struc.Molecule getResultMolecule() throws PluginException {
        Molecule mol = getDisplayMolecule();
        for (int t = 0; t < types.length; t++) {
            Object type = types[t];
            if (getResultDomain(type) == ATOM) {
                for (int i = mol.getAtomCount()-1; i >= 0; i--) {
                    Object result = getResult(type, i);
                    String label = getResultAsString(type, i, result);
                    mol.getAtom(i).setExtraLabel(label);
                }
            } else {
                // Molecular results ignore the index. They are stored as a molecule property keyed
                // by the type name.
                Object result = getResult(type, 0);
                mol.setProperty(type.toString(), getResultAsString(type, 0, result));
            }
        }
        return mol;
    }

}
