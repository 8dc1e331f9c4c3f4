/*
 * Supplies the QueryLexer and QueryParser pair to the base factory, which chains them over an
 * in-memory string and starts parsing at rule s, either to build a tree or to check recognition.
 */
package com.beldetia.noam.generative.parsers.beldetia.query;

import com.beldetia.noam.generative.grammars.QueryLexer;
import com.beldetia.noam.generative.grammars.QueryParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class QueryParserFactory extends ParserFactoryBase<QueryParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new QueryLexer(inputStream);
    }

    @Override
    protected QueryParser getNewParser(TokenStream tokenStream) {
        return new QueryParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(QueryParser parser) {
        // Parsing happens here rather than when the parser is built, so syntax errors surface on
        // this call.
        return parser.s();
    }
}
