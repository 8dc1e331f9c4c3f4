package beldetia.naming.s2n;

import java.util.Map;

/**
 * Retained names that replace a whole systematic name ("benzenol" is "phenol").
 */
class RetainedFullName {
	private static final Map<String, String> NAMES = Map.of(
			"benzenecarboxylic acid", "benzoic acid",
			"benzenol", "phenol",
			"hydroxybenzene", "phenol",
			"benzenamine", "aniline",
			"methylbenzene", "toluene",
			"ethenylbenzene", "styrene",
			"propan-2-one", "acetone");

	private RetainedFullName() {
	}

	/**
	 * The retained name for the systematic name, or null.
	 * @param entireName the name is the name of the whole structure, not of a part
	 */
	static String get(String name, boolean entireName) {
		return entireName ? NAMES.get(name) : null;
	}
}
