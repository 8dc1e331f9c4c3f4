package beldetia.marvin.io.formats.csv;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.formats.smiles.SmilesExport;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports molecules as a CSV table: the header line {@code SMILES,Name,<properties>} (the
 * properties of the first molecule) before the first row, then one row a molecule, the structure as
 * CXSMILES, so that coordinates (to two decimals) are kept. Properties that the first molecule
 * does not have are not written. Cells with a comma, quote or line end are quoted.
 */
public class CsvExport extends MolExportModule {

    private final SmilesExport smiles = new SmilesExport();
    private List<String> columns;

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        columns = null;
        smiles.open("cxsmiles:n");
        return super.open(fmtopts, ggp);
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        StringBuilder sb = new StringBuilder();
        if (columns == null) {
            columns = new ArrayList<>(mol.properties().getKeys());
            sb.append("SMILES,Name");
            for (String c : columns) {
                sb.append(',').append(cell(c));
            }
            sb.append('\n');
        }
        sb.append(cell(((String) smiles.convert(preconvert(mol))).trim()));
        sb.append(',').append(cell(mol.getName() == null ? "" : mol.getName()));
        for (String c : columns) {
            String v = mol.properties().getString(c);
            sb.append(',').append(cell(v == null ? "" : v));
        }
        return sb.append('\n').toString();
    }

    private static String cell(String s) {
        return s.matches("(?s).*[,\"\n\r].*") ? '"' + s.replace("\"", "\"\"") + '"' : s;
    }
}
