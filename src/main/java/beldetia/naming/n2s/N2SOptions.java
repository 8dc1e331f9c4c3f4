package beldetia.naming.n2s;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Options of name to structure conversion. The defaults convert one plain name: OPSIN runs before the systematic
 * converter, CAS numbers are looked up, groups and elements are converted, the valence is checked.
 */
public class N2SOptions {
	/** Three-way switch: always, never, or the default order of converters. */
	public enum OnOffDefault { ON, OFF, DEFAULT }

	/** Keeps only molecules whose property matches the pattern. */
	public static class Filter {
		public final String property;
		public final Pattern regex;

		public Filter(String property, Pattern regex) {
			this.property = property;
			this.regex = regex;
		}
	}

	/** Text mining: names may be followed by other text; only the longest convertible start is taken. */
	public boolean dataMining = false;
	public boolean ocrCorrection = false;
	public boolean valenceCheck = true;
	public boolean useRgroupAttachments = false;
	/** Convert the name as a candidate (lenient systematic parse) only. */
	public boolean candidate = false;
	public boolean casNumbers = true;
	public boolean convertExplicitIons = true;
	public boolean convertGroups = true;
	public boolean convertIons = true;
	public boolean detectFormulas = false;
	public boolean displayEnglish = false;
	/** Accept only long systematic names, as in the examples of patents. */
	public boolean exemplified = false;
	public boolean expectGroup = false;
	/** Reject generic (Markush) names. */
	public boolean specificOnly = false;
	public OnOffDefault opsin = OnOffDefault.DEFAULT;
	public OnOffDefault convertElements = OnOffDefault.DEFAULT;
	/** FALSE switches the systematic converter off; null and TRUE leave it on. */
	public Boolean systematic = null;
	/** URL template of a name service asked per import, or null. */
	public String webservice = null;
	/** Term dictionary files, separated by ';'. */
	public String termDictionary = null;
	/** Exclude list files, separated by ';'. */
	public String excludeList = null;
	/** User dictionary file; null for the default one. */
	public String userDictPath = null;
	public List<Filter> filters = new ArrayList<>();
	public Ambiguity.Settings ambiguitySettings = new Ambiguity.Settings(0);
}
