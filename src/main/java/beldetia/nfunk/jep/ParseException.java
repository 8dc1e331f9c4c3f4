package beldetia.nfunk.jep;

/**
 * This exception is thrown when the parse method of a Parser object
 * is called on an invalid expression or if an error occurs during
 * parsing.
 *
 */

public class ParseException extends Exception
{
    public ParseException() {
        super();
    }

    public ParseException(String s) {
        super(s);
    }


    /**
     * The cause's message becomes this message. A null cause throws NullPointerException here.
     */
    public ParseException(Throwable e){
        this(e.getMessage(), e);
    }


    public ParseException(String msg, Throwable e){
        super(msg, e);
    }

    /**
     * Called by the generated parser on a syntax error: names the token found, its position and
     * the tokens that could have come there.
     *
     * @param currentToken the last token consumed; its next token is the offending one
     * @param expectedTokenSequences the token kinds that were expected
     * @param tokenImage the images of the token kinds
     */
    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(syntaxErrorMessage(currentToken, expectedTokenSequences, tokenImage));
    }

    private static String syntaxErrorMessage(Token currentToken, int[][] expected, String[] tokenImage) {
        final Token found = currentToken.next;
        final StringBuilder sb = new StringBuilder("Syntax error: encountered ");
        sb.append(found.kind == 0 ? tokenImage[0] : "\"" + found.image + "\"");
        sb.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn).append('.');
        final java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (int[] sequence : expected) {
            final StringBuilder seq = new StringBuilder();
            for (int kind : sequence) {
                seq.append(seq.length() > 0 ? " " : "").append(tokenImage[kind]);
            }
            names.add(seq.toString());
        }
        if (!names.isEmpty()) {
            sb.append(names.size() == 1 ? " Expected: " : " Expected one of: ").append(String.join(", ", names));
        }
        return sb.toString();
    }

};
