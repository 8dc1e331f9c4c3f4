/*
 * Turns MRV text into a chemical document. A parser obtained from the parser factory reads the
 * input, and an ANTLR tree walker drives a model-building listener that is given a fresh document
 * and the context's component and graphical factories.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Importer element of the module.
 *
 */
class MRVImporter implements Importer {

	/**
	 * The factory building the document parser.
	 */
	private final ParserFactory parserFactory;

	/**
	 * Constructor.
	 * @param parserFactory The factory building the document parser.
	 */
	MRVImporter( ParserFactory parserFactory ) {
		this.parserFactory = parserFactory;
	}

	@Override
	public NOAMChemicalDocument parse( String input, DocumentImporterContext context) {

		NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
		ParseTreeWalker walker = new ParseTreeWalker();
		MRVModelBuildListener listener = new MRVModelBuildListener(
				document, 
				context.getComponentFactory(),
				context.getGraphicalFactory() );

		// The walk finishes before the return, so whatever the listener writes into the document
		// is in place when the caller gets it.
		walker.walk( listener, this.parserFactory.getStartedParser( input ) );

		return document;
	}

	@Override
	public String getFormat() {
		return "mrv";
	}
}
