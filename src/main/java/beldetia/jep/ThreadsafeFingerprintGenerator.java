package beldetia.jep;

import beldetia.struc.Molecule;

import java.io.Serializable;
import java.util.Objects;

/**
 * Synchronizes a FingerprintGenerator object
 */
public interface ThreadsafeFingerprintGenerator extends FingerprintGenerator {

    /**
     * Creates a new fingerprint generator object, which delegates to the
     * parameter, but is synchronized.
     *
     * @param fingerprintGenerator Can be null
     *
     * @return A synchronized wrapper around the generator, or null if the
     *         parameter is null
     */
    static ThreadsafeFingerprintGenerator
            ofSynchronizedOrNull(final FingerprintGenerator fingerprintGenerator) {
        // Null passes through as null.
        return fingerprintGenerator != null
                ? ofSynchronized(fingerprintGenerator)
                : null;
    }

    /**
     * See {@link #ofSynchronizedOrNull}
     *
     * @param fingerprintGenerator May not be null
     *
     * @return A synchoronized wrapper around the parameter.
     *
     */
    static ThreadsafeFingerprintGenerator
            ofSynchronized(final FingerprintGenerator fingerprintGenerator) {
        Objects.requireNonNull(fingerprintGenerator);
        // An instance that is already thread-safe is returned as is, so it is never wrapped twice.
        if (fingerprintGenerator instanceof ThreadsafeFingerprintGenerator) {
            return (ThreadsafeFingerprintGenerator) fingerprintGenerator;
        }
        // Each call locks this wrapper only. Two wrappers around one generator do not exclude each
        // other, and serializing needs the wrapped generator to be serializable.
        class Impl implements ThreadsafeFingerprintGenerator, Serializable {
            @Override
            public synchronized int[] getFingerprint(final Molecule mol) {
                return fingerprintGenerator.getFingerprint(mol);
            }
        }
        return new Impl();
    }
}
