/*
 * Turns CDX input, passed as a string, into a ChemicalDocument. It creates an empty document from
 * the context's component factory, then walks a parser from the injected ParserFactory with a
 * CdxModelBuildListener that fills that document, and returns it.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Import CDX files.
 */
public class CdxImporter implements Importer {

  private final ParserFactory parserFactory;

  /**
   * Instantiate a new Importer.
   *
   * @param parserFactory the given factory.
   */
  CdxImporter(final ParserFactory parserFactory) {
    this.parserFactory = parserFactory;
  }

  @Override
  public ChemicalDocument parse(final String input, final DocumentImporterContext context) {
    ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
    ParseTreeWalker walker = new ParseTreeWalker();
    CdxModelBuildListener listener = new CdxModelBuildListener(
        document, context.getComponentFactory());
    // The walk runs to completion here, so the listener's changes are all in the document before
    // it is returned.
    walker.walk(listener, parserFactory.getStartedParser(input));
    return document;
  }

  @Override
  public String getFormat() {
    return "cdx";
  }

}
