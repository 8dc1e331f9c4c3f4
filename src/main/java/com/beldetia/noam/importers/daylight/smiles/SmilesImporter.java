package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.exceptions.LexerErrorListener;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Builds a ChemicalDocument from a SMILES string by walking the parse tree with a
 * SmilesModelBuildListener.
 */
class SmilesImporter implements Importer {

  private final ParserFactory parserFactory;

  /**
   * Creates an importer using the given parser factory.
   */
  SmilesImporter(ParserFactory parserFactory) {
    this.parserFactory = parserFactory;
    // Registered once, before any call to getStartedParser, so that lexing errors for every input
    // reach it.
    this.parserFactory.addLexerErrorListener(new LexerErrorListener());
  }

  @Override
  public ChemicalDocument parse(String input, DocumentImporterContext context) {

    ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
    ParseTreeWalker walker = new ParseTreeWalker();
    // A new listener is created for every call because it holds parse state such as stacks and
    // ring maps.
    SmilesModelBuildListener listener = new SmilesModelBuildListener(document, context.getComponentFactory());

    walker.walk(listener, parserFactory.getStartedParser(input));

    return document;
  }

  @Override
  public String getFormat() {
    return "smi";
  }
}
