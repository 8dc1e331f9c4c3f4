/*
 * Builds a character trie of acceptable tokens, one Tokenizer node per name prefix, and splits
 * input into the longest run of recognised tokens from the start. tokenize searches recursively
 * over one shared SavingReader. At each node it tries following the trie, dropping a space,
 * replacing a character through the OCR correction table, and accepting the token that ends at
 * this node before restarting at the root. Each alternative works on a cloned State, and bestState
 * keeps the one with more understood text, then fewer corrections, then longer trailing tokens.
 */
package beldetia.naming.n2s.tokenizer;

import beldetia.naming.n2s.NameToStructure;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits input to accepted/understood tokens - the text and tokens trailing are not understood.
 * In advanced mode, tries to correct OCR problems in input.
 */
public class Tokenizer {
    public static boolean dbg = false;
    
    /**
     * Children of this trie node, indexed by character code. Token names must use codes below
     * 1024, and input characters at or above that code have no transition.
     */
    private final Tokenizer[] transition = new Tokenizer[1024];
    private AcceptableToken terminal;
    
    /**
     * Read only through State.completeTokenizer, so only the root's table is used; null turns OCR
     * corrections off.
     */
    private CorrectionTable correctionTable;
    
    public interface AcceptableToken {
        String getName();
        boolean acceptableBefore(int c);   
    }
    
    /**
     * One branch of the search. Clones share the SavingReader, so every branch replays the same
     * remembered characters, while each branch keeps its own position, counters and token list.
     */
    public static class State implements Cloneable {
        private final Tokenizer completeTokenizer; 
        SavingReader in;
        int pos;
        int understood;
        int understoodExpanded;
        List<AcceptableToken> tokens = new ArrayList<AcceptableToken>();
        /**
         * Number of input changes made on this branch, counting both dropped spaces and replaced
         * characters.
         */
        int corrections = 0;
        int spaces = 0;
        
        State(Tokenizer completeTokenizer, Reader in) {
            this.completeTokenizer = completeTokenizer;
            this.in = new SavingReader(in);
        }
        
        void accept(AcceptableToken t) {
            tokens.add(t);
            // understood is measured in source characters, understoodExpanded in expanded characters
            // of the buffer. Token names are never empty, so pos is at least 1 here.
            understood = in.getSourcePosition(pos);
            understoodExpanded = pos;
        }
        
        public int textLength() {
            return understood;
        }
        
        /**
         * pos moves only when a character was returned, so a -1 leaves the state unchanged.
         */
        int read() throws IOException {
            int res = in.read(pos);
            if (res != -1) {
                pos++;
            }           
            return res;
        }
        
        void unread() {
            pos--;
        }

        @Override
        public State clone() {
            try {
                State res = (State) super.clone();
                // The token list is copied so that accepting on one branch cannot add tokens to
                // another.
                res.tokens = new ArrayList<AcceptableToken>(res.tokens);
                return res;
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
        
        public String getTokenizedText() {
            return in.substring(0, understoodExpanded);
        }
        
        public String trailingText() {
            return in.trailingText(understoodExpanded);
        }
        
        public List<AcceptableToken> getTokens() {
            return tokens;
        }
        
        @Override
        public String toString() {
            String s = in.substring(0, understoodExpanded) + '$' + in.substring(understoodExpanded, pos) + '^' + in.substring(pos) + " " + tokens.toString();
            if (corrections > 0)
                s = s + " {" + corrections + " corrections}";
            return s;
        }
    }
    
  
    /**
     * An empty name is rejected because a token that consumes no characters would let tokenize
     * restart at the root forever.
     */
    public Tokenizer addAcceptableToken(AcceptableToken t) {
        String name = t.getName();
        if (name.length() == 0)
            throw new IllegalArgumentException("Trying to add token with zero-length name, that would cause infinite tokenizing: " + t);
        return addAcceptableToken(name, t);
    }
    
    /**
     * Walks or creates one child per character of name and stores t as the terminal of the node
     * reached when name is used up; a second token with the same name throws.
     */
    private Tokenizer addAcceptableToken(String name, AcceptableToken t) {
        if (name.length() == 0) {
            if (terminal != null) {
                throw new RuntimeException("Identical tokens: " + terminal + " and " + t);
            }
            terminal = t;
        } else {
            char first = name.charAt(0);
            if (transition[(int) first] == null) {
                transition[(int) first] = new Tokenizer();
            }
            transition[(int) first] = transition[(int) first].addAcceptableToken(name.substring(1), t);
        }
        return this;
    }
    
    /**
     * Runs on the root and reselects the correction table from the global options on every call,
     * so a table set beforehand is replaced.
     */
    public State tokenize(Reader in) throws IOException {
        if (NameToStructure.getOptions().ocrCorrectionAdvanced) {
            setCorrectionTable(CorrectionTable.instance);
        } else {
            setCorrectionTable(null);
        }
        State s = new State(this, in);
        s = tokenize(s);
        if (dbg) System.out.println("FINAL: "+s);
        return s;
    }
    
    /**
     * Returns the best state reachable from s at this node. The trie continuation and the
     * corrections run on clones. The accepting path changes s itself, then continues from the
     * root.
     */
    private State tokenize(State s) throws IOException {
        if (dbg) System.out.println("=>:"+s);
        State stateContinued = s.clone();
        
        int c = stateContinued.read();
        boolean eof = c == -1;
        Tokenizer next = ! eof && c < transition.length? transition[c] : null;
        // an embedded hack, for names that contain un-parenthesize substituents :(
        if (next == null && c == ' ' && (terminal == null || ! terminal.acceptableBefore(c))) {
            // When no token here continues with or ends before a space, the space is dropped if
            // the next character continues a token, counting one correction; otherwise that extra
            // read is undone.
            int afterSpace = stateContinued.read();
            if (afterSpace < 0 || afterSpace >= transition.length || transition[afterSpace] == null || forbidSpaceDeletion(stateContinued, afterSpace)) {
                stateContinued.unread();
            } else {
                next = transition[afterSpace];
                stateContinued.corrections++;    
            }
        }
        if (next != null) {
            int length = stateContinued.textLength();
            stateContinued = next.tokenize(stateContinued);
            // If following the trie gained no understood text, that branch is replaced by a clone
            // of s with c consumed, which ties with s in bestState, and next is cleared so
            // corrections get tried.
            if (stateContinued.textLength() == length) {
                // try also without token
                next = null;
                stateContinued = s.clone();
                int alreadyRead = stateContinued.read();
                assert alreadyRead == c;
            }
        }
        
        // must consider also replacements of this character
        State stateCorrected = null;
        if (next == null) {
            stateCorrected = findCorrection(s, c);
        }
        
        if (terminal != null && terminal.getName().equals(" ")) {
            s.spaces++;
        }
        
        // c is the character after the token, or -1 at end of input, and the token decides whether
        // it may follow.
        if (terminal != null && terminal.acceptableBefore(c) && s.spaces <= 10 // avoid too long ignores of whitespace    
               && ! dangerous(terminal, s)) { // dangerous: accepting current token with corrections
            s.accept(terminal);
            if (dbg) System.out.println("$$:" + s);
            if (! eof) {
                s = s.completeTokenizer.tokenize(s);  // continue with the start root
            }
        }

        if (dbg) System.out.println(stateContinued + " <> " + s);
        // On ties the continued state beats the corrected one, and s beats both.
        return bestState(s, bestState(stateContinued, stateCorrected));
    }
    
    /**
     * Two-character tokens ending with '-' (like "n-") are dangerous when
     * the state already contains corrections.
     * @param terminal
     * @param s
     * @return 
     */
    private static boolean dangerous(AcceptableToken terminal, State s) {
        if (s.corrections == 0) {
            return false;
        }
        String name = terminal.getName();
        if (name.length() == 2 && name.charAt(1) == '-') {
            return true;
        }
        return false;
    }
    
    /**
     * Chooses best state - longer understood text, then less corrections, then
     * longer trailing tokens are prefered.
     * @param s1 state respecting to rules and corrections
     * @param s2 state respecting to rules and corrections
     * @return the better state
     */
    private State bestState(State s1, State s2) {
        // Example: both states understood 7 characters with 1 correction, s1's tokens end with
        // name lengths 4,2 and s2's with 3,3; the last pair compares 2 < 3, so s2 wins. If all
        // compared pairs are equal, s1 is returned.
        if (s1 == null) {
            return s2;
        }
        if (s2 == null) {
            return s1;
        }
        if (s1.textLength() != s2.textLength()) {
            if (s2.textLength() > s1.textLength()) {
                return s2;
            }
            return s1;
        }
        if (s2.corrections > s1.corrections) {
            return s1;
        }
        if (s1.corrections > s2.corrections) {
            return s2;
        }
        int i = s2.tokens.size();
        int j = s1.tokens.size();
        for (; --i >= 0 && --j >= 0; ) {
            if (s1.tokens.get(j).getName().length() != s2.tokens.get(i).getName().length()) {
                if (s1.tokens.get(j).getName().length() < s2.tokens.get(i).getName().length()) {
                    return s2;
                } else {
                    return s1;
                }
            }
        }
        return s1; 
    }
    
    private boolean forbidSpaceDeletion(State state, int afterSpace) {
        // A space before 'n' is kept when the text after the last accepted token starts with "e
        // n-", and no space is dropped once a branch already has two corrections.
        if (afterSpace == 'n' && state.trailingText().startsWith("e n-")) {
            return true;
        }
        if (state.corrections >= 2) {
            return true;
        }
        return false;
    }
    
    /**
     * For each replacement the root's table offers for c that has a transition from this node, c
     * is consumed on a clone of s, one correction is counted, and the search continues from that
     * child as if the replacement had been read. Returns the best result, or null when there is no
     * table or no usable replacement.
     */
    private State findCorrection(State s, int c) throws IOException {
        if (s.completeTokenizer.correctionTable == null) {
            return null;
        }
        char[] corrections = s.completeTokenizer.correctionTable.getCorrections(c);
        if (corrections == null) {
            return null;
        }
        State res = null;
        for (int i = 0; i < corrections.length; i++) {
            char corrected = corrections[i];
            Tokenizer next = transition[(int) corrected];         
            if (next != null) {
                State continuing = s.clone();
                continuing.corrections++;
                continuing.read();
                res = bestState(res, next.tokenize(continuing));         
            }            
        }
        return res;
    }

    /**
     * Sets correction table used for OCR corrections.
     * @param c
     */
    public void setCorrectionTable(CorrectionTable c) {
        this.correctionTable = c;
    }
}
