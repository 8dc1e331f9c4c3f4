package beldetia.marvin.io.formats.name;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.naming.n2s.N2SOptions;
import beldetia.naming.n2s.NameToStructure;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Imports chemical names, one a line, through {@link NameToStructure}. A name that cannot be converted is reported
 * as a {@link beldetia.naming.NameFormatException}.
 */
public class NameImport extends MolImportModule {
    private MolInputStream mis;

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
    }

    @Override
    public Molecule createMol() {
        return new Molecule();
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        String line;
        do {
            line = mis.readLine();
            if (line == null) {
                return false;
            }
        } while (line.trim().isEmpty());
        Molecule res = NameToStructure.importName(line.trim(), new N2SOptions(), "");
        res.clonecopy(mol);
        return true;
    }
}
