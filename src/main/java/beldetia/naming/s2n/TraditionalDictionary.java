package beldetia.naming.s2n;

import beldetia.formats.MolFormatException;
import beldetia.naming.n2s.Dictionary;
import beldetia.naming.n2s.util.Formats;
import beldetia.naming.util.NamingIoUtils;
import beldetia.naming.util.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Traditional names by structure. It reads the same dictionary file as name to structure conversion
 * ({@code traditional-names.txt}: name, tab, CXSMILES); where several names share a structure, the first is kept.
 */
class TraditionalDictionary {
	private static Map<String, String> bySmiles;

	private TraditionalDictionary() {
	}

	/** The traditional name of the structure given by its dictionary SMILES, or null. */
	static String getTraditionalName(String smiles) {
		return names().get(smiles);
	}

	private static synchronized Map<String, String> names() {
		if (bySmiles == null) {
			Map<String, String> res = new HashMap<>();
			try (BufferedReader r = NamingIoUtils.loadResource(Dictionary.class, "traditional-names.txt")) {
				for (String line; (line = r.readLine()) != null; ) {
					if (line.isBlank() || line.startsWith("#")) continue;
					String[] cols = TextUtils.split(line, '\t');
					if (cols.length < 2) continue;
					try {
						res.putIfAbsent(S2NUtil.getDictionarySmiles(Formats.importCxSmiles(cols[1].trim())), cols[0]);
					} catch (MolFormatException e) {
						throw new S2NRuntimeException("Bad dictionary entry: " + line, e);
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			bySmiles = res;
		}
		return bySmiles;
	}
}
