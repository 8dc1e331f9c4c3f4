package beldetia.naming.n2s.tokenizer;

import beldetia.common.util.IntVector;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader that remembers what it has already read.
 * Used by Tokenizer to be able to do backtracking.
 */
class SavingReader {
    /**
     * Any character read from here is also kept in read, so a later call at the same position
     * returns it again without touching the source.
     */
    Reader source;
    StringBuilder read = new StringBuilder();
    
    private int position = 0;
    /**
     * Positions in the source stream for each char written into read.
     */
    private final IntVector positions = new IntVector();
    
    public SavingReader(Reader r) {
        this.source = r;
    }
    
    /**
     * Returns remembered text from given position to the end of input.
     * @param pos start offset (offset is in characters, not in bytes!)
     * @return piece of text
     */
    public String trailingText(int pos) {
        if (pos >= read.length()) {
            return "";
        }
        return read.substring(pos);
    }
    
    /**
     * 
     * @param start start offset
     * @return substring of already read characters
     */
    public String substring(int start) {
        return substring(start, read.length());
    }
    
    /**
     * Access to already read text.
     * @param start start inclusive offset
     * @param end end exclusive offset
     * @return substring of already read characters
     */
    public String substring(int start, int end) {
        return read.substring(start, end);
    }
    
    /**
     * 
     * @param pos read character position
     * @return source position of the read character
     */
    public int getSourcePosition(int pos) {
        // pos counts characters in read, so pos must be at least 1. If the first source char
        // expands to three chars, positions is [1,1,1]. A following plain char makes it [1,1,1,2],
        // so getSourcePosition(4) is 2.
        return positions.get(pos - 1);
    }
    
    /**
     * Reads and remembers text from current position.
     * @param pos absolute position
     * @return next character read from source
     * @throws IOException 
     */
    public int read(int pos) throws IOException {
        // A position already buffered is replayed from read, so tokenizer branches can rewind pos
        // and re-read.
        if (pos < read.length()) 
            return read.charAt(pos);
        int res = source.read();
        if (res == -1) {
            return -1;
        }
        position++;
        String expanded = CharacterExpander.expand((char) res);
        if (expanded == null) {
            read.append((char) res);
            positions.add(position);
            return res;
        } else {
            read.append(expanded);
            int remaining = expanded.length();
            // Adds one source position for each expanded character, which keeps positions the same
            // length as read.
            while (--remaining >= 0) {
                positions.add(position);
            }
            // Only the first expanded char is returned here. Later positions are served from the
            // buffer by the pos < read.length() branch.
            return expanded.charAt(0);
        }
    }   
}
