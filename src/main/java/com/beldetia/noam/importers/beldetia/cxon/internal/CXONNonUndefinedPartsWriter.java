package com.beldetia.noam.importers.beldetia.cxon.internal;

import com.beldetia.noam.generative.grammars.CXONParser;
import com.beldetia.noam.generative.grammars.CXONParserBaseListener;
import com.beldetia.noam.parsers.beldetia.cxon.CXONParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse an input CXON file and write out the non-skipped parts of the file to an output file.
 * Can be used to check whether all parts of the input file is correctly parsed.
 */
class CXONNonUndefinedPartsWriter {

    /**
     * Takes exactly three arguments: a folder, an input file name and an output file name. Both
     * files are resolved inside that folder, and any existing output file is overwritten, not
     * appended to.
     */
    public static void main(String[] args) throws IOException {
        if (3 != args.length) {
            System.err.println("Error: Number of args mismatch, provide exactly 3 argumentum:\n"
                    + "- 1st parameter should be the (absolute) path of the folder of your input file " +
                    "(eg.: '/home/myuser/parser-tester')\n"
                    + "- 2nd parameter should be the name of the input file to be parsed inside the folder " +
                    "(eg.: 'atom_label_formatted_sections.cxon)'\n"
                    + "- 3rd parameter should be the name of the output file, that the unskipped parts " +
                    "will be written out. (eg.: 'parser_label_test01.cxon')\n");
            return;
        }

        String workingDirectoryPath = args[0];
        String inputFileName = args[1];
        String outputFileName = args[2];

        // Try-with-resources closes both the reader and the writer, even when parsing throws.
        try (
                BufferedReader reader = new BufferedReader(new FileReader(
                        new File(workingDirectoryPath, inputFileName)));
                FileWriter writer = new FileWriter(new File(workingDirectoryPath, outputFileName), false)
        ) {
            ParseTreeWalker walker = new ParseTreeWalker();
            CXONParserFactory parserFactory = new CXONParserFactory();
            CXONNonUndefinedPartsWriterListener listener = new CXONNonUndefinedPartsWriterListener(writer);
            // Lines are joined again with the platform line separator, so line breaks can differ
            // from the input's and a trailing newline is dropped.
            walker.walk(listener, parserFactory.getStartedParser(
                    reader.lines().collect(Collectors.joining(System.lineSeparator())))
            );
        }
    }

    /**
     * Copies the text of every terminal but the end of input to the writer, except terminals inside
     * a close rule, which are replaced by a single "}".
     */
    private static class CXONNonUndefinedPartsWriterListener extends CXONParserBaseListener {

        private final Writer writer;
        private boolean insideClose = false;

        private CXONNonUndefinedPartsWriterListener(Writer writer) {
            this.writer = writer;
        }

        @Override
        public void enterClose(CXONParser.CloseContext ctx) {
            // While this flag is set, visitTerminal writes nothing.
            this.insideClose = true;
        }

        @Override
        public void exitClose(CXONParser.CloseContext ctx) {
            try {
                writer.write("}");
            } catch (IOException e) {
                // The IOException is wrapped in an unchecked exception because listener callbacks
                // cannot throw checked exceptions. This aborts the walk.
                throw new IllegalStateException("Can't write output file", e);
            }
            this.insideClose = false;
        }

        @Override
        public void visitTerminal(TerminalNode node) {
            try {
                // The start rule's closing EOF has no text of the input; its "<EOF>" is not written.
                if (!this.insideClose && node.getSymbol().getType() != Token.EOF) {
                    // Token texts are written one after another with nothing added between them.
                    this.writer.write(node.getText());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Can't write output file", e);
            }
        }
    }
}
