/*
 * Grammar of an InChI or RInChI input for the noam InChI importer: one standard or non-standard
 * InChI string, or an RInChI string optionally followed by its RAuxInfo. The listener hands the
 * text on to the InChI service, so the tokens keep the layers as written.
 */
parser grammar InChIParser;

options { tokenVocab = InChILexer; }

// No EOF in the start rule: the listener hands the text of inchiFile on as the InChI.
inchiFile : (inchi | rinchi rauxInfo?) ;

inchi : INCHI ;

rinchi : RINCHI ;

rauxInfo : RAUXINFO ;
