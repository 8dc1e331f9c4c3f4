/*
 * Implements StructureExporterIface by forwarding each call unchanged to the matching static
 * MolExporter method, so callers holding only the interface reach the same export code. The class
 * keeps no state, adds no checks, and is deprecated for removal.
 */
package beldetia.formats;

import beldetia.core.spi.StructureExporterIface;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.IOException;

@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class StructureExporterUtil implements StructureExporterIface {
    public Object exportToObject(MDocument document, String fmt) throws IOException {
        return MolExporter.exportToObject(document, fmt);
    }

    /**
     * flags is passed straight through; its meaning is defined by MolExporter.
     */
    public String convertToString(MDocument document, String fmt, int flags) throws IOException {
        return MolExporter.convertToString(document, fmt, flags);
    }

    public String exportToFormat(MDocument document, String fmt) throws IOException {
        return MolExporter.exportToFormat(document, fmt);
    }

    public byte[] exportToBinFormat(MDocument document, String fmt) throws IOException {
        return MolExporter.exportToBinFormat(document, fmt);
    }

    public String exportToFormat(Molecule molecule, String fmt) throws IOException {
        return MolExporter.exportToFormat(molecule, fmt);
    }

    public byte[] exportToBinFormat(Molecule molecule, String fmt) throws IOException {
        return MolExporter.exportToBinFormat(molecule, fmt);
    }

    public Object exportToObject(Molecule molecule, String fmt) throws IOException {
        return MolExporter.exportToObject(molecule, fmt);
    }

    /**
     * The caller's MolExportModule is passed through with the whole array, leaving all conversion
     * to MolExporter.
     */
    public Object exportToObject(Molecule[] mols, String fmt, MolExportModule cv) throws IOException {
        return MolExporter.exportToObject(mols, fmt, cv);
    }
}
