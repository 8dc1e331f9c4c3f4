package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Import CDXML files.
 */
public class CdxmlImporter implements Importer {

  private final ParserFactory parserFactory;

  /**
   * Instantiate a new Importer.
   *
   * @param parserFactory the given factory.
   */
  CdxmlImporter(final ParserFactory parserFactory) {
    this.parserFactory = parserFactory;
  }

  @Override
  public ChemicalDocument parse(final String input, final DocumentImporterContext context) {
    // The listener fills the document in place during the walk; a syntax error reaches it on the
    // start rule and is thrown from enterS.
    ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
    new ParseTreeWalker().walk(new CdxmlModelBuildListener(document, context),
        parserFactory.getStartedParser(input));
    return document;
  }

  @Override
  public String getFormat() {
    return "cdxml";
  }

}
