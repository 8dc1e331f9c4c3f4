package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.IOException;

public interface TextImporter extends ImportOptions {

    /**
     * Imports a molecule string.
     *
     * @param moldata the molecule string.
     * @return the imported molecule.
     * @throws IOException
     */
    default Molecule importMol(String moldata) throws IOException {
        // toString() supplies the format string passed to MolImporter.
        return MolImporter.importMol(moldata, this.toString());
    }

}
