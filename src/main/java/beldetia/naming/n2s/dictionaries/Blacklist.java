/*
 * Classifies a name as a common language word, using word lists that the static initializer loads
 * once from resources. Every list entry, custom word and queried name goes through the same
 * standardize step, which removes standard qualifiers and lower-cases, so lookups compare like
 * with like. getCommonLanguageStatus checks in order: three-capital acronyms, an optional
 * caller-built CustomBlacklist, the vernacular exemption, and then the loaded map. A failure to
 * read a list throws an Error during class initialization.
 */
package beldetia.naming.n2s.dictionaries;

import beldetia.naming.n2s.Dictionary;
import beldetia.naming.n2s.NameStandardizer;
import beldetia.naming.util.NamingIoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class Blacklist {
	
	public enum Status {
		/**
		 * It's a known common language word.
		 */
		COMMON_WORD,
		/**
		 * It's a known common language word that is also a prefix of a name
		 * in the traditional dictionary.
		 */
		PREFIX,
		/**
		 * Unknown or not even a word.
		 */
		UNKNOWN

	}
	
	/**
	 * Holds standardized common words, each mapped to PREFIX or COMMON_WORD; only the static block
	 * fills it.
	 */
	private final static HashMap<String, Status> commonLanguageWords = new HashMap<>();

	/**
	 * Everyday names of substances, not treated as common language words when
	 * vernacular names are accepted.
	 */
	private static final Set<String> vernacularNames = Set.of(
			"water", "steam", "ice",
			"水", "蒸汽", "蒸気", "冰", "氷");

	/**
	 * Holds standardized entries from true-names.txt; a three-capital name listed here is not
	 * treated as an acronym.
	 */
	private final static HashSet<String> trueNames = new HashSet<>();
	
	static {
		// Each common word is tested against the traditional dictionary, so a word that begins a
		// known name gets PREFIX instead of COMMON_WORD.
		Dictionary dict = Dictionary.getTraditionalDict();
		loadWords("common-words.txt", word -> {
			commonLanguageWords.put(word,
					dict.isPrefixOfName(word) ? Status.PREFIX : Status.COMMON_WORD);
		});
		
		loadWords("true-names.txt", trueNames::add);
	}
	
	public static boolean isCommonLanguageWord(String name) {
		return isCommonLanguageWord(name, false, false);
	}
	
	public static boolean isCommonLanguageWord(String name, boolean acceptVernacularNames, boolean acceptAcronyms) {
		return getCommonLanguageStatus(name, acceptVernacularNames, acceptAcronyms, null) != Status.UNKNOWN;
	}
	
	public static Status getCommonLanguageStatus(String name, boolean acceptVernacularNames,
			boolean acceptAcronyms, CustomBlacklist additionalList) {
		// The acronym test runs on the raw name, because standardize lower-cases and would lose
		// the capitals; for example "ABC" returns COMMON_WORD unless it is in trueNames.
		if (!acceptAcronyms && isAcronym(name))
			return Status.COMMON_WORD;
		name = standardize(name);
		if (additionalList != null)
			if (additionalList.contains(name))
				return Status.COMMON_WORD;
		if (acceptVernacularNames && vernacularNames.contains(name))
			return Status.UNKNOWN;
		// Returns UNKNOWN for any name not in the loaded list.
		return commonLanguageWords.getOrDefault(name, Status.UNKNOWN);
	}

	private static boolean isAcronym(String name) {
		if (name.length() != 3)
			return false;
		for(int i = 0; i < name.length(); ++i) {
			char c = name.charAt(i);
			if (c < 'A' || c > 'Z')
				return false;
		}
		return !trueNames.contains(standardize(name));
	}
	
	private static String standardize(String name) {
		return NameStandardizer.removeStandardQualifiers(name).toLowerCase();
	}

	private static void loadWords(String resourceName, Consumer<String> forEachWord) {
		try (BufferedReader source = NamingIoUtils.loadResource(Blacklist.class, resourceName)) {
			for(String word; (word = source.readLine()) != null; ) {
				// Lines starting with '#' are skipped; blank lines are not filtered out.
				if (word.startsWith("#"))
					continue;
				word = standardize(word);
				forEachWord.accept(word);
			}
		} catch (IOException e) {
			throw new Error(e);
		}
	}

	/**
	 * Words are standardized when added, so contains can test the already standardized name
	 * directly.
	 */
	public static class CustomBlacklist {
		private final Set<String> words = new HashSet<>();

		public void add(String word) {
			words.add(Blacklist.standardize(word));
		}
		
		private boolean contains(String word) {
			return words.contains(word);
		}
	}

}
