package beldetia.naming.n2s;

import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.naming.Bridge;
import beldetia.naming.NameConverter;
import beldetia.naming.NameConverters;
import beldetia.naming.NameFormatException;
import beldetia.naming.NamePrefixException;
import beldetia.naming.n2s.dictionaries.Blacklist;
import beldetia.naming.n2s.lexer.NameLexer;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.naming.n2s.parser.RevolutionParser;
import beldetia.naming.n2s.util.FormatRecognizer;
import beldetia.naming.util.TextUtils;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Converts names to molecules. During one import, converters record flags in a per-thread State,
 * and the result is tagged from those flags afterwards.
 */
public class NameToStructure {
	public static final String SKIPPED_CHARS = "SKIPPED_CHARS";

	/**
	 * Kept per thread so concurrent imports never share flags. importName replaces it on every
	 * call; getState creates a default one only when none is set yet.
	 */
	private static final ThreadLocal<State> state = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> fillStackTraces = ThreadLocal.withInitial(() -> true);

	/**
	 * Held as fields because importSingleName compares converters by identity, both to skip the
	 * systematic one and to insert OPSIN right before it.
	 */
	private static final NameConverter systematicNameConverter = new SystematicConverter();
	private static final OpsinConverter opsinNameConverter = new OpsinConverter();

	static {
		NameConverters.add(new UserDictionary(), -100);
		NameConverters.add(new CasNumberToStructure(), -150);
		NameConverters.add(new EcNumberConverter(), -155);
		NameConverters.add(new ElementConverter(), -160);
		NameConverters.add(new PeptideConverter(), -180);
		NameConverters.add(Dictionary.getTraditionalDict(), -200);
		NameConverters.add(new IonConverter(), -250);
		NameConverters.add(systematicNameConverter, -300);

		GlobalWebserviceNameConverter.init();
	}

	public static State getState() {
		State res = state.get();
		if (res != null) return res;
		res = new State(new N2SOptions());
		state.set(res);
		return res;
	}

	/**
	 * Indicates whether the conversion stack traces should be filled on the current thread.
	 * <br><br>
	 * <strong>Note:</strong> If it is switched off on a thread, it should be switched back on, before the thread is
	 * given back to the thread-pool.
	 */
	public static boolean isFillingStackTracesOnCurrentThread() {
		return fillStackTraces.get();
	}

	/**
	 * Turns on or off filling the stack traces of {@link beldetia.naming.NameFormatException}s thrown during
	 * conversions, on the given (calling) thread.
	 * <br><br>
	 * <strong>Note:</strong> If it is switched off on a thread, it should be switched back on, before the thread is
	 * given back to the thread-pool.
	 */
	public static void setFillingStackTracesOnCurrentThread(boolean newValue) {
		fillStackTraces.set(newValue);
	}

	public static N2SOptions getOptions() {
		return getState().options;
	}

	public static boolean isForeignName() {
		return getState().englishName != null;
	}

	/**
	 * Import a chemical name into a molecule
	 * @param name The name
	 * @param options A set of options
	 * @return The molecule
	 * @throws NameFormatException if there is a parse error
	 */
	public static Molecule importName(String name, N2SOptions options, String licenseEnvironment) throws NameFormatException, LicenseException {
		checkLicense(licenseEnvironment);

		if (Thread.currentThread().isInterrupted()) {
			throw new RuntimeException(new InterruptedException());
		}

		try {
			// A fresh State for every import, so flags left by the previous name on this thread
			// cannot reach filtering or the result properties.
			state.set(new State(options));
            // Prefix optimization starts from dataMining and is only ever narrowed, converter by
            // converter, in importSingleName.
            getState().optimizingPrefixes = options.dataMining;

			name = NameStandardizer.decodeHtml(name);

			Molecule res;
			if (!getOptions().ocrCorrection) {
				res = importName(name);
			} else {
				res = importWithOcrCorrection(name);
			}

			if (filter(res, options)) {
				if (getOptions().dataMining) {
					throw new NamePrefixException(name);
				} else {
					throw new NameFormatException.FilteredCase("Name \"" + name + "\" was recognized but filtered out by a format option");
				}
			}
			return res;
		} catch (RuntimeException e) {
			if (e instanceof LicenseException) throw (LicenseException) e;
			throw new NameFormatException(e);
		}
	}


	/**
	 * Filter out molecules regarding some options.
	 * @return true if molecule got blocked, false if not.
	 */
	private static boolean filter(Molecule m, N2SOptions options) {
		// Filters run in this order. With dataMining, a rejected name is reported as a
		// NamePrefixException instead of FilteredCase.
		if (!options.convertGroups) {
			//check for group names, radicals and special atoms
			if (getState().systematic) {
				String name = getEnglishName(m);
				// Since && binds tighter, this rejects endings "o", "oxy", or "yl" except
				// "biphenyl": "methyl" and "methoxy" are rejected, "biphenyl" is kept.
				if (name.endsWith("o") || (name.endsWith("yl") && !name.endsWith("biphenyl")
						|| name.endsWith("oxy"))) return true;
				if (hasRadical(m)) return true;
				// For systematic names only the last atom is checked; for other names every atom
				// is.
				if (m.getAtom(m.getAtomCount() - 1).getAtno() == MolAtom.ATTACHMENT) return true;
			} else {
				if (m.atoms().stream().mapToInt(MolAtom::getAtno).anyMatch(a -> a == MolAtom.ATTACHMENT)) return true;
			}
		}

		if (options.exemplified) {
			if (!getState().systematic) return true;
			String name = getEnglishName(m);
			// Uses the English translation when present, so a foreign name is judged by the length
			// of its translation.
			if (name.length() < 30) return true;
		}

		if (options.specificOnly) {
			if (state.get().generic) return true;
			if (m.atoms().stream().mapToInt(MolAtom::getAtno).anyMatch(a -> a == MolAtom.RGROUP || a == MolAtom.PSEUDO)) return true;
		}

		if (!options.dataMining) {
			if (failsFilters(m, options)) return true;
		}

		return false;
	}

	/**
	 * Checks the molecule against the property filters of the options. The molecule passes if it has a
	 * property that matches the regular expression of any of the filters, or if there are no filters.
	 *
	 * @return Whether the import of the name should produce a {@link NameFormatException.FilteredCase} exception.
	 */
	public static boolean failsFilters(Molecule m, N2SOptions options) {
		// No filters means pass, and D2S metadata molecules always pass. A filter whose property
		// is missing is skipped, so if every filter misses, the molecule fails.
		if (options.filters.size() == 0) return false;
		if (N2SMoleculeProperties.isD2SMetadataMol(m)) return false;

		boolean matchesAny = false;

		for (N2SOptions.Filter filter : options.filters) {
			String prop = N2SUtil.getProperty(m, filter.property);
			if (prop == null) continue;

			if (filter.regex.matcher(prop).matches()) {
				matchesAny = true;
				break;
			}
		}

		return !matchesAny;
	}

	private static String getEnglishName(Molecule m) {
		String name = getState().englishName;
		if (name == null) name = m.getName();
		return name;
	}

	private static boolean hasRadical(Molecule structure) {
		return structure.atoms().stream()
				.anyMatch(a -> a.getRadicalValue() != AtomProperty.Radical.NO_RADICAL);
	}

	/**
	 * Stage 1 is always applied. Stage 2 and stage 3 are tried only when they change the text, and
	 * stage 3 works on the stage-2 result. A stage-3 failure propagates its own exception;
	 * otherwise the latest failure is rethrown.
	 */
	private static Molecule importWithOcrCorrection(String name) throws NameFormatException {
		name = OcrCorrector.correctOcrErrors(name);
		NameFormatException error;

		try {
			return importName(name);
		} catch (NameFormatException e) {
			error = e;
			String corrected = OcrCorrector.correctOcrErrorsStage2(name);
			if (!corrected.equals(name)) {
				name = corrected;
				try {
					return importName(name);
				} catch (NameFormatException e2) {
					error = e2;
				}
			}
			corrected = OcrCorrector.correctOcrErrorsStage3(name);
			if (!corrected.equals(name)) {
				return importName(corrected);
			}
			throw error;
		}
	}

	private static Molecule importName(String name) throws NameFormatException {
		// Each ';'-separated part becomes one fragment of the same molecule, and the molecule is
		// named with the whole input.
		String[] names = TextUtils.split(name, ';');
		Molecule mol = importNames(names);
		mol.setName(name);
		setStateProperties(mol);
		return mol;
	}

	public static void setStateProperties(Molecule m) {
		State st = state.get();

		String approx = st.approximation;
		if (approx != null) {
			m.setProperty("Approximate", approx);
		}
		if (st.ambiguous) {
			m.setProperty("Ambiguous", "ambiguous");
		}
		if (st.generic) {
			m.setProperty("type", "generic");
		} else if (st.systematic) {
			m.setProperty("type", "systematic");
		} else if (st.common) {
			m.setProperty("type", "common");
		} else if (st.custom) {
			m.setProperty("type", "custom");
		} else if (st.type != null) {
			m.setProperty("type", st.type);
		}

		if (st.options.displayEnglish && st.englishName != null) {
			m.setProperty("english", st.englishName);
		}
		m.setProperty("ValenceCheck", null);

		// Leading skipped characters are cut from the name and their count is kept. Example: 3
		// skipped chars turn "abcmethane" into "methane".
		if (st.skippedChars > 0) {
			m.setName(m.getName().substring(st.skippedChars));
			m.setPropertyObject(SKIPPED_CHARS, st.skippedChars);
		}
	}

	/**
	 * A single name is passed untrimmed. Multiple parts are trimmed and blank ones skipped, so "a;
	 * ;b" fuses a and b, while "; ;" fails as empty.
	 */
	private static Molecule importNames(String[] names) throws NameFormatException {
		if (names.length == 1) {
			return importSingleName(names[0]);
		} else {
			boolean empty = true;
			Molecule mol = N2SUtil.newMolecule();
			for (int i = 0; i < names.length; i++) {
				String singleName = names[i].trim();
				if (!singleName.isEmpty()) {
					empty = false;
					mol.fuse(importSingleName(singleName));
				}
			}
			if (empty) throw new NameFormatException("Empty name");
			return mol;
		}
	}

	static Molecule importSingleName(String name) throws NameFormatException {
		State state = getState();
		N2SOptions options = state.options;

		// Formula detection runs on the unstandardized text and bypasses every converter.
		if (options.detectFormulas) {
			Molecule m = GroupFormulaConverter.instance.convert(name, true);
			if (m != null) return m;
		}

		name = NameStandardizer.get(name, false, options.dataMining);

		NameFormatException mostInformativeFailure = null;

		final List<NameConverter> converters;

		if (options.candidate) {
			converters = List.of(CandidateConverter.instance);
		} else if (options.opsin == N2SOptions.OnOffDefault.ON) {
			converters = new ArrayList<>();
			converters.add(opsinNameConverter);
		} else {
			converters = new ArrayList<>(Bridge.getNameConverters());
			if (options.webservice != null) {
				converters.add(new WebserviceNameConverter(options.webservice));
			}
			if (options.opsin == N2SOptions.OnOffDefault.DEFAULT) {
				// OPSIN goes just before the systematic converter, or at the end if that converter
				// is absent. The term dictionary is appended after it, and the exclude list always
				// comes first.
				int opsinRank = converters.indexOf(systematicNameConverter);
				if (opsinRank == -1) opsinRank = converters.size();
				converters.add(opsinRank, opsinNameConverter);
			}
			if (options.termDictionary != null) {
				converters.add(TermDictionaryConverter.get(options.termDictionary));
			}
			if (options.excludeList != null) {
				converters.add(0, ExcludeListConverter.get(options.excludeList));
			}
		}

		// The indexed loop below relies on cheap get(i); both List.of and ArrayList provide it.
		assert converters instanceof RandomAccess;

		int size = converters.size();
		for (int i = 0; i < size; i++) {
			NameConverter converter = converters.get(i);
			// Only the systematic converter is skipped; OPSIN still runs.
			if (options.systematic == Boolean.FALSE && converter == systematicNameConverter) continue;

			// If prefix mode is requested ("state.optimizingPrefixes == true"), then issue the request with
			// optimization mode only if all of the following conditions are satisfied:
			// 1. the converter supports prefix mode (i.e., its "NameConverter.isPrefixModeSupported" method returns true);
			// 2. all of the preceding converters also support prefix mode (i.e., all of the preceding
			//    "NameConverter.isPrefixModeSupported" methods also returned true).
			state.optimizingPrefixes &= converter.isPrefixModeSupported();
			try {
				// Return the first successful conversion; otherwise keep the most informative failure
				// and continue with the next converter.
				Molecule res = converter.convert(name, state.optimizingPrefixes);
				if (res == null) {
					// not recognized, continue
				} else {
					return res;
				}
			} catch (NameFormatException e) {
				if (e instanceof NameFormatException.FilteredCase) {
					// bubbling to caller for displaying the whole(!) original string
					throw e;
				}
				mostInformativeFailure = mostInformativeFailure(mostInformativeFailure, e);
			}
		}

		// Reached when every converter returned null without throwing.
		if (mostInformativeFailure != null) {
			throw mostInformativeFailure;
		}

		throw new NameFormatException("Name could not be converted to structure: " + name);
	}

	/**
	 * A webservice failure always wins. Otherwise the longer recognized prefix wins and ties keep
	 * the earlier failure. A null prefix counts as -1, so even an empty prefix beats it.
	 */
	private static NameFormatException mostInformativeFailure(
			NameFormatException current, NameFormatException challenger) {
		if (current == null) return challenger;
		if (challenger instanceof WebserviceNameConverter.WebServiceNameConverterException) return challenger;
		int currentPrefixLen = stringLength(current.getPrefix());
		int challengerPrefixLen = stringLength(challenger.getPrefix());
		if (challengerPrefixLen > currentPrefixLen) return challenger;
		return current;
	}

	private static int stringLength(String s) {
		if (s == null) return -1;
		return s.length();
	}

	static void checkLicense(String licenseEnvironment) throws LicenseException {
		LicenseHandler.getInstance().checkLicense("Name to Structure", licenseEnvironment);
	}

	/**
	 * Is the given string "surely"
	 * a name? Note that this method may
	 * return false for names that convert
	 * to structure
	 * @param name A "maybe name"
	 * @return false if this is "surely" not a name
	 */
	public static boolean isSurelyName(String name) {
		if (name.length() == 0) return true; //not false

		if (CasNumberToStructure.isCasNumber(name)) return true;

		if (EcNumberConverter.isEcNumber(name)) return true;

		name = NameStandardizer.get(name);

		// Every part must pass; empty parts pass through the first check.
		if (name.indexOf(';') != -1) { //multiple names
			String[] names = TextUtils.split(name, ';');
			for (String n : names) {
				if (!isSurelyName(n)) return false;
			}
			return true;
		}

		name = LanguageRewriter.rewrite(name).trim();

		try {
			ArrayList<Token> tokens = NameLexer.parse(name, false);
			RevolutionParser parser = new RevolutionParser();
			parser.parse(tokens, false);
			return true;
		} catch (Exception e) {
			if (Dictionary.getTraditionalDict().containsStandardizedName(name)) return !Blacklist.isCommonLanguageWord(name, true, true);
			if (Dictionary.getUserDict().containsStandardizedName(name)) return true;
			for (NameConverter cv : Bridge.getNameConverters()) {
				if (cv instanceof FormatRecognizer && ((FormatRecognizer) cv).recognize(name)) {
					return true;

				}
			}
			return false;
		}
	}

	/**
	 * The dictionary is looked up on every call from the current options' path, so each import can
	 * use a different user dictionary.
	 */
	private static class UserDictionary implements NameConverter {
		private Dictionary getDictionary() {
			return Dictionary.getUserDict(getOptions().userDictPath);
		}

		@Override
		public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
			return getDictionary().convert(name, prefixMode);
		}

		@Override
		public boolean isPrefixModeSupported() {
			return getDictionary().isPrefixModeSupported();
		}
	}

	/**
	 * Written by converters during one import and read back by filter and setStateProperties.
	 */
	public static class State {
		public boolean rel = false;
		public boolean structureMatches;
		public final N2SOptions options;
		public boolean optimizingPrefixes; // see prefix mode support of beldetia.naming.NameConverter
		String approximation = null;
		public String language = null;
		public String englishName = null; //non-null only for names translated from a foreign language
		public boolean ambiguous;
		public boolean generic;
		public boolean systematic, common, custom;
		String type = null;
		public int substitutedGroupUID = 0;
		public int skippedChars;

		public State(N2SOptions options) {
			this.options = options;
		}

		/**
		 * Messages accumulate, joined by "; ": "a" then "b" gives "a; b".
		 */
		public void warnApproximation(String message) {
			if (approximation == null) {
				approximation = message;
			} else {
				approximation = approximation + "; " + message;
			}
		}
	}
}
