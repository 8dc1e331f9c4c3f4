/*
 * Imports a VMN structure into a NOAM chemical document, optionally with an AMN part. The input is
 * either a concatenation, where everything after the last "AMN:" marker is the AMN part, or plain
 * VMN, whose AMN part comes from a matching .amn file beside the source file or from the context's
 * companion content. The VMN text is parsed and walked with VMNModelBuildListener, which is handed
 * the new document and builds into it when the walk ends. Only after that is a non-empty AMN part
 * parsed, by an AMN importer built on that same document.
 */
package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.thomson.amn.AMNImporterFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;
import com.beldetia.noam.utils.IOUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.Optional;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class VMNImporter implements Importer {

    private static final String AMN_VMN_SEPARATOR = "AMN:";

    private final ParserFactory parserFactory;

    VMNImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String input, DocumentImporterContext context) {
        final NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        final ParseTreeWalker walker = new ParseTreeWalker();
        final VMNModelBuildListener listener = new VMNModelBuildListener(
                document,
                context.getComponentFactory(),
                context.getGraphicalFactory());
        final Parts parts;
        // Any occurrence of the marker counts, so input containing "AMN:" anywhere is split rather
        // than read as plain VMN.
        if (isConcatenated(input)) {
            parts = splitConcatenated(input);
        } else {
            parts = new Parts(input);
            final Optional<File> fileOpt = context.getSourceFile();
            // Without a source file the AMN part stays "" and the AMN step below is skipped; the
            // lambda can set the field because parts itself is final.
            fileOpt.ifPresent(file -> parts.amn = getAMNFromFile(file, context));
        }
        // The walk must finish before the AMN import, because the listener builds the document
        // only when the root rule exits.
        walker.walk(listener, parserFactory.getStartedParser(parts.vmn));
        // False for both null and empty, so a fallback that returns null also skips the AMN
        // import.
        if (parts.hasAmn()) {
            final Importer amnImporter = new AMNImporterFactory(document).getImporter();
            amnImporter.parse(parts.amn);
        }
        return document;
    }

    private boolean isConcatenated(String input) {
        return input.contains(AMN_VMN_SEPARATOR);
    }

    Parts splitConcatenated(String input) {
        // For "XYZAMN:abc", amnStart is 3, the AMN part is the text from index 7 ("abc") and the
        // VMN part is "XYZ"; earlier markers stay in the VMN part.
        final int amnStart = input.lastIndexOf(AMN_VMN_SEPARATOR);
        String amn = input.substring(amnStart + AMN_VMN_SEPARATOR.length());
        input = input.substring(0, amnStart);
        return new Parts(input, amn);
    }

    /**
     * Every ".vmn" in the absolute path becomes ".amn". If the path has no ".vmn", or reading that
     * file fails for any reason, the context's companion content is used instead.
     */
    private String getAMNFromFile(File file, DocumentImporterContext context) {
        try {
            final String path = file.getAbsolutePath();
            if (!path.contains(".vmn")) {
                return context.getCompanionFileContent();
            }
            // The bytes are decoded with the platform default charset.
            return new String(IOUtils.toByteArray(Paths.get(
                    path.replace(".vmn", ".amn")
            ).toUri()));
        } catch (Exception e) {
            return context.getCompanionFileContent();
        }
    }


    @Override
    public String getFormat() {
        return "vmn";
    }

    /**
     * A mutable holder so the AMN part can be filled in after construction; the one-argument
     * constructor means "no AMN yet".
     */
    static class Parts {
        String vmn;
        String amn;

        Parts(String vmn) {
            this.vmn = vmn;
            this.amn = "";
        }

        Parts(String vmn, String amn) {
            this.vmn = vmn;
            this.amn = amn;
        }

        boolean hasAmn() {
            return amn != null && !amn.isEmpty();
        }
    }


}
