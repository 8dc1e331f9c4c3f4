/*
 * Imports chemical documents in two steps: the DocumentImporter parses raw input into a
 * ChemicalDocument, then the document converter from a ConverterFactory turns it into an
 * MDocument. The result is either a new MDocument or written into a target the caller supplies.
 * Format-mismatch and unknown-format failures are rethrown as MolFormatException with the original
 * as cause. Stream overloads read the whole stream into a byte array and delegate to the
 * byte-array overloads.
 */
package com.beldetia.noam.connector;

import beldetia.formats.MolFormatException;
import beldetia.struc.MDocument;

import com.beldetia.noam.connector.converters.ConverterFactory;
import com.beldetia.noam.connector.converters.DefaultConverterFactory;
import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class NOAMImporter {

  private final DocumentImporter importer;
  private final Converter<ChemicalDocument, MDocument> converter;

  public NOAMImporter() {
    // Uses the default converter factory.
    this(new DefaultConverterFactory());
  }

  public NOAMImporter(ConverterFactory converterFactory) {
    this.importer = new DocumentImporter();
    // The converter is fetched once here and reused by every import call on this instance.
    this.converter = converterFactory.getDocumentConverter();
  }

  public MDocument importDocument(byte[] input, DocumentImporterContext importerContext)
          throws MolFormatException {
    try {
      ChemicalDocument importedDocument = importer.importDocument(input, importerContext);
      return converter.convert(importedDocument);
    } catch (FormatMismatchException | UnknownFormatException e) {
      throw new MolFormatException(e);
    }
  }

  /**
   * Imports text, or binary input given in the byte-array-string form of
   * {@code ByteArrayUtils.toByteArrayString} (the form the binary grammars read).
   */
  public MDocument importDocument(String input, DocumentImporterContext importerContext)
          throws MolFormatException {
    try {
      return converter.convert(importer.importDocument(input, importerContext));
    } catch (FormatMismatchException | UnknownFormatException e) {
      throw new MolFormatException(e);
    }
  }

  /**
   * Fills the caller's MDocument instead of creating one.
   */
  public void importDocument(byte[] input, MDocument target,
                             DocumentImporterContext importerContext) throws MolFormatException {
    try {
      ChemicalDocument importedDocument = importer.importDocument(input, importerContext);
      // Relies on the converter overriding the in-place method, since the interface default throws
      // UnsupportedOperationException.
      converter.convert(importedDocument, target);
    } catch (FormatMismatchException | UnknownFormatException e) {
      throw new MolFormatException(e);
    }
  }

  public MDocument importDocument(InputStream input, DocumentImporterContext importerContext)
          throws IOException {
    // The whole stream is buffered in memory; IOUtils.toByteArray reads to the end but leaves
    // closing the stream to the caller.
    return this.importDocument(IOUtils.toByteArray(input), importerContext);
  }

  public void importDocument(InputStream input, MDocument target,
                             DocumentImporterContext importerContext) throws IOException {
    this.importDocument(IOUtils.toByteArray(input), target, importerContext);
  }

  /**
   * Returns a builder preset with the default factories. (The importer context of the built
   * document model takes no document transformers.)
   */
  public DocumentImporterContext.Builder defaultBuilder() {
    // Both factories are shared singleton instances.
    ComponentFactory cf = DefaultComponentFactory.INSTANCE;
    GraphicalElementFactory gf = DefaultGraphicalElementFactory.INSTANCE;

    // The builder is returned unbuilt, so callers can add more settings before building the
    // context.
    return DocumentImporterContext.builder()
            .withComponentFactory(cf)
            .withGraphicalElementFactory(gf);
  }
}
