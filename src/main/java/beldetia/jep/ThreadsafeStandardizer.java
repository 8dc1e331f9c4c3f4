package beldetia.jep;

import beldetia.struc.Molecule;

import java.io.Serializable;
import java.util.Objects;

/**
 * Synchronizes a Standardizer object
 */
public interface ThreadsafeStandardizer extends Standardizer {

    /**
     * Creates a new standardizer object, which delegates to the parameter, but
     * is synchronized.
     *
     * @param standardizer Can be null
     *
     * @return A synchronized wrapper around the standardizer, or null if the
     *         parameter is null
     */
    static ThreadsafeStandardizer ofSynchronizedOrNull(final Standardizer standardizer) {
        // Null passes through as null.
        return standardizer != null
                ? ofSynchronized(standardizer)
                : null;
    }

    /**
     * See {@link #ofSynchronizedOrNull}
     *
     * @param standardizer May not be null
     *
     * @return A synchoronized wrapper around the parameter.
     *
     */
    static ThreadsafeStandardizer ofSynchronized(final Standardizer standardizer) {
        Objects.requireNonNull(standardizer);
        // An instance that is already thread-safe is returned as is, so it is never wrapped twice.
        if (standardizer instanceof ThreadsafeStandardizer) {
            return (ThreadsafeStandardizer) standardizer;
        }
        // The lock is held per call only, so another thread's standardize can run between one
        // thread's standardize and its getNewToOld or getOldToNew call. Two wrappers of one
        // standardizer do not exclude each other.
        class Impl implements ThreadsafeStandardizer, Serializable {
            @Override
            public synchronized Molecule standardize(final Molecule mol) throws Exception {
                return standardizer.standardize(mol);
            }

            @Override
            public synchronized int[] getNewToOld() {
                return standardizer.getNewToOld();
            }

            @Override
            public synchronized int[] getOldToNew() {
                return standardizer.getOldToNew();
            }
        }
        return new Impl();
    }
}
