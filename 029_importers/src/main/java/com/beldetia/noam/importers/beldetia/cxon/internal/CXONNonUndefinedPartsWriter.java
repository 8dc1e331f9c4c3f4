/*
 * Parses a CXON file named relative to a working directory, walks the resulting parse tree and
 * writes each terminal's text into an output file in the same directory, overwriting it. Only
 * visitTerminal writes anything, the rule enter and exit hooks do nothing, and an error node
 * aborts the walk with an exception.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal;

import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Debugging tool for the CXON grammar: parses a CXON file and writes the text of
 * every terminal node, i.e. the parts not skipped by the grammar, into an output file.
 */
class CXONNonUndefinedPartsWriter {

	public static void main(String[] args) throws IOException {
		// Exactly three arguments are accepted; otherwise the usage text goes to standard error
		// and the method returns without parsing.
		if (3 != args.length) {
			System.err.println(
					"Wrong usage:\n"
					+ "- 1st parameter should be a path to the working directory,\n"
					+ "- 2nd parameter should be the name of the file to be parsed,\n"
					+ "- 3rd parameter should be the name of the file, the unskipped parts are to be written out.\n"
					+ "--------------- (Neither more nor less parameters are accepted.)");
			return;
		}
		
		final String workingDirectoryPath = args[0];
		final String inputFileName = args[1];
		final String outputFileName = args[2];
		
		// Both streams are closed by the try-with-resources block, and the append flag false
		// truncates an existing output file.
		try (
			BufferedReader reader = new BufferedReader(new FileReader(new File(workingDirectoryPath, inputFileName)));
			FileWriter writer = new FileWriter(new File(workingDirectoryPath, outputFileName), false);
		) {
			ParseTreeWalker walker = new ParseTreeWalker();
			final CXONParserFactory parserFactory = new CXONParserFactory();
			final CXONNonUndefinedPartsWriterListener listener = new CXONNonUndefinedPartsWriterListener(writer);
			// The input lines are joined with the platform line separator into one string before
			// parsing, and the terminal texts are written back to back with nothing inserted
			// between them.
			walker.walk(
					listener, 
					parserFactory.getStartedParser(reader.lines().collect(Collectors.joining(System.lineSeparator())))
			);
		}
	}
	
	private static class CXONNonUndefinedPartsWriterListener implements ParseTreeListener{
		
		private final Writer writer;
		
		private CXONNonUndefinedPartsWriterListener(final Writer writer) {
			this.writer = writer;
		}

		@Override
		public void visitTerminal(TerminalNode node) {
			try {
				this.writer.write(node.getText());
			} catch (IOException e) {
				// ParseTreeListener methods cannot throw checked exceptions, so the IOException is
				// wrapped in an unchecked one, which ends the walk.
				throw new IllegalStateException("Can't write output file", e);
			}
		}

		@Override
		public void visitErrorNode(ErrorNode node) {
			// This MUST NOT be reached!
			throw new CodeShouldBeUnreachableException("");
		}
		
		@Override
		public void enterEveryRule(ParserRuleContext ctx) {
			
		}
		
		@Override
		public void exitEveryRule(ParserRuleContext ctx) {
			
		}
		
	}

}
