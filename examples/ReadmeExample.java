import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/** Reads molecule files (format recognized) and writes all molecules as mol, sdf, smiles and cml. */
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
        System.out.print(MolExporter.exportToFormat(mols.get(0), "mol"));
    }
}
