/*
 * Supplies the format list as a stream: the fixed formats in declared order, followed by the
 * optional formats whose recognizer can be created. The probe runs lazily, when the returned
 * stream is consumed rather than when registry() is called, because filter only evaluates elements
 * as they are pulled.
 */
package beldetia.formats;

import java.util.stream.Stream;

class MFileFormatRegistry {

    /**
     * Each call builds a new stream and so probes the optional formats again. The fixed formats
     * always come first because Stream.concat keeps the order of its two inputs.
     */
    static Stream<MFileFormat> registry() {
        return Stream.concat(Stream.of(
                MFileFormat.MRV,
                MFileFormat.CXON,
                MFileFormat.CXSMILES,
                MFileFormat.CXSMARTS,
                MFileFormat.ABBREVGROUP,
                MFileFormat.CSMOL_OUT,
                MFileFormat.CSRXN_OUT,
                MFileFormat.CSSDF_OUT,
                MFileFormat.CSMDL_IN,
                MFileFormat.CSRDF,
                MFileFormat.MOL,
                MFileFormat.MOL_V2_OUT,
                MFileFormat.MOL_V3_OUT,
                MFileFormat.RXN,
                MFileFormat.RXN_V3_OUT,
                MFileFormat.SDF,
                MFileFormat.RDF,
                MFileFormat.SKC,
                MFileFormat.CDX,
                MFileFormat.CDXML,
                MFileFormat.CML,
                MFileFormat.SMILES,
                MFileFormat.SMARTS,
                MFileFormat.INCHI,
                MFileFormat.INCHIKEY,
                MFileFormat.PEPTIDE1_OUT,
                MFileFormat.PEPTIDE3_OUT,
                MFileFormat.PEPTIDE_IN,
                MFileFormat.RNA,
                MFileFormat.DNA,
                MFileFormat.MOL2,
                MFileFormat.SYBYLMOL,
                MFileFormat.PDB,
                MFileFormat.XYZ,
                MFileFormat.GAUSSIAN_CUBE,
                MFileFormat.GAUSSIAN_INPUT,
                MFileFormat.GAUSSIAN_INPUTZ,
                MFileFormat.GAUSSIAN_OUTPUT,
                MFileFormat.GZIP,
                MFileFormat.BASE64,
                MFileFormat.AWT_IMAGE,
                MFileFormat.JPEG,
                MFileFormat.PNG,
                MFileFormat.PDF,
                MFileFormat.SVG,
                MFileFormat.EPS,
                MFileFormat.TIFF,
                MFileFormat.MSBMP,
                MFileFormat.EMF,
                MFileFormat.POVRAY,
                MFileFormat.OSRA,
                MFileFormat.D2S,
                MFileFormat.FASTA,
                MFileFormat.FASTA_DNA,
                MFileFormat.FASTA_RNA,
                MFileFormat.FASTA_PEPTIDE,
                MFileFormat.ACCORD,
                MFileFormat.VMN
        ), optionalModules(
                MFileFormat.NAME,
                MFileFormat.CSV
        ));
    }

    private static Stream<MFileFormat> optionalModules(MFileFormat... formats) {
        // A format is kept when createRecognizer returns normally, even if it returns null. Any
        // Exception excludes the format, while an Error is not caught and propagates to whoever
        // consumes the stream.
        return Stream.of(formats).filter(f -> {
            try {
                // The created recognizer is discarded; the call serves only as the availability
                // test.
                f.createRecognizer();
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
