package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class RecognizingImporter extends AbstractImporter implements ImportOptions, TextImporter, BinaryImporter {


    /**
     * Imports a molecule string by file format autorecognition.
     *
     * @param moldata the molecule string.
     * @return the imported molecule.
     * @throws IOException
     */
    @Override
    public Molecule importMol(String moldata) throws IOException {
        return MolImporter.importMol(moldata);
    }

    @Override
    public Molecule importMolAndClose(InputStream inputStream) throws IOException {
        // Rejects null before try-with-resources, which would skip closing a null resource.
        Objects.requireNonNull(inputStream);
        // The caller's stream is closed even when the import throws.
        try (InputStream stream = inputStream) {
            // Null format and encoding ask for autorecognition, as in importMol(String).
            return MolImporter.importMol(inputStream, null, null);
        }
    }
}
