package com.beldetia.noam.connector.explore;

import beldetia.formats.MolFormatException;
import beldetia.struc.MDocument;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.importers.transformers.AttachedDataToEnhancedStereo;
import com.beldetia.noam.importers.transformers.BracketMergingTransformer;
import com.beldetia.noam.importers.transformers.DataSGroupLoweringTransformer;
import com.beldetia.noam.importers.transformers.DefaultFillColorOfGraphicalObjects;
import com.beldetia.noam.importers.transformers.DefaultLineColorOfGraphicalObjects;
import com.beldetia.noam.importers.transformers.SuperatomSGroupLoweringTransformer;
import com.beldetia.noam.importers.transformers.WrongDataUnchainingTransformer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Importer of various document formats to NOAM {@link NOAMChemicalDocument} via {@link DocumentImporter}
 * and then converting it to BeldeTia Marvin {@link MDocument}.
 */
public class NOAMImporter {

    private final DocumentImporter importer;
    private final DocumentConverter converter;

    /**
     * Each importer owns its own DocumentImporter and DocumentConverter instance.
     */
    public NOAMImporter() {
        this.importer = new DocumentImporter();
        this.converter = new DocumentConverter();
    }

    /**
     * Loads, then converts a document from a supported file format into a BeldeTia Marvin {@link MDocument}.
     *
     * @param input           byte array of the file
     * @param importerContext contains configuration for {@link DocumentImporter}, consider using {@link #defaultBuilder()}
     * @return The {@link MDocument} of the converted document
     * @throws MolFormatException if the format of the document is unknown or mismatched
     */
    public MDocument importDocument(byte[] input, DocumentImporterContext importerContext) throws MolFormatException {
        // Only format mismatch and unknown format are wrapped into MolFormatException. Any other
        // exception propagates unchanged.
        try {
            NOAMChemicalDocument importedDocument = importer.importDocument(input, importerContext);
            return converter.convert(importedDocument);
        } catch (FormatMismatchException | UnknownFormatException e) {
            throw new MolFormatException(e);
        }
    }

    /**
     * @see #importDocument(byte[], DocumentImporterContext)
     */
    public MDocument importDocument(InputStream input, DocumentImporterContext importerContext) throws IOException {
        // Reads the whole stream into memory first; the stream is not closed here, so the caller
        // keeps ownership of it. A MolFormatException from the byte-array overload passes through
        // under the declared IOException.
        return importDocument(IOUtils.toByteArray(input), importerContext);
    }

    /**
     * Creates a {@link DocumentImporterContext.DocumentImporterContextBuilder} with useful default values.
     * This mostly means that the default component, and graphical element factories can be referenced,
     * and also a set of transformers is added.
     *
     * @return A {@link DocumentImporterContext.DocumentImporterContextBuilder} with the supported components of the library.
     */
    public DocumentImporterContext.DocumentImporterContextBuilder defaultBuilder() {
        // Each call builds fresh factories, so builders from separate calls share no factory
        // instance.
        NOAMComponentFactory cf = new DefaultComponentFactory();
        NOAMGraphicalElementFactory gf = new DefaultGraphicalElementFactory();
        // The same graphical element factory instance goes both to the context and to
        // BracketMergingTransformer. Transformers are registered in this order. The builder is
        // returned unbuilt, so callers can still add to it.
        return DocumentImporterContext
                .builder()
                .withComponentFactory(cf)
                .withGraphicalElementFactory(gf)
                .withTransformer(new AttachedDataToEnhancedStereo())
                .withTransformer(new WrongDataUnchainingTransformer())
                .withTransformer(new DefaultLineColorOfGraphicalObjects())
                .withTransformer(new DefaultFillColorOfGraphicalObjects())
                .withTransformer(new DataSGroupLoweringTransformer())
                .withTransformer(new SuperatomSGroupLoweringTransformer())
                .withTransformer(new BracketMergingTransformer(gf));
    }
}
