package beldetia.sss.search;

/**
 * Helpers about molecule formats.
 */
public final class MoleculePropertiesUtil {

    private MoleculePropertiesUtil() {
    }

    /**
     * Tells whether a format is one of the SMILES family (SMILES, SMARTS and their extensions),
     * which writes a molecule on one line without coordinates. Format options after ':' are
     * ignored.
     * @param format the format name, e.g. "smiles", "cxsmarts:u"
     * @return whether it is a SMILES-like format
     */
    public static boolean isDaylightFormat(String format) {
        if (format == null) {
            return false;
        }
        String f = format.toLowerCase();
        int colon = f.indexOf(':');
        if (colon >= 0) {
            f = f.substring(0, colon);
        }
        return f.equals("smiles") || f.equals("smarts") || f.equals("cxsmiles") || f.equals("cxsmarts")
                || f.equals("smi");
    }
}
