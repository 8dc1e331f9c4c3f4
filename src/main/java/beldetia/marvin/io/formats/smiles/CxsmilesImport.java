package beldetia.marvin.io.formats.smiles;

/**
 * Imports CXSMILES and CXSMARTS strings: SMILES or SMARTS with the extension block (coordinates, labels, ...) after {@code |}.
 */
public class CxsmilesImport extends SmilesImport {

    public CxsmilesImport() {
        format = "cxsmiles";
    }
}
