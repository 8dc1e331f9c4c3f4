/*
 * Turns bytes, a file or a string into a NOAMChemicalDocument; each public overload ends in the
 * String overload, which parses and then runs the context's transformers. Parsing uses the
 * importer factory forced in the context when there is one. Otherwise it tries the static
 * recognition table in order and hands the input to the importer paired with the first parser that
 * recognizes it. SKC, CDX and VMN input, chosen by a forced factory or a file extension, is passed
 * as ByteArrayUtils' byte-array string instead of decoded text.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.importers.cambridgesoft.cdx.CDXImporterFactory;
import com.beldetia.noam.importers.beldetia.cxon.CXONImporterFactory;
import com.beldetia.noam.importers.beldetia.mrv.MRVImporterFactory;
import com.beldetia.noam.importers.daylight.smiles.SMILESImporterFactory;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.importers.mdl.skc.SKCImporterFactory;
import com.beldetia.noam.importers.mdl.v2.mol.MOLV2ImporterFactory;
import com.beldetia.noam.importers.mdl.v2.rgfile.RGFileImporterFactory;
import com.beldetia.noam.importers.thomson.vmn.VMNImporterFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdx.CDXParserFactory;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;
import com.beldetia.noam.parsers.beldetia.mrv.MRVParserFactory;
import com.beldetia.noam.parsers.daylight.smiles.SMILESParserFactory;
import com.beldetia.noam.parsers.mdl.mol.MOLParserFactory;
import com.beldetia.noam.parsers.mdl.rgfile.RGFileParserFactory;
import com.beldetia.noam.parsers.mdl.skc.SKCParserFactory;
import com.beldetia.noam.parsers.thomson.vmn.VMNParserFactory;
import com.beldetia.noam.utils.ByteArrayUtils;
import com.beldetia.noam.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.antlr.v4.runtime.misc.Pair;

public class DocumentImporter {

    /**
     * Ordered recognizer/importer pairs used when no format is forced. Query and InChI, which the
     * context builder can force, have no entry here, so those formats are read only when forced.
     */
    private static final List<Pair<ParserFactory, ImporterFactory>> recognitions = new LinkedList<>();

    static {
        // Insertion order is detection order: MRV is tried first and CXON last, so input that
        // several parsers accept goes to the earliest entry, and moving a line changes which
        // importer gets it.
        recognitions.add(new Pair<>(new MRVParserFactory(), new MRVImporterFactory()));
        recognitions.add(new Pair<>(new MOLParserFactory(), new MOLV2ImporterFactory()));
        recognitions.add(new Pair<>(new RGFileParserFactory(), new RGFileImporterFactory()));
        recognitions.add(new Pair<>(new CDXParserFactory(), new CDXImporterFactory()));
        recognitions.add(new Pair<>(new SKCParserFactory(), new SKCImporterFactory()));
        recognitions.add(new Pair<>(new VMNParserFactory(), new VMNImporterFactory()));
        recognitions.add(new Pair<>(new SMILESParserFactory(), new SMILESImporterFactory()));
        recognitions.add(new Pair<>(new CXONParserFactory(), new CXONImporterFactory()));
    }

    /**
     * True when the extension matches case-insensitively or the context already forces the SKC
     * importer. The byte-array overload passes an empty extension, so only the forced factory
     * counts there. The CDX and VMN checks below follow the same rule.
     */
    private boolean isSKC(final DocumentImporterContext context, final String ext) {
        final Optional<ImporterFactory> optionalImporterFactory = context.getImporterFactory();
        return ext.equalsIgnoreCase("skc")
                || (optionalImporterFactory.isPresent() && (optionalImporterFactory.get() instanceof SKCImporterFactory));
    }

    private boolean isCDX(final DocumentImporterContext context, final String ext) {
        Optional<ImporterFactory> optionalImporterFactory = context.getImporterFactory();
        return ext.equalsIgnoreCase("cdx")
                || (optionalImporterFactory.isPresent() && (optionalImporterFactory.get() instanceof CDXImporterFactory));
    }

    private boolean isVMN(final DocumentImporterContext context, final String ext) {
        final Optional<ImporterFactory> optionalImporterFactory = context.getImporterFactory();
        return ext.equalsIgnoreCase("vmn")
                || (optionalImporterFactory.isPresent() && (optionalImporterFactory.get() instanceof VMNImporterFactory));
    }

    /**
     * Without a forced SKC, CDX or VMN importer, the bytes are first decoded as text with the
     * platform default charset. A forced factory never yields UnknownFormatException, so in forced
     * mode there is no second attempt, and a FormatMismatchException from the first attempt
     * propagates.
     */
    public NOAMChemicalDocument importDocument(final byte[] input, final DocumentImporterContext context)
            throws FormatMismatchException, UnknownFormatException {
        NOAMChemicalDocument doc;
        if (!isSKC(context, "") && !isCDX(context, "") && !isVMN(context, "")) {
            try {
                doc = importDocument(new String(input), context);
            } catch (UnknownFormatException ex) {
                // The retry goes through recognition again, so a second miss reaches the caller as
                // UnknownFormatException; transformers run once, on whichever attempt succeeds.
                doc = importDocument(ByteArrayUtils.toByteArrayString(input), context);
            }
        } else {
            doc = importDocument(ByteArrayUtils.toByteArrayString(input), context);
        }
        return doc;
    }

    /**
     * The extension is the text after the last dot: "a.b.CDX" gives "CDX"; a name with no dot
     * yields the whole name because lastIndexOf returns -1 and the substring starts at 0.
     */
    public NOAMChemicalDocument importDocument(final File input, final DocumentImporterContext context) throws IOException {
        final String ext = input.getName().substring(input.getName().lastIndexOf('.') + 1);
        // The new context copies the factories, transformers, options and companion content and adds
        // the source file. Only the binary-format branches use it. The text branch below passes the
        // caller's context unchanged.
        DocumentImporterContext.DocumentImporterContextBuilder contextBuilder = DocumentImporterContext.builder()
                .withSourceFile(input)
                .withComponentFactory(context.getComponentFactory())
                .withGraphicalElementFactory(context.getGraphicalFactory())
                .withTransformers(context.getTransformers())
                .withOptions(context.getOptions())
                .withCompanionFileContent(context.getCompanionFileContent());
        // Checks run SKC, CDX, VMN, so a file named x.skc read with a context forced to CDX is
        // imported as SKC.
        if (isSKC(context, ext)) {
            contextBuilder.forcedToSKC();
        } else if (isCDX(context, ext)) {
            contextBuilder.forcedToCDX();
        } else if (isVMN(context, ext)) {
            contextBuilder.forcedToVMN();
        } else {
            // The whole file is decoded with the platform default charset and the caller's context
            // is used as is, so no source file is recorded and an UnknownFormatException is not
            // retried as a byte-array string.
            return importDocument(new String(IOUtils.toByteArray(input.toURI())), context);
        }
        // File bytes go through ByteArrayUtils as in the byte-array overload, with the rebuilt
        // context that carries the source file and the matching forced importer.
        return importDocument(ByteArrayUtils.toByteArrayString(IOUtils.toByteArray(input.toURI())), contextBuilder.build());
    }

    /**
     * Transformers run only after a successful parse, in list order, each given the same document
     * instance. Whatever transform returns is not used, so a transformer affects the result only
     * by changing that document.
     */
    public NOAMChemicalDocument importDocument(final String input, final DocumentImporterContext context)
            throws UnknownFormatException, FormatMismatchException {
        final NOAMChemicalDocument doc = importDocumentWithoutTransformers(input, context);

        context.getTransformers().forEach(transformer -> transformer.transform(doc));
        return doc;
    }

    private NOAMChemicalDocument importDocumentWithoutTransformers(final String input, final DocumentImporterContext context)
            throws UnknownFormatException, FormatMismatchException {
        final Optional<ImporterFactory> optionalImporterFactory = context.getImporterFactory();
        // A forced factory skips recognition entirely: any exception from getImporter or parse
        // becomes a FormatMismatchException, so this path never throws UnknownFormatException.
        if (optionalImporterFactory.isPresent()) {
            try {
                final Importer importer = optionalImporterFactory.get().getImporter();
                return importer.parse(input, context);
            } catch (Exception e) {
                throw new FormatMismatchException(e);
            }
        } else {
            // Once a parser recognizes the input, no later entry is tried even if its importer
            // then fails, and that importer's exceptions are not wrapped here.
            for (final Pair<ParserFactory, ImporterFactory> recognition : recognitions) {
                if (recognition.a.recognize(input)) {
                    return recognition.b.getImporter().parse(input, context);
                }
            }
            throw new UnknownFormatException();
        }
    }
}
