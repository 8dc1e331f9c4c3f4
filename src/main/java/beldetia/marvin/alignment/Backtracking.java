package beldetia.marvin.alignment;

import java.util.Arrays;

/**
 * This class is base class of the current back tracking implementation.
 * <p>
 * The usage of this class is the following.
 * <ol>
 * <li>Create new sublcass by extending {@link Backtracking} class.
 * See later of how to create subclass.
 * <li>Create an instance of the subclass by passing necessary parameter
 * to the constructor.
 * <li>Call {@link #findFirst()} to find the first result. If a new result is
 * needed call {@link #findNext()}.
 * When there is no more solution both of them returns false.
 * </ol>
 * <p>
 * New subclass must implement three methods: <code>good()</code>,
 * <code>processBeforeNext()</code> and <code>processAfterNext()</code>.
 * <p>
 * When implementing the <code>good()</code> method the following values
 * should be used:
 *     <li>{@link #getPos()}: the position in the solution array,
 *          which recently changed.
 *     <li>{@link #getValue()}: the value of actual position.
 * <p>
 * Important note: the implemented should minimize the time necessary for
 * finding a new solution.
 */
public abstract class Backtracking {

    /**
     * The value of default number of solution steps while the search tries
     * to find a new result.
     */
    public static final long DEFAULT_STEP_LIMIT = Long.MAX_VALUE;

    /**
     * The value of step count limit for a new search.
     */
    private long stepCountLimit = DEFAULT_STEP_LIMIT;

    /**
     * Actual value of the actual step count value.
     */
    private long stepCount = 0L;

    /**
     * Flag indicating if step count limit reached.
     * Reset to false by findFirst() and reset().
     */
    private boolean stepCountLimitReached = false;

    /**
     * Flag indicating if a partial solution can be a perfect solution.
     */
    private boolean partialSolutionAllowed = false;

    /**
     * The lower bound of the count of the elements of state vector
     * in a partial solution.
     */
    private int partialSolutionLowerBound = 1;

    /**
     * Each position i takes values 0..baseNumber[i]-1, so state is stepped like a mixed-radix
     * counter. carry becomes true when position 0 would overflow, which means the whole space has
     * been searched.
     */
    private int problemSize = 0;
    private int[] baseNumber = null;
    private int[] state = null;
    private boolean carry = false;

    /**
     * Position of which value is changing recently.
     */
    private int pos = 0;

    /**
     * baseNumber is kept as given, and its length must be at least problemSize. state starts with
     * every value 0.
     */
    protected Backtracking(int problemSize, int[] baseNumber) {
        this.problemSize = problemSize;
        this.baseNumber = baseNumber;
        state = new int[problemSize];
    }

    /**
     * Every position gets problemSize possible values. For example, size 3 gives bases [3,3,3] and
     * 27 states.
     */
    protected Backtracking(int problemSize) {
        this(problemSize, null);
        baseNumber = new int[problemSize];
        Arrays.fill(baseNumber, problemSize);
    }

    public void setAllowPartialSolution(boolean allow) {
        partialSolutionAllowed = allow;
    }

    public void setPartialSolutionLowerBound(int lowerBound) {
        partialSolutionLowerBound = lowerBound;
    }

    protected abstract void processBeforeNext();
    protected abstract void processAfterNext();

    public void setStepCountLimit(long maxNumberOfSteps) {
        stepCountLimit = maxNumberOfSteps;
    }

    public boolean isStepCountLimitReached() {
        return stepCountLimitReached;
    }

    /**
     * Restarts from an all-zero state and clears the limit flag, but keeps stepCount. Steps from
     * earlier searches therefore count toward the limit until reset() is called.
     */
    public boolean findFirst() {
        init();
        carry = false;
        pos = 0;
        while (!carry) {
            if (find()) {
                return true;
            }
            if (stepCountLimitReached) {
                return false;
            }
            next();
        }
        return !carry;
    }

    /**
     * Steps past the previously returned state first, so the same solution is not returned twice.
     * If carry is already set, the search is finished and this returns false.
     */
    public boolean findNext() {
        if (stepCountLimitReached) {
            return false;
        }
        if (!carry) {
            next();
        }
        while (!carry) {
            if (find()) {
                return true;
            }
            if (stepCount > stepCountLimit) {
                return false;
            }
            next();
        }
        return false;
    }

    public int getPos() {
        return pos;
    }

    public int getValue() {
        return state[pos];
    }

    public int getValue(int atPos) {
        return state[atPos];
    }

    /**
     * Returns the live state array, whose contents change on the next search call.
     */
    public int[] getValues() {
        return state;
    }

    public int getBaseNumber(int atPos) {
        return baseNumber[atPos];
    }

    public boolean isMaxValueAtPos(int atPos) {
        return state[atPos] == (baseNumber[atPos] - 1);
    }

    /**
     * Product of all bases, kept as a double so large products do not overflow. For example,
     * [3,4,5] gives 60.
     */
    public double getComplexity() {
        double complexity = 1.0;
        for (int i=0; i<problemSize; i++) {
            complexity *= baseNumber[i];
        }
        return complexity;
    }

    public void dump() {
        System.out.println("--> Backtracking.dump()");
        System.out.println("partialSolutionAllowed =" + partialSolutionAllowed);
        System.out.println("partialSolutionLowerBound =" + partialSolutionLowerBound);
        System.out.println("problemSize =" + problemSize);
        System.out.print("baseNumber=[");
        for (int element : baseNumber) {
            System.out.print(element + ", ");
        }
        System.out.println("]");

        System.out.print("state=[");
        for (int element : state) {
            System.out.print(element + ", ");
        }
        System.out.println("]");
        System.out.println("carry =" + carry);
        System.out.println("pos = " + pos);
        System.out.println("<-- Backtracking.dump()");
    }

    /**
     * Checks positions from pos upward, and each accepted position costs one step. On full success
     * pos is left on the last index. When partial solutions are allowed, it stops at the first
     * accepted pos at or above the lower bound. A rejected position stays in pos so next() changes
     * it.
     */
    private boolean find() {

        while (pos != problemSize) {
            if (!good()) {
                return false;
            }
            if (++stepCount > stepCountLimit) {
                stepCountLimitReached = true;
                return false;
            }
            if (partialSolutionAllowed && pos >= partialSolutionLowerBound) {
                return true;
            }
            pos++;
        }

        pos--;
        return true;
    }

    /**
     * Raises the value at pos. If it is already at its maximum, sets it to 0 and moves back one
     * position. The subclass hooks run around each move so they can undo work for the abandoned
     * position.
     */
    private void next() {
        while (true) {
            processBeforeNext();
            if (state[pos] < baseNumber[pos]-1) {
                state[pos] ++;
                carry = false;
                return;
            }
            if (pos == 0) {
                carry = true;
                return;
            }
            state[pos--] = 0;
            processAfterNext();
        }
    }

    private void init() {
        Arrays.fill(state, 0);
        stepCountLimitReached = false;
    }

    /**
     * Unlike findFirst(), this also clears the step counter and pos.
     */
    public void reset() {
        init();
        pos = 0;
        stepCount = 0L;
    }

    protected abstract boolean good();
}
