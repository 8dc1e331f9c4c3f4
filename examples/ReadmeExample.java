import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads molecule files (format recognized) and writes all molecules as sdf, smiles and cml, the first as mol; then
 * prints each molecule's InChI and InChIKey and its round trips through mrv and cxon.
 */
public class ReadmeExample {
    public static void main(String[] args) throws Exception {
        List<Molecule> mols = new ArrayList<>();
        for (String in : args) {
            try (MolImporter mi = new MolImporter(in)) {
                for (Molecule m; (m = mi.read()) != null;) {
                    mols.add(m);
                }
                System.out.println(in + ": " + mi.getFormat() + ", " + mi.getRecordCount() + " molecules");
            }
        }
        for (String fmt : new String[] {"sdf", "smiles", "cml"}) {
            try (MolExporter me = new MolExporter("out." + fmt, fmt)) {
                for (Molecule m : mols) {
                    me.write(m);
                }
            }
        }
        if (!mols.isEmpty()) {
            System.out.print(MolExporter.exportToFormat(mols.get(0), "mol"));
        }
        for (Molecule m : mols) {
            System.out.println(MolExporter.exportToFormat(m, "inchi").trim() + "  "
                    + MolExporter.exportToFormat(m, "inchikey").trim());
            for (String fmt : new String[] {"mrv", "cxon"}) {
                Molecule back = MolImporter.importMol(MolExporter.exportToFormat(m, fmt));
                System.out.println(fmt + ": " + MolExporter.exportToFormat(m, "smiles").trim() + " -> "
                        + MolExporter.exportToFormat(back, "smiles").trim());
            }
        }
    }
}
