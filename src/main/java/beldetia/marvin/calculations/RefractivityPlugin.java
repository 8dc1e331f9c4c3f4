/*
 * Computes molecular refractivity and per-atom refractivity increments through one Refractivity
 * object created with the plugin. setParameters always rebuilds the type list, defaulting to the
 * molecular value, and reads whether hydrogen increments are shown. checkMolecule rejects
 * reactions and R-grouped molecules, and standardize prepares the molecule before setInputMolecule
 * passes it on. After run, getResult dispatches each type to a getter. getResultMolecule writes
 * atom labels or molecule properties and keeps a clone in om, which the hydrogen lookup later
 * reads.
 */
package beldetia.marvin.calculations;

import beldetia.calculations.Refractivity;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.PluginException;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * RefractivityPlugin Class - A plugin wrapper class for performing refractivity calculations.
 * <p>
 *
 */
@PublicAPI
public class RefractivityPlugin extends CalculatorPlugin {

    private static String[] TYPE_RANGE = {"refractivity", "increments", "inch"};
    private Object[] types = { "refractivity"};
    private Refractivity refractivity=null;
    /**
     * When set, increment labels also show the hydrogen increment in parentheses.
     */
    private boolean inch=false;
    /**
     * Set only by getResultMolecule; getParentHeavyAtom reads hydrogens and their bonds from it.
     */
    private Molecule om;

    public RefractivityPlugin() {
        refractivity = new Refractivity();
    }

    public String getProductName() {
        return "Refractivity Plugin";
    }

    @Override
    public void setParameters(Properties params) throws PluginException {
        //calculation type setting
        String chtypes = params.getProperty("type");
        // A missing "type" resets types to the single molecular result instead of keeping the
        // earlier list.
        if ( chtypes == null )
            chtypes = "refractivity";
        chtypes = chtypes.toLowerCase();

        StringTokenizer st = new StringTokenizer(chtypes,",");
        types = new String[st.countTokens()];
        for ( int i=0; st.hasMoreTokens(); ) {
            String token = st.nextToken().toLowerCase();
            checkType(token,TYPE_RANGE);
            types[i++] = token;
        }
        // Either "inch" or "implh" set to true turns the flag on; if both properties are missing,
        // the flag is off.
        inch = "true".equalsIgnoreCase(params.getProperty("inch")) || "true".equalsIgnoreCase(params.getProperty("implh"));
        String pr = params.getProperty("precision");
        setDoublePrecision(pr);
    }

    @Override
    public void checkMolecule(Molecule mol) throws PluginException {
        super.checkMolecule(mol);
        if (mol.isReaction()) {
            throw new PluginException("Calculation is not defined for reactions.");
        }
        if (isRgrouped(mol)) {
            throw new PluginException("Calculation is not defined for molecules with R-groups.");
        }
    }

    protected void setInputMolecule(Molecule mol) throws PluginException {
        refractivity.setMolecule(mol);
    }

    public boolean run() throws PluginException {
        checkLicense();
        refractivity.calcAtomicRefrac();
        return !refractivity.getCriticalErrorFlag();
    }

    @Override
    public String getErrorMessage() {
        if (refractivity.getCriticalErrorFlag()) {
            return "Inconsistent molecular structure.";
        }
        return "";
    }

    /**
     * Returns the refractivity of the molecule.
     *
     * @return the refractivity of a molecule.
     */
    public double getRefractivity() {
        return refractivity.getRefractivity();
    }

    /**
     * Returns the refractivity increment (the contribution by the atoms' heavy environments)
     * of an atom or a hydrogen atom.
     * <p>
     * @param index Atom index. The atom index's range is [0..number_of_the_heavy_atoms_in_the_original_mollecule-1] or
     * [number_of_the_heavy_atoms_in_the_original_mollecule .. number_of_the_atoms_in_the_original_mollecule-1] for hydrogen atoms.
     * @return the refractivity increment of an atom or hydrogen.
     */
    public double getRefractivityIncrement(int index) {
        index = getAtomIndex(index);
        if (index == -1) {
            return Double.NaN;
        }
        // Mapped indexes at or past the calculated molecule's atom count are treated as hydrogens.
        int omolAtCount = refractivity.getMolecule().getAtomCount();
        if (index >= omolAtCount) {
            getParentHeavyAtom(index);
            // A hydrogen's own increment is taken as the hydrogen increment of the heavy atom it
            // is bonded to, found in om.
            return getRefractivityHIncrement(getParentHeavyAtom(index));
        }
        // Slot 1 of the increment array holds the heavy-environment contribution, and slot 2, read
        // by getRefractivityHIncrement, holds the hydrogen contribution.
        return refractivity.getAtomRefracIncrement(index)[1];
    }

    private int getParentHeavyAtom(int Hindex) {
        MolAtom hydrogen = om.getAtom(Hindex);
        // Uses the hydrogen's first bond, so the hydrogen must have at least one bond in om.
        MolAtom heavy = hydrogen.getBond(0).getOtherAtom(hydrogen);
        return om.indexOf(heavy);
    }

    /**
     * Returns the corresponding hydrogen atom's refractivity increment attributed to the heavy atom
     * of an atom or the atom's sum hydrogen increment.
     * <p>
     * @param index Atom index. The atom index's range is [0..number_of_the_atoms_in_the_original_mollecule-1].
     * @return the corresponding hydrogen atom's refractivity increment attributed to the heavy atom.
     */
    public double getRefractivityHIncrement(int index) {
        index = getAtomIndex(index);
        if (index == -1) {
            return Double.NaN;
        }
        return refractivity.getAtomRefracIncrement(index)[2];
    }

    public Object[] getResultTypes() {
        return types;
    }

    public String getTypeString(Object type) {
        String typestr = type.toString();
        if ( typestr.equalsIgnoreCase("refractivity") ) {
            return "Refractivity";
        } else {
            return typestr;
        }
    }

    public int getResultDomain(Object type) {
        String typestr = type.toString().toLowerCase();
        // Only the whole-molecule refractivity is a MOLECULE result; "increments", "inch" and any
        // other type count as per-atom.
        if ( typestr.equals("refractivity")) {
            return MOLECULE;
        } else {
            return ATOM;
        }
    }

    @Override
    public int getResultCount(Object type) {
        String typestr = type.toString().toLowerCase();
        if ( typestr.equals("refractivity") ) {
            return 1;
        } else {
            return getAtomCount();
        }
    }

    public Object getResult(Object type, int index) throws PluginException {
        String typestr = type.toString().toLowerCase();
        if ( typestr.equals("refractivity") ) {
            return Double.valueOf(getRefractivity());
        } else if ( typestr.equals("increments") ) {
            return Double.valueOf(getRefractivityIncrement(index));
        } else if ( typestr.equals("inch") || typestr.equals("implh") ) {
            return Double.valueOf(getRefractivityHIncrement(index));
        } else {
            throw new PluginException("Unknown type: "+typestr);
        }
    }

    public String getResultAsString(Object type, int index, Object result) throws PluginException {
        String typestr = type.toString().toLowerCase();
        if ( typestr.equalsIgnoreCase("increments") ) {
            // Increments are read again from refractivity by mapped index, so the passed result is
            // not used on this branch.
            int idx = getAtomIndex(index);
            if ( idx==-1 ) {
                return "";
            }
            double[] x = refractivity.getAtomRefracIncrement(idx);
            // With inch on, a heavy increment a and a hydrogen increment b that is nonzero and not
            // NaN give the label "a (b)"; otherwise the label is just a.
            if ( inch && x[2]!=0.0 && !Double.isNaN(x[2]) ) {
                return format(x[1])+" ("+format(x[2])+")";
            } else {
                return format(x[1]);
            }
        } else {
            if ( !(result instanceof Double) ) {
                throw new PluginException("Result is not a Double object: "+result);
            }
            double x = ((Double)result).doubleValue();
            // A zero or NaN hydrogen increment gives an empty label, so atoms without a hydrogen
            // contribution show nothing.
            if ( (x==0.0 || Double.isNaN(x)) && (typestr.equalsIgnoreCase("inch") || typestr.equals("implh")) ) {
                return "";
            } else {
                return format(x);
            }
        }
    }

    public Molecule getResultMolecule() throws PluginException {
        Molecule mol = getDisplayMolecule();
        for ( int t=0; t<types.length; ++t ) {
            Object type = types[t];
            if ( getResultDomain(type)==ATOM ) {
                // Read before hydrogens are restored, so the loop covers only the atoms the
                // display molecule had beforehand.
                int atomCount = mol.getAtomCount();
                if (keepHydrogens) {
                    restoreExplicitHydrogens(mol);
                }
                for ( int i=atomCount-1; i>=0; --i ) {
                    Object result = getResult(type,i);
                    String label = getResultAsString(type,i,result);
                    // Each atom's label is passed together with its hydrogen increment to
                    // arrangeHydrogenIncerments.
                    arrangeHydrogenIncerments(mol, i, label, getRefractivityHIncrement(i));
                }
            } else {
                Object result = getResult(type,0);
                // Molecule-level values are stored as a property named after the type, using index
                // 0.
                mol.setProperty(type.toString(), getResultAsString(type,0,result));
            }
        }
        // Runs after all types are written, so om holds the finished result molecule, after
        // restoreExplicitHydrogens when keepHydrogens is set.
        storeResultMolecule(mol);
        return mol;
    }

    private void storeResultMolecule(Molecule mol) {
        om = mol.cloneMoleculeWithDocument();
    }

    @Override
    public void standardize(Molecule mol) {
        // Sgroups are ungrouped, explicit hydrogens are made implicit and wiggly bonds are set
        // before the base standardization runs.
        mol.ungroupSgroups();
        Hydrogenize.convertExplicitHToImplicit(mol, 49151);
        CleanUtil.setCTWigglyBond(mol);
        super.standardize(mol);
    }

}
