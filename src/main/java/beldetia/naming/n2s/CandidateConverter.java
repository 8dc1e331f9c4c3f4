/*
 * Accepts strings that look like a name worth keeping without building a structure. A candidate
 * yields an empty Molecule carrying only the name, and a non-candidate yields null. The name is
 * standardized and lexed; if the lexer accepts it, a parser failure or a standardized length under
 * 15 is reported as a NamePrefixException instead. If the lexer rejects it, a substring heuristic
 * decides.
 */
package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.NamePrefixException;
import beldetia.naming.n2s.lexer.NameLexer;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.naming.n2s.parser.RevolutionParser;
import beldetia.struc.Molecule;

import java.util.ArrayList;

class CandidateConverter implements NameConverter {

    /**
     * Minimum length, in chars, of the standardized name.
     */
    private static final int minLength = 15;

    static final NameConverter instance = new CandidateConverter();

    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        if (!isNameCandidate(name)) {
            return null;
        }
        Molecule res = new Molecule();
        res.setName(name);
        return res;
    }

    private boolean isNameCandidate(String name) throws NameFormatException {
        if (name.isEmpty()) {
            return false;
        }
        name = NameStandardizer.get(name);
        ArrayList<Token> tokens;
        try {
            tokens = NameLexer.parse(name, NameToStructure.getOptions().ocrCorrection);
        } catch (NameFormatException e) {
            tokens = null;
        }
        if (tokens != null) {
            try {
                RevolutionParser revolutionParser = new RevolutionParser();
                revolutionParser.parse(tokens, NameToStructure.getOptions().dataMining);
            } catch (RuntimeException e) {
                // A parser RuntimeException after a clean lex is turned into a prefix signal
                // rather than a plain failure.
                throw new NamePrefixException(name);
            }
            if (name.length() < minLength) {
                throw new NamePrefixException(name);
            }
            return true;
        }
        // Fallback for text the lexer rejects: it needs at least 15 chars, "yl", a hyphen and no
        // space. For example, a 20-char string with "yl" and "-" but also a space is rejected.
        if(name.length() < minLength) {
            return false;
        }
        if (!name.contains("yl")) {
            return false;
        }
        if (!name.contains("-")) {
            return false;
        }
        if (name.contains(" ")) {
            return false;
        }
        return true;
    }

}
