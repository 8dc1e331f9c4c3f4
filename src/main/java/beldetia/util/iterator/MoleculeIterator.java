package beldetia.util.iterator;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Iterator;

/**
 * Defines an iterator over molecules.
 *
 */
@PublicApi
public interface MoleculeIterator extends Iterator<Molecule> {

    /**
     * Returns the molecule at the current location.
     *
     * @return the molecule at the current location, <code>null</code> if there
     *         is no molecule at the current location
     */
    @Override
    Molecule next();

    /**
     * Returns <code>true</code> if the iteration has more molecules. (In other
     * words, returns <code>true</code> if next() would return an object rather
     * than throwing an exception.)
     *
     * @return <code>true</code> if there is a molecule at the current location,
     *         <code>false</code> otherwise
     */
    @Override
    boolean hasNext();

    /**
     * Returns the throwable which occurs during iteration, null when no exception was thrown.
     *
     * @return a <code>Throwable</code> instance which occurred during iteration,
     *         <code>null</code> when no exception thrown.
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
    Throwable getThrowable();

    /**
     * Returns an estimation of how much of the total iteration is accomplished, with a value of [0, 1].
     *
     * @return a <code>double</code> that represent the progress on iterating the whole molecules collection.
     */
    double estimateProgress();
}
