package beldetia.marvin.io.formats.smiles;

/**
 * Exports molecules as CXSMILES or CXSMARTS: SMILES or SMARTS with the extension block
 * (coordinates, labels, ...) after {@code |}.
 */
public class CxsmilesExport extends SmilesExport {

    @Override
    protected boolean isExtended() {
        return true;
    }
}
