package beldetia.jep.function.base;

/**
 * Interface for functions that can be configured once and the configuration
 * shall for all variables and be shared by multiple threads.
 *
 * Functions that implement this interface, must support
 * {@link ImmutableFunction#withFingerprintGenerator(ThreadsafeFingerprintGenerator)},
 * {@link ImmutableFunction#withStandardizer(ThreadsafeStandardizer)} and
 * {@link ImmutableFunction#withLicenseEnvironment(String)} so that the relevant configurations can be set before usage.
 */
public interface ConfigurableFunction extends ImmutableFunction {
}
