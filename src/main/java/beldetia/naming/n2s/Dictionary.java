package beldetia.naming.n2s;

import beldetia.common.util.DotfileUtil;
import beldetia.formats.MolFormatException;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.util.Formats;
import beldetia.naming.util.NamingIoUtils;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A dictionary of names and their structures. Each line of a dictionary file is a name, a tab and the CXSMILES of
 * the structure; lines starting with '#' are comments. Names are kept in standardized lower-case form.
 * The traditional dictionary ships as the resource {@code traditional-names.txt}; a user dictionary is a file of the
 * same form, by default {@code naming/user.dict} in the user's dot directory.
 */
public class Dictionary implements NameConverter {
	private static final Dictionary traditional = loadResource("traditional-names.txt");
	private static final Map<String, Dictionary> userDicts = new HashMap<>();

	private final TreeMap<String, String> entries = new TreeMap<>();

	public static Dictionary getTraditionalDict() {
		return traditional;
	}

	/** The default user dictionary; empty when its file does not exist. */
	public static Dictionary getUserDict() {
		return getUserDict(null);
	}

	/** The user dictionary of the given file (null for the default one), read once. */
	public static synchronized Dictionary getUserDict(String path) {
		File f = path != null ? new File(path) : DotfileUtil.getDotFile("naming/user.dict");
		return userDicts.computeIfAbsent(f.getAbsolutePath(), k -> {
			Dictionary d = new Dictionary();
			if (f.isFile()) {
				try {
					NamingIoUtils.forEachLine(f, StandardCharsets.UTF_8, d::addLine);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			return d;
		});
	}

	private static Dictionary loadResource(String name) {
		Dictionary d = new Dictionary();
		try (BufferedReader r = NamingIoUtils.loadResource(Dictionary.class, name)) {
			r.lines().forEach(d::addLine);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return d;
	}

	private void addLine(String line) {
		if (line.isBlank() || line.startsWith("#")) return;
		String[] cols = TextUtils.split(line, '\t');
		if (cols.length < 2) return;
		entries.put(key(cols[0]), cols[1].trim());
	}

	private static String key(String name) {
		return NameStandardizer.get(name, true, false);
	}

	/** Is the name, already standardized, in the dictionary? */
	public boolean containsStandardizedName(String name) {
		return entries.containsKey(name.toLowerCase());
	}

	/** Does some name of the dictionary start with the given word? */
	public boolean isPrefixOfName(String word) {
		String w = word.toLowerCase();
		String next = entries.ceilingKey(w);
		return next != null && next.startsWith(w);
	}

	/** The structure of the name, or null when it is not in the dictionary. */
	@Override
	public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
		String smiles = entries.get(key(name));
		if (smiles == null) return null;
		try {
			Molecule m = Formats.importCxSmiles(smiles);
			NameToStructure.getState().common = true;
			return m;
		} catch (MolFormatException e) {
			throw new NameFormatException("Bad dictionary entry for " + name + ": " + smiles, e);
		}
	}

	/** Whole names only: a dictionary cannot tell where a name inside longer text ends. */
	@Override
	public boolean isPrefixModeSupported() {
		return false;
	}
}
