/*
 * Default methods that run MolImporter on a stream, passing this options object's toString() as
 * the option string; importMolAndClose returns the imported Molecule and closes the stream whether
 * the import succeeds or throws.
 */
package beldetia.formats;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Common interface of the custom import options objects.
 * 
 *
 */
@PublicApi
public interface ImportOptions {
    default MolImporter createImporter(InputStream inputStream) throws IOException   {
        return new MolImporter(inputStream, this.toString(), null);
    }
    
    default Molecule importMolAndClose(InputStream inputStream) throws IOException {
        Objects.requireNonNull(inputStream);
        try (InputStream stream = inputStream)  {
            return MolImporter.importMol(inputStream, this.toString(), null);
        }
    }
    
}
