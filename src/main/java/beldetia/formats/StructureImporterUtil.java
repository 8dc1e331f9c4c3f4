/*
 * Implements StructureImporterIface by forwarding parseMRV text to MolImporter.parseMRV without
 * keeping state; the class is deprecated for removal.
 */
package beldetia.formats;

import beldetia.core.spi.StructureImporterIface;
import beldetia.struc.MDocument;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.IOException;

@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class StructureImporterUtil implements StructureImporterIface {

    public MDocument parseMRV(String text) throws IOException {
        return MolImporter.parseMRV(text);
    }
}
