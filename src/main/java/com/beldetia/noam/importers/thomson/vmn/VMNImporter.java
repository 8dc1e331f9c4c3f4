/*
 * Turns VMN text, optionally with AMN data, into a ChemicalDocument. The VMN part is walked with
 * VMNModelBuildListener, which fills the document. After that, any AMN part is parsed by an
 * importer built around that same document. Finally, NU extra properties on atoms are reset.
 */
package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.thomson.amn.AMNImporterFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.tools.model.ModelElementRetriever;
import com.beldetia.noam.parsers.ParserFactory;
import com.beldetia.noam.utils.IOUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.Optional;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class VMNImporter implements Importer {

    /**
     * Holds the two halves of one input. amn is empty rather than null when there is no AMN data,
     * and hasAmn() then makes parse skip the AMN pass.
     */
    static class Parts {
        String vmn;
        String amn;

        Parts(String vmn) {
            this.vmn = vmn;
            amn = "";
        }

        Parts(String vmn, String amn) {
            this.vmn = vmn;
            this.amn = amn;
        }

        boolean hasAmn() {
            return amn != null && !amn.isEmpty();
        }
    }

    private static final String AMN_VMN_SEPARATOR = "AMN:";
    private static final String NU_KEY = "NU";

    private final ParserFactory parserFactory;

    VMNImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        VMNModelBuildListener listener = new VMNModelBuildListener(document, context.getComponentFactory());

        Parts parts;
        if (isConcatenated(input)) {
            parts = splitConcatenated(input);
        } else {
            parts = new Parts(input);
            Optional<File> fileOpt = context.getSourceFile();
            // This runs only when the context gives a source file. Otherwise amn stays empty and
            // no AMN pass follows.
            fileOpt.ifPresent(file -> parts.amn = getAMNFromFile(file, context));
        }
        walker.walk(listener, parserFactory.getStartedParser(parts.vmn));

        if (parts.hasAmn()) {
            Importer amnImporter = new AMNImporterFactory(document).getImporter();
            amnImporter.parse(parts.amn);
        }

        // This runs last, after the VMN walk and any AMN parse have both written to the document.
        removeUnnecessaryExtraProperties(document);

        return document;
    }

    private void removeUnnecessaryExtraProperties(ChemicalDocument document) {
        // Each atom that already has an NU entry gets that key added again with a null value.
        // Atoms without one are not touched.
        new ModelElementRetriever().getAtomsOf(document).stream()
            .filter(atom -> document.getExtraProperties().get(atom, NU_KEY).isPresent())
            .forEach(atom -> document.getExtraProperties().add(atom, NU_KEY, null));
    }

    private boolean isConcatenated(String input) {
        return input.contains(AMN_VMN_SEPARATOR);
    }

    Parts splitConcatenated(String input) {
        // The input is split at the last separator, so "abcAMN:xyz" gives vmn "abc" and amn "xyz".
        // When nothing follows the separator, amn is empty and the AMN pass is skipped.
        int amnStart = input.lastIndexOf(AMN_VMN_SEPARATOR);
        String amn = input.substring(amnStart + AMN_VMN_SEPARATOR.length());
        input = input.substring(0, amnStart);
        return new Parts(input, amn);
    }

    // Reads the .amn file beside the .vmn file; falls back to the context's companion content,
    // also when the path has no ".vmn".
    private String getAMNFromFile(File file, DocumentImporterContext context) {
        try {
            String path = file.getAbsolutePath();
            if (!path.contains(".vmn")) {
                return context.getCompanionFileContent();
            }
            // String.replace swaps every ".vmn" in the path, so "/d/m.vmn" becomes "/d/m.amn". The
            // bytes are decoded with the platform default charset.
            return new String(IOUtils.toByteArray(Paths.get(path.replace(".vmn", ".amn")).toUri()));
        } catch (Exception e) {
            return context.getCompanionFileContent();
        }
    }

    @Override
    public String getFormat() {
        return "vmn";
    }
}
