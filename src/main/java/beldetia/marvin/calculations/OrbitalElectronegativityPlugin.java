/*
 * Computes sigma or pi orbital electronegativity for each atom through one Charge object that is
 * created with the plugin and reused. setParameters chooses the result types, the resonance mode
 * and the output precision. setInputMolecule hands the molecule to Charge, and run then fills it
 * with either major-resonance or plain values. Each per-atom getter maps the caller's index with
 * getAtomIndex before reading from Charge, and getResultMolecule writes formatted values of the
 * first result type as atom labels.
 */
package beldetia.marvin.calculations;

import beldetia.calculations.Charge;
import beldetia.license.LicenseHandler;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A plugin wrapper class for performing sigma and pi orbital electronegativity equalization calculations.
 *
 *
 */
@PublicAPI
public class OrbitalElectronegativityPlugin extends MajorMicrospeciesAccessorPlugin {

    /**
     * Allowed tokens of the "type" parameter; each token is checked against these before it is
     * stored.
     */
    private static String[] TYPE_RANGE = {"sigma", "pi"};

    private Charge oen=null;
    /**
     * Used unchanged when no "type" parameter is given.
     */
    private Object[] types = { "sigma" };
    private boolean resonance = false;

    public OrbitalElectronegativityPlugin() {
        oen = new Charge();
    }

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
        //calculation type setting
        String chtypes = params.getProperty("type");
        if ( chtypes!=null ) {
            StringTokenizer st = new StringTokenizer(chtypes,",");
            // Sized from countTokens, so "sigma, pi" gives two slots; i advances only when a token
            // is stored, which fills the slots in order.
            types = new Object[st.countTokens()];
            for ( int i=0; st.hasMoreTokens(); ) {
                String token = st.nextToken();
                // The tokenizer splits only on commas, so " pi" keeps its leading space until it
                // is stripped here, before checkType sees it.
                token = removeWhitespace(token);
                checkType(token,TYPE_RANGE);
                types[i++] = token;
            }
        }
        // A missing parameter yields false, because equalsIgnoreCase(null) is false, so this
        // overrides an earlier setTakeResonantStructures(true) call.
        resonance = "true".equalsIgnoreCase(params.getProperty("resonance"));
        String pr = params.getProperty("precision");
        setDoublePrecision(pr);
    }

    /**
     * Specifies if major resonance structure atomic electronegativities are calculated.
     * The atomic electronegativities can be acessed after the run method is called.
     */
    public void setTakeResonantStructures(boolean resonance) {
        this.resonance = resonance;
    }

    protected void setInputMolecule(Molecule mol) throws PluginException {
        oen.setMolecule(mol);
    }

    public boolean run() throws PluginException {
        checkLicense();
        // Both branches keep their results inside oen, where the getters read them, so run must
        // follow setInputMolecule.
        if (resonance) {
            oen.calcMajorResonanceCharge();
        }
        else {
            oen.calcCharges();
        }
        // Success is the negated critical error flag, which getErrorMessage also reads.
        return !oen.getCriticalErrorFlag();
    }

    @Override
    public String getErrorMessage() {
        if (oen.getCriticalErrorFlag()) {
            return "Inconsistent molecular structure.";
        }
        return "";
    }

    public double getSigmaOEN(int index) {
        index = getAtomIndex(index);
        // A -1 from getAtomIndex means the index has no atom in the calculated molecule, and it is
        // reported as NaN rather than as an exception.
        if ( index == -1 ) {
            return Double.NaN;
        }

        return oen.getSigmaOEN(index);
    }

    public double getPiOEN(int index) {
        index = getAtomIndex(index);
        if ( index == -1 ) {
            return Double.NaN;
        }

        return oen.getPiOEN(index);
    }

    public Object[] getResultTypes() {
        return types;
    }

    public int getResultDomain(Object type) {
        return ATOM;
    }

    @Override
    public int getResultCount(Object type) {
        return getAtomCount();
    }

    public String getTypeString(Object type) {
        String typestr = type.toString().toLowerCase();
        if ( typestr.equals("sigma") ) {
            return "Sigma orbital electronegativity";
        } else if ( typestr.equals("pi") ) {
            return "Pi orbital electronegativity";
        }
        else {
            // Any other type comes back as its own string.
            return type.toString();
        }
    }

    public Object getResult(Object type, int index) throws PluginException {
        String typestr = type.toString().toLowerCase();
        if ( typestr.equals("sigma") ) {
            return Double.valueOf(getSigmaOEN(index));
        } else if ( typestr.equals("pi") ) {
            return Double.valueOf(getPiOEN(index));
        } else {
            throw new PluginException("Unknown type: "+type);
        }
    }

    public String getResultAsString(Object type, int index, Object result) throws PluginException {
        if ( !(result instanceof Double) ) {
            throw new PluginException("Result is not a Double object: "+result);
        }
        double x = ((Double)result).doubleValue();
        // A NaN from an unmapped atom becomes an empty label.
        String str = Double.isNaN(x) ? "" : format(x);
        index = getAtomIndex(index);
        return str;
    }

    public Molecule getResultMolecule() throws PluginException {
        Molecule mol = getDisplayMolecule();
        // Only the first requested type labels the atoms, and the loop sets each atom's label
        // once, from the last index down to 0.
        Object type = types[0];
        for ( int i=mol.getAtomCount()-1; i>=0; --i ) {
            Object result = getResult(type,i);
            String label = getResultAsString(type,i,result);
            mol.getAtom(i).setExtraLabel(label);
        }
        return mol;
    }

}
