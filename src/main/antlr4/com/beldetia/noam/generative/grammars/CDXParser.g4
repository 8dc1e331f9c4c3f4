/*
 * Parser of ChemDraw binary (CDX) files (see CDXLexer): the header, then nested objects, each
 * with its properties and child objects, closed by END_OBJECT. The start rule rejects input with
 * syntax errors (e.g. an object that is never closed).
 */
parser grammar CDXParser;

options { tokenVocab = CDXLexer; }

@header {
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

s : HEADER property* object* EOF ;
    finally {
        if (getNumberOfSyntaxErrors() > 0) {
            throw new ParseCancellationException("Malformed CDX input: " + getNumberOfSyntaxErrors() + " syntax error(s).");
        }
    }

object : OBJECT_TAG_IDENTIFIER OBJECT_IDENTIFIER ( property | object )* END_OBJECT ;

property : PROPERTY_TAG_IDENTIFIER ( EMPTY_PROPERTY | PROPERTY_DATA ) ;
