package beldetia.sss.screen;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.sss.search.extended.util.MolHandlerBase;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * This class realizes a (simple) configuration dataset which can be stored in different indexing
 * frameworks. A list of molecules is stored in this configuration, so during read time the
 * configuration may be deserialized back.
 *
 */

@PublicApi
public final class StrucFPConfig {

    /**
     * list of molecules (path keys; either SMILES or SMARTS)
     */
    private List<Molecule> molecules=null;
    /**
     * list of molecules as a string (path keys; either SMILES or SMARTS)
     */
    private List<String> molStrings=null;
    
    /**
     * This selects whether key strings are read as SMARTS queries or as plain molecules. It is
     * serialized as the first section, "smartsMode=true" or "smartsMode=false".
     */
    private boolean smartsMode;

    /**
     * The separator splits the serialized form into sections, so no key string may contain it.
     */
    private static final String SEPARATOR = "<#*%*#>";
    
    /**
     * It returns the list of molecule keys
     *
     * @return the list of keys
     */
    public List<Molecule> getMolecules() {
        // This returns the live list, not a copy. It is null until parseConfig, setMolStrings or
        // readMolecules has run.
        return this.molecules;
    }
    
    /**
     * Each entry is the source text for the molecule at the same index in getMolecules(), and
     * these strings are what getConfig() writes out.
     */
    public List<String> getMolStrings() {
      return this.molStrings;
  }
    
    public boolean getSmartsMode() {
        return this.smartsMode;
    }
    
    /**
     * Parses the structure indexing configuration data from string form.
     * After calling this method (if successful), getMolecules() and
     * getSmartsMode() return the configuration information
     * specified.
     *
     * @param config configuration string to use (obtained using getConfig()
     * previously)
     * @throws MolFormatException if any chemical structure cannot be instantiated
     */
    public void parseConfig(String config) throws MolFormatException {
        this.molStrings = new ArrayList<>();
        this.molecules = new ArrayList<>();
        this.smartsMode = false;
        if (config == null) {
            return;
        }
        // Escaping the '*' characters makes the regex match the separator literally. split also
        // drops trailing empty sections.
        String[] tokens = config.split(SEPARATOR.replaceAll("\\*", "\\\\*"));
        String settings = tokens[0];
        // Each settings entry must be key=value, and an entry without a value makes the second
        // nextToken() throw NoSuchElementException. Entries are applied in order and any key other
        // than smartsMode sets the mode to false, so the last entry decides.
        StringTokenizer st = new StringTokenizer(settings, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(token, "=");
            String key = st2.nextToken();
            String value = st2.nextToken();
            if (key.equals("smartsMode")) {
                if (value.equals("true")) {
                    this.smartsMode = true;
                } else {
                    this.smartsMode = false;
                }
            } else {
                this.smartsMode = false;
            }
        }

        // Sections after the settings are key strings, imported with the mode just parsed. The
        // lists were reset first, so a MolFormatException leaves them partly filled.
        for (int x = 1; x < tokens.length; x++) {
            String token = tokens[x];
            molStrings.add(token);
            molecules.add(MolHandlerBase.importMol(token, this.smartsMode));
        }
    }

    /**
     * Obtains the current structure indexing configuration data in string form.
     * The smartsMode and molecules attributes are serialized.
     *
     * @return string representation of the current settings
     */
    
    public String getConfig() {
        StringBuilder result = new StringBuilder();
        result.append("smartsMode=");
        result.append(this.smartsMode);
        // The output is "smartsMode=<bool>" followed by the separator and one string per key,
        // which is the form parseConfig reads back. It throws NullPointerException if no key list
        // has been set yet.
        for (int x = 0; x < molStrings.size(); x++) {
            result.append(SEPARATOR);
            result.append(molStrings.get(x));
        }
        return result.toString();
    }

    /**
     * Sets the molecule strings and imports the corresponding molecules.
     * @param strings molecule strings to use as keys
     * @param smartsMode true, if the strings are in SMARTS format
     * @throws MolFormatException if any chemical structure cannot be instantiated
     */
    public void setMolStrings(List<String> strings, boolean smartsMode) throws MolFormatException {
        this.molecules = new ArrayList<>();
        this.molStrings = new ArrayList<>();
        this.smartsMode = smartsMode;
        // Each string is imported before either list grows, so a failing import leaves the two
        // lists of equal length.
        for(int x=0;x<strings.size();x++) {
            String molString = strings.get(x);
            Molecule mol = MolHandlerBase.importMol(molString, smartsMode);
            this.molecules.add(mol);
            this.molStrings.add(molString);
        }
    }
    /**
     * Reads the molecules contained in the input stream
     *
     * @param input input stream
     * @param smartsMode true, if SMARTS mode is turned on (i.e., input contains molecules in SMARTS format).
     * @throws IOException when input reading fails. 
     */
    public void readMolecules(InputStream input, boolean smartsMode) throws IOException {
        this.molecules = new ArrayList<>();
        this.molStrings = new ArrayList<>();
        this.smartsMode = smartsMode;
        try (MolInputStream mis = new MolInputStream(input)) {
            try (MolImporter molimp = new MolImporter(mis)) {
                molimp.setQueryMode(smartsMode);
                Molecule mol;
                while ((mol = molimp.read()) != null) {
                    this.molecules.add(mol);
                    // This keeps the grabbed source text of each molecule beside it, so
                    // getConfig() can serialize the keys.
                    this.molStrings.add(molimp.getGrabbedMoleculeString());
                }
            }
        } 
    }
    
    /**
     * It returns the number of keys
     *
     * @return number of keys (i.e., bits)
     */
    public int getNumberOfKeys() {
        return molecules.size();
    }
    
    /**
     * It returns the number of integer values we need in order to represent
     * the structural fingerprint bits
     *
     * @return number of integers needed
     */    
    public int getNumberOfIntegersNeeded() {
        int count = getNumberOfKeys();
        // Keys are one bit each, packed 32 to an int: 33 keys need 2 ints, 32 need 1, and none
        // need 0.
        return (int) Math.ceil(count / 32.0);
    }
}
