package com.beldetia.noam.parsers;

/**
 * The ANTLR parser factory of the importers and importer modules: the same contract as
 * {@link com.beldetia.noam.generative.parsers.ParserFactory}, which {@link ParserFactoryBase}
 * implements through this type.
 */
public interface ParserFactory extends com.beldetia.noam.generative.parsers.ParserFactory {
}
