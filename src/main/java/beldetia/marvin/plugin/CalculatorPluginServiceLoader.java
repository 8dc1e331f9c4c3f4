package beldetia.marvin.plugin;

import java.util.Optional;

public final class CalculatorPluginServiceLoader {

	/**
	 * Loads a {@link CalculatorPluginService} by class name when
	 * legacy mode is enabled.
	 *
	 * What legacy mode means is that the old plugin written as subtypes of
	 * {@link CalculatorPluginService} can be activated once the class can be loaded
	 * at runtime.
	 *
	 * @param clazz Expected subtype of {@link CalculatorPluginService}.
	 * @param legacyClassName Fully qualified class name to load and instantiate.
	 * @return Instance returned by {@code legacyClassName} when the class can be loaded,
	 * empty otherwise.
	 * @throws PluginException When the class cannot be instantiated.
	 */
	public static <T extends CalculatorPluginService<?>> Optional<T> loadInLegacyMode(Class<T> clazz, String legacyClassName)
			throws PluginException {
		try {
			// The class must be a subtype of clazz and have a public no-argument constructor. A
			// cast or lookup failure becomes a PluginException, and only a missing class yields
			// empty.
			return Optional.of(Class.forName(legacyClassName).asSubclass(clazz).getConstructor().newInstance());
		} catch (ClassNotFoundException e) {
			// OK, the class can't be found, but this is expected if legacy mode is disabled
			return Optional.empty();
		} catch (Exception e) {
			// Well on the other hand if this time we couldn't create an instance of structured exception is thrown
			// rather than silently allowing to continue
			throw new PluginException(e);
		}
	}
}
