package beldetia.util.iterator;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Collection;

/**
 * MoleculeIterator that iterates through one or more child iterators. When the current
 * (child) iterator does not have a next molecule the next iterator is automatically
 * taken from the provided array and iterated.
 */
public class MoleculeIteratorChain implements MoleculeIterator {

    private final MoleculeIterator[] iterators;
    private MoleculeIterator currentIterator;
    private int currentIteratorIndex = -1;

    /**
     * Constructs MoleculeIteratorChain.
     * @param iterators - array of child iterators
     */
    public MoleculeIteratorChain(MoleculeIterator[] iterators) {
        this.iterators = iterators;
        // A null or empty array leaves the index at -1, so hasNext is always false and next
        // returns null.
        if (iterators != null && iterators.length > 0) {
            currentIterator = iterators[0];
            currentIteratorIndex = 0;
        }
    }

    /**
     * Constructs MoleculeIteratorChain.
     * @param iterators - Collection of child iterators
     */
    public MoleculeIteratorChain(Collection<MoleculeIterator> iterators) {
        // Throws NullPointerException for a null collection.
        this(iterators.toArray(new MoleculeIterator[iterators.size()]));
    }

    /**
     * Returns the molecule at the current location.
     *
     * @return the molecule at the current location, null if there is no molecule at the current location
     */
    @Override
    public Molecule next() {
        // Returns null instead of throwing when every child is exhausted.
        if (this.hasNext()) {
            return currentIterator.next();
        } else {
            return null;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }


    /**
     * Checks whether any of the child iterators has any more molecules to supply.<br>
     * True is returned as soon as {@link MoleculeIterator#hasNext()} returns true for any
     * of the child iterators, false otherwise.
     * @return whether the MoleculeIteratorChain has further molecules to supply.
     */
    @Override
    public boolean hasNext() {
        //if there are no iterators at all
        if (currentIteratorIndex < 0) {
            return false;
        }

        // A null child array element is treated like an exhausted child and skipped.
        if (currentIterator != null && currentIterator.hasNext()) {
            return true;
        }

        // Moves forward only: exhausted children are never revisited, and the recursion continues
        // until a child has data or the array ends.
        if (currentIteratorIndex < (iterators.length - 1)) {
            currentIterator = iterators[++currentIteratorIndex];
            return this.hasNext();
        }
        return false;
    }

    /**
     * Returns the throwable which occurs during iteration, null when no exception was thrown.
     *
     * @return a <code>Throwable</code> instance which occurred during iteration, null when no exception thrown.
     *
     * @deprecated
     *         An exception during iteration results in terminating the iteration process.
     *         It means that when an exception occurs during iteration then
     *         the <code>hasNext()</code> method will return <code>false</code> and
     *         the <code>next()</code> method will throw a <code>NoSuchElementException</code>
     *         when it is called the next time.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval( date = RemovalDate.JUL_01_2025 )
    @Override
    public Throwable getThrowable() {
        // Reports only the current child's throwable, not those of earlier children.
        return currentIterator != null ? currentIterator.getThrowable() : null;
    }

    /**
     * Returns the estimation of how much of the total iteration is already accomplished with a value of [0, 1].
     *
     * @return a double that represent the progress on iterating the whole molecules collection
     */
    @Override
    public double estimateProgress() {
        // This call may advance to the next child before the progress is computed.
        if (!this.hasNext()) {
            return 1.0;
        } else {
            // Each child counts for an equal share. For example, with 4 children, at child 1 whose
            // own progress is 0.5, the result is 1/4 + 0.5/4 = 0.375.
            return ((double) currentIteratorIndex / iterators.length)
                + currentIterator.estimateProgress() / iterators.length;
        }
    }

}
