package beldetia.naming.s2n;

/**
 * Options of structure to name conversion. The defaults give the systematic name in English, ASCII only.
 */
public class S2NOptions {
	/** Language of the name. */
	public enum Language { English, Japanese }

	/** Give a CAS registry number (all known ones, comma-separated) instead of a name. */
	public boolean casNumber = false;
	/** Give the earliest CAS registry number instead of a name. */
	public boolean singleCasNumber = false;
	/** Give the EC number instead of a name. */
	public boolean ecNumber = false;
	/** Give the traditional (common) name when the dictionary knows one. */
	public boolean common = false;
	/** Never fall back to the dictionary when systematic naming fails. */
	public boolean noDict = false;
	/** Use traditional names of groups ("phthalate") inside systematic names. */
	public boolean traditionalGroups = false;
	/** Write superscripts, Greek letters and primes as Unicode characters. */
	public boolean unicode = false;
	public Language language = Language.English;
}
