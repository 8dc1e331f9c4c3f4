package com.beldetia.noam.importers;

import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.importers.recognition.ImporterModule;
import com.beldetia.noam.importers.recognition.ImporterModules;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.utils.ByteArrayUtils;
import com.beldetia.noam.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Provides method to import a Noam document.
 */
public class DocumentImporter {

  private final ImporterModules importerModules;

  /**
   * Constructs a new importer.
   */
  public DocumentImporter() {
    this.importerModules = new ImporterModules();
  }

  /**
   * Convert input byte array to a {@link ChemicalDocument}.
   *
   * @param input   byte array on the Noam supported format, in terms {@link ByteArrayUtils#toByteArrayString}
   * @param context the {@link DocumentImporterContext} which holds settings the importer is
   *                configured to when importing
   * @return The {@link ChemicalDocument} built from the input
   * @throws FormatMismatchException if the expected format of the document was not correct
   * @throws UnknownFormatException  if the format of the document could not be inferred
   */
  public ChemicalDocument importDocument(final byte[] input, final DocumentImporterContext context)
      throws FormatMismatchException, UnknownFormatException {
    // The byte-array-string form is used only when the context names a factory that some binary
    // module matches. A text-only factory, or no factory at all, goes on to the text attempt
    // below.
    Optional<ImporterModule> recognizerOpt = context.getImporterFactory().
        flatMap(factory -> importerModules.stream().
                   filter(module -> module.matches(factory) && module.isBinary()).
                   findFirst());
    if (recognizerOpt.isPresent()) {
      return importDocument(ByteArrayUtils.toByteArrayString(input), context);
    }
    // The bytes are first decoded as text using the platform default charset. Only an
    // UnknownFormatException triggers the retry in byte-array-string form. A
    // FormatMismatchException from the text attempt propagates without a retry.
    try {
      return importDocument(new String(input), context);
    } catch (UnknownFormatException e) {
      return importDocument(ByteArrayUtils.toByteArrayString(input), context);
    }
  }

  /**
   * Converts contents of a file to a {@link ChemicalDocument}.
   *
   * @param file    The {@link File} which contains the serialized structure
   * @param context the {@link DocumentImporterContext} which holds settings the importer is
   *                configured to when importing
   * @return The {@link ChemicalDocument} built from the input
   * @throws IOException             when the file couldn't be accessed.
   */
  public ChemicalDocument importDocument(final File file, final DocumentImporterContext context)
      throws IOException {
    // The extension keeps its dot, so "mol.cdx" gives ".cdx" and "a.b.cdx" also gives ".cdx".
    int dotIndex = file.getName().lastIndexOf('.');
    // a file name without a dot has an empty extension
    String ext = dotIndex >= 0 ? file.getName().substring(dotIndex) : "";
    Optional<ImporterModule> moduleOpt = context.getImporterFactory().
        flatMap(factory -> importerModules.stream().
                   filter(module -> module.matches(factory, ext) && module.isBinary()).
                   findFirst());
    if (moduleOpt.isPresent()) {
      // The new context adds the source file to the caller's factories, options, import flavor and
      // companion content; the data factory keeps the constructor default, as in every context.
      DocumentImporterContext.Builder contextBuilder = DocumentImporterContext.builder().
          withSourceFile(file).
          withComponentFactory(context.getComponentFactory()).
          withGraphicalElementFactory(context.getGraphicalFactory()).
          withOptions(context.getOptions()).
          withImportFlavor(context.getImportFlavor()).
          withCompanionFileContent(context.getCompanionFileContent());
      DocumentImporterContext newContext = contextBuilder.build();
      // This is set after build() because the builder offers only fixed per-format methods, not an
      // arbitrary factory.
      newContext.setImporterFactory(moduleOpt.get().getImporterFactory());
      return importDocument(ByteArrayUtils.toByteArrayString(getContent(file)), newContext);
    }
    // No binary module matched, so the file is decoded as text with the platform default charset.
    // Unlike the byte[] overload, this path does not retry as a byte-array string.
    return importDocument(new String(getContent(file)), context);
  }

  private byte[] getContent(final File file) throws IOException {
    return IOUtils.toByteArray(file.toURI());
  }

  /**
   * Convert input String to a {@link ChemicalDocument}.
   *
   * @param input   string on the Noam supported format
   * @param context the {@link DocumentImporterContext} which holds settings the importer is
   *                configured to when importing
   * @return The {@link ChemicalDocument} built from the input
   * @throws FormatMismatchException if the expected format of the document was not correct
   * @throws UnknownFormatException  if the format of the document could not be inferred
   */
  public ChemicalDocument importDocument(final String input, final DocumentImporterContext context)
      throws FormatMismatchException, UnknownFormatException {
    try {
      Optional<ImporterFactory> importerFactoryOpt = context.getImporterFactory();
      // An explicit factory in the context always takes precedence. Content-based recognition runs
      // only when none is set.
      ImporterFactory importerFactory = importerFactoryOpt.isPresent() ?
          importerFactoryOpt.get() : importerModules.getImporterFactory(input);
      return importerFactory.getImporter().parse(input, context);
    } catch(UnknownFormatException e) {
      throw e;
    } catch(Exception e) {
      throw new FormatMismatchException(e);
    }
  }
}
