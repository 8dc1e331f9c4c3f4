/*
 * Exports documents as InChI and compares the ASCII text: the full identifier for the two-molecule
 * document, the effect of the FIXED_H parameter on alanine alone, and the error raised when a
 * context is built without a format.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class InChIExportTest {

    private static String export(DocumentExporterContext context, com.beldetia.noam.model.ChemicalDocument document)
        throws Exception {
        return new String(new DocumentExporter(context).export(document), StandardCharsets.US_ASCII);
    }

    @Test
    void writesTheInChIOfAllMoleculesWithChargesAndStereo() throws Exception {
        // the zwitterion of L-alanine normalises to the standard L-alanine layers, ethanol follows
        assertEquals("InChI=1S/C3H7NO2.C2H6O/c1-2(4)3(5)6;1-2-3/h2H,4H2,1H3,(H,5,6);3H,2H2,1H3/t2-;/m0./s1",
            export(DocumentExporterContext.builder().toInChI().build(), ExportDocuments.alanineAndEthanol()));
    }

    @Test
    void passesParametersToTheInChILibrary() throws Exception {
        // Only alanine is exported, so the formula layer holds C3H7NO2 alone.
        String inchi = export(DocumentExporterContext.builder().toInChI().withParameters(InChIParameter.FIXED_H).build(),
            documentOf(ExportDocuments.alanine()));
        // FixedH makes the identifier non-standard ("1" instead of "1S") and adds the fixed-H layer
        assertTrue(inchi.startsWith("InChI=1/C3H7NO2/"), inchi);
        assertTrue(inchi.contains("/f"), inchi);
    }

    @Test
    void refusesAContextWithoutFormat() {
        // build() throws IllegalStateException when no output format such as toInChI() was chosen
        // on the builder.
        assertThrows(IllegalStateException.class, () -> DocumentExporterContext.builder().build());
    }

    /**
     * Wraps one molecule in a new, untitled document from the default factory.
     */
    private static com.beldetia.noam.model.ChemicalDocument documentOf(com.beldetia.noam.model.Molecule molecule) {
        com.beldetia.noam.model.ChemicalDocument document =
            com.beldetia.noam.model.internal.DefaultComponentFactory.INSTANCE.createChemicalDocument();
        document.addMolecule(molecule);
        return document;
    }
}
