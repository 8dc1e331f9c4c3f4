/*
 * STAND-IN for the systematic name parser of name to structure conversion, whose grammar is missing. It hands the
 * name on to OPSIN (uk.ac.cam.ch.opsin:opsin-core), which parses systematic names, and returns the result as one
 * structure part; a name OPSIN cannot parse fails with OPSIN's message.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SRuntimeException;
import beldetia.naming.n2s.lexer.data.StructureToken;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.Token;

import uk.ac.cam.ch.wwmm.opsin.NameToStructure;
import uk.ac.cam.ch.wwmm.opsin.OpsinResult;

import java.util.ArrayList;

public class RevolutionParser {
	/**
	 * @param tokens the tokens of NameLexer: one token holding the name
	 * @param prefixMode not supported by the stand-in
	 * @return the structure of the name
	 */
	public Str parse(ArrayList<Token> tokens, boolean prefixMode) {
		StringBuilder name = new StringBuilder();
		for (Token t : tokens) name.append(t.getName());
		OpsinResult res = NameToStructure.getInstance().parseChemicalName(name.toString());
		if (res.getSmiles() == null) {
			throw new N2SRuntimeException(res.getMessage());
		}
		return new StructureToken(name.toString(), res.getSmiles());
	}
}
