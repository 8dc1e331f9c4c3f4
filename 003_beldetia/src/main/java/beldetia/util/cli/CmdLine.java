package beldetia.util.cli;

/**
 * Utility class to parse command line arguments.
 */
public class CmdLine {

    public static class CmdLineException extends RuntimeException {

        private static final long serialVersionUID = -895875464082822299L;

        public CmdLineException() {
            super("An error occurred in CmdLine");
        }

        public CmdLineException(String msg) {
            super(msg);
        }
    }
    
    private String[] args = null;
    /**
     * For each argument, -1 means unused, 0 means consumed, and a positive value is the parameter
     * count of a command or flag. Flag searches and getUnused only see -1 entries.
     */
    private int[] paramCount = null;
    /**
     * Stack of [begin, end) ranges that limit flag searches. Index 0 is the whole list and
     * lockPointer is the top. With 5 slots, at most four locks can be nested.
     */
    private int[] blockBegin = null;
    private int[] blockEnd = null;
    private int lockPointer = 0;

    /**
     * Constructor.
     * @param args command line arguments.
     */
    public CmdLine(String[] args) {
        this.args = args;
        paramCount = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            paramCount[i] = -1;
        }
        blockBegin = new int[5];
        blockEnd = new int[5];
        // The base block covers all arguments.
        blockBegin[lockPointer] = 0;
        blockEnd[lockPointer] = args.length;
    }

    /**
     * Indicates whether the argument list is empty.
     * @return true if the argument list is empty.
     */
    public boolean isEmpty() {
        return args.length == 0;
    }

    /**
     * Creates new block between the first (short and long pair) flag and the enxt flag or end.
     * Lock can be nested.
     * Locks can be removed by the unlockDynamicBlock method.
     * 
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return true if short or long form occurs
     */
    public boolean lockDynamicBlock(char shortForm, String longForm) {
        
        int first = findFirst(shortForm, longForm);
        int next = -1;
        if (first != -1) {
            next = findBehind(shortForm, longForm, first + 1);
            // The block runs from this flag to the next unused occurrence of the same flag, or
            // else to the end of the enclosing block. For example, "-a x -a y" gives [0, 2).
            blockBegin[++lockPointer] = first; // include the first elem
            blockEnd[lockPointer] = next != -1 ? next : blockEnd[lockPointer - 1];
        }

        return first != -1; // found ?
    }

    /**
     * Removes the latest lock.
     */
    public void unlockDynamicBlock() {
        // Pops one lock so the enclosing block applies again.
        lockPointer--;
    }
    
    /**
     * Get file name argument in position <code>pos</code>.
     * The argument must not begin with '-' character.
     * @param pos position of the filename argument
     * @return the filename argument or <code>null</code> if the 
     * argument begins with '-' character
     * @exception CmdLineException if the position is out of range
     */
    public String getFileName(int pos) throws CmdLineException {
        // Positions are absolute and ignore any locked block.
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // the filename is accepted only if does not begin with '-' character
        if (isParam(pos) == false) {
            return null;
        }
        // Marking it consumed keeps getUnused from returning it.
        paramCount[pos] = 0;
        return args[pos];
    }

    /**
     * Get command argument in position <code>pos</code>.
     * The argument must not begin with '-' character.
     * The argument can have an optional number of parameter arguments.<br>
     * After the call the command argument is not returned by <code>getUnused</code>.
     * @param pos position of the command argument
     * @return the command argument or <code>null</code> if the
     *  argument begins with '-' character
     * @exception CmdLineException if the position is out of range
     */
    public String getCommand(int pos) throws CmdLineException {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // the command is accepted only if not begins with '-' character
        if (isParam(pos) == false) {
            return null;
        }
        // find number of parameters of command
        int pc = 0;
        // Counts the following arguments that do not begin with '-', so "run a b -x" gives 2.
        // Those parameters are not marked consumed, so getUnused can still return them.
        while (pos + pc + 1 < args.length && isParam(pos + pc + 1)) {
            pc++;
        }
        paramCount[pos] = pc;
        return args[pos];
    }

    /**
     * Get a literal string argument in position <code>pos</code>.
     * @param pos position of the string argument
     * @return the string argument
     * @exception CmdLineException if the argument does not exist
     */
    public String getString(int pos) throws CmdLineException {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // don't care if the argument begins with '-' character
        paramCount[pos] = 0;
        // The argument is marked consumed even if it looks like a flag.
        return args[pos];
    }

    /**
     * Read an integer literal argument in position <code>pos</code>.
     * @param pos position of the integer argument
     * @return the parsed value
     * @exception CmdLineException if the argument does not exist
     * or cannot be parsed as integer
     */
    public int getInt(int pos) throws CmdLineException {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // don't care if the argument begins with '-' character
        paramCount[pos] = 0;
        // The argument is already marked consumed, so it stays consumed even when parsing throws.
        // The message gives a 1-based position.
        try {
            return Integer.parseInt(args[pos]);
        } catch (NumberFormatException nfe) {
            throw new CmdLineException("Incorrect value " + args[pos] +
                    " in argument " + (pos + 1) + ", should be integer");
        }
    }

    /**
     * Read a double literal argument in position <code>pos</code>.
     * @param pos position of the double argument
     * @return the parsed value
     * @exception CmdLineException if the argument does not exist
     * or cannot be parsed as double
     */
    public double getDouble(int pos) throws CmdLineException {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // don't care if the argument begins with '-' character
        paramCount[pos] = 0;
        // The argument stays consumed even when parsing throws.
        try {
            return Double.parseDouble(args[pos]);
        } catch (NumberFormatException nfe) {
            throw new CmdLineException("Incorrect value " + args[pos] +
                    " in argument " + (pos + 1) + ", should be double");
        }
    }

    /**
     * Read a float literal argument in position <code>pos</code>.
     * @param pos position of the float argument
     * @return the parsed value
     * @exception CmdLineException if the argument does not exist
     * or cannot be parsed as float
     */
    public float getFloat(int pos) throws CmdLineException {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // don't care if the argument begins with '-' character
        paramCount[pos] = 0;
        // The argument stays consumed even when parsing throws.
        try {
            return Float.parseFloat(args[pos]);
        } catch (NumberFormatException nfe) {
            throw new CmdLineException("Incorrect value " + args[pos] +
                    " in argument " + (pos + 1) + ", should be float");
        }
    }

    /**
     * Read string parameter to the flag with long and short names.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return the string parameter of the flag or <code>null</code>
     * if the flag with exactly one parameter is not found
     */
    public String getParamString(char shortForm, String longForm) {
        // Only an occurrence with exactly one parameter matches, and args[p + 1] is that
        // parameter. Both the flag and its parameter become consumed.
        int p = find(shortForm, longForm, 1, 1);
        if (p == -1) {
            return null;
        }
        return args[p + 1];
    }

    /**
     * Find and return the first unused argument from the <code>args</code> array.
     * Removes all locks.
     * @return the first unused argument or <code>null</code> if
     * there is no more unused argument
     */
    public String getUnused() {
        // Drops every lock, so the scan covers the whole list. Each returned argument is marked
        // consumed, so successive calls walk through the remaining unused arguments in order.
        lockPointer = 0;
        for (int i = blockBegin[lockPointer]; i < blockEnd[lockPointer]; i++) {
            if (paramCount[i] == -1) {
                paramCount[i] = 0;
                return args[i];
            }
        }
        return null;
    }

    /**
     * Count the occurence of a flag with long and short names.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return the occurence of the flag
     */
    public int countFlag(char shortForm, String longForm) {
        // Counts only unused occurrences inside the current block and consumes none of them.
        int counter = 0;
        int pos = findFirst(shortForm, longForm);
        while (pos != -1) {
            counter++;
            pos = findBehind(shortForm, longForm, pos + 1);
        }

        return counter;
    }

    /**
     * Get the number of parameters of the command or flag.
     * @param pos position of the command or flag
     * @return the number of parameters of the command or flag
     * @exception CmdLineException if the position is out of range
     */
    public int getParamCount(int pos) {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        return paramCount[pos];
    }

    /**
     * Find a flag and return its position.
     * If the flag is found then the defaults parameter
     * number is <code>0</code>.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return the position of the flag or <code>-1</code> if the flag is not found
     */
    public int find(char shortForm, String longForm) {
        int pos = findFirst(shortForm, longForm);
        if (pos != -1) {
            // Marking the flag consumed hides it from later searches, so repeated calls return
            // successive occurrences.
            paramCount[pos] = 0; // defaults value
        }

        return pos;
    }

    /**
     * Find a flag as well as the parameters in a given range and return its position.
     * If the maximum is <code>-1</code> then the parameter range has no upper bound.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @param minParamCount minimum parameter count filter
     * @param maxParamCount maximum parameter count filter
     * @return the position of the flag or <code>-1</code> if the flag is not found
     */
    public int find(char shortForm, String longForm, int minParamCount, int maxParamCount) {
        if (maxParamCount == -1) {
            // No parameter count can exceed args.length, so this removes the upper bound.
            maxParamCount = args.length; // end
        }

        int pos = findFirst(shortForm, longForm);
        while (pos != -1) {
            int pc = 0;
            // Counting stops at maxParamCount, so pc never exceeds it and only the minimum can
            // reject. For "-o a b" with a range of 1 to 1, pc is 1 and b stays unused.
            while (pc < maxParamCount && isParam(pos + 1 + pc)) {
                pc++;
            }
            if (minParamCount <= pc && pc <= maxParamCount) {
                // The flag records its count and its parameters become consumed, so later searches
                // skip them.
                paramCount[pos] = pc;
                for (int pi = 0; pi < pc; pi++) {
                    paramCount[pos + 1 + pi] = 0;
                }
                break;
            } else {
                // A rejected occurrence stays unused and the search moves on to the next one.
                pos = findBehind(shortForm, longForm, pos + 1);
            }
        }

        return pos;
    }

    /**
     * Find a flag with exact number of parameters and return its position.
     * The flag parameters must not begin with '-'.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @param paramCount parameter count filter
     * @return the position of the flag or <code>-1</code> if the flag is not found
     */
    public int find(char shortForm, String longForm, int paramCount) {
        return find(shortForm, longForm, paramCount, paramCount);
    }

    /**
     * Test whether a flag occures in the command line.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return true if the flag occures in the command line at least once
     */
    public boolean exists(char shortForm, String longForm) {
        return findFirst(shortForm, longForm) != -1;
    }

    /**
     * Test whether the flag in the position pos is equal to the given shortForm and longForm flags.
     * 
     * @param pos position of the flag
     * @param shortForm short form to compare
     * @param longForm long form to compare
     * @return true if the flag in the position <code>pos</code> 
     * is equal to the given <code>shortForm</code> 
     * and <code>longForm</code> flags
     * @exception CmdLineException if the position is out of range
     */
    public boolean flagEqual(int pos, char shortForm, String longForm) {
        if (pos >= args.length) {
            throw new CmdLineException("Position out of range");
        }
        // A short flag is exactly '-' plus shortForm. A long flag is "--" plus exactly longForm.
        if (args[pos].length() < 2 || args[pos].charAt(0) != '-') {
            return false;
        }
        // compare short form flags
        if (args[pos].charAt(1) == shortForm && args[pos].length() == 2) {
            return true;
        }
        // compare long form flags
        if (args[pos].charAt(1) == '-' &&
                args[pos].length() == longForm.length() + 2 &&
                args[pos].regionMatches(2, longForm, 0, longForm.length())) {
            return true;
        }
        return false;
    }

    /**
     * The command line argument begins with '-' or not.
     * @param pos position of the argument
     * @return <code>true</code> if the argument is a parameter,
     * <code>false</code> if the argument begins with '-' char
     * or the argument out of range
     */
    private boolean isParam(int pos) {
        // A position past the end is not a parameter, so the counting loops stop at the last
        // argument.
        if (pos >= args.length) {
            return false;
        }
        return args[pos].length() == 0 || args[pos].charAt(0) != '-';
    }

    /**
     * Find the first position of a flag with long and short names.
     * @param shortForm short name of the flag
     * @param longForm long name of the flag
     * @return the first occurence of the flag in the command line
     * If the flag is not found then <code>-1</code> is returned
     */
    private int findFirst(char shortForm, String longForm) {
        // Only unused arguments inside the current block are considered.
        for (int i = blockBegin[lockPointer]; i < blockEnd[lockPointer]; i++) {
            if (paramCount[i] == -1 && flagEqual(i, shortForm, longForm)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find the first occurence of a flag behind of a given position
     * @param shortForm short form of the flag
     * @param longForm long form of the flag
     * @param behind first occurence behind this value
     * @return first occurence behind of the position behind
     * If the flag is not found then -1 is returned
     */
    private int findBehind(char shortForm, String longForm, int behind) {
        // The search starts at behind rather than at the block start, and it ends at the current
        // block's end.
        for (int i = behind; i < blockEnd[lockPointer]; i++) {
            if (paramCount[i] == -1 && flagEqual(i, shortForm, longForm)) {
                return i;
            }
        }
        return -1;
    }
}
