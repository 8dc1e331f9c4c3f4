package beldetia.naming.n2s.parser;

import beldetia.formats.MolFormatException;
import beldetia.naming.n2s.N2SRuntimeException;
import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.naming.n2s.util.Formats;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * A name ending ("-ol", "-oic acid", "-yl", "-ide") attached to a structure part. The value is the CXSMILES of the
 * group the suffix adds, its first atom bonding to the parent; {@link #abstractSuffix} marks suffixes that add no
 * atoms. The type tells the kind: 1 group, 2 radical, 3 salt ending, 4 bond modifier.
 */
public class Suffix extends Token {
	/** Value of suffixes that carry no structure of their own. */
	public static final String abstractSuffix = "";

	public int multiplicity = 1;
	/** Free valences the suffix leaves on its parent (radical endings). */
	public int radical;
	public LocantList locant = new LocantList();
	private int suffixType = 1;
	private Molecule mol;

	public Suffix(String name) {
		super(name);
	}

	public Suffix(String name, LocantList locants, int multiplicity) {
		super(name);
		if (locants != null) this.locant = locants;
		this.multiplicity = multiplicity;
	}

	public Suffix(String name, String value, LocantList locants, int multiplicity, int type) {
		this(name, locants, multiplicity);
		setValue(value);
		this.suffixType = type;
	}

	public LocantList getLocant() {
		return locant;
	}

	public void setLocant(LocantList locant) {
		this.locant = locant;
	}

	public void setLocant(LocantList locant, Str parent) {
		setLocant(locant);
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public boolean hasLocant() {
		return locant != null && locant.hasLocant();
	}

	public int getLocantCount() {
		return locant == null ? 0 : locant.size();
	}

	public int getRadical() {
		return radical;
	}

	public int getRadical(Str parent) {
		return radical;
	}

	public int getSuffixType() {
		return suffixType;
	}

	public boolean includesRadical() {
		return radical != 0;
	}

	public boolean isSeparateFragment() {
		return suffixType == 3;
	}

	public boolean isSpaceSeparated() {
		return name != null && name.startsWith(" ");
	}

	public boolean isSubstituentEnding() {
		return false;
	}

	public boolean nothingToGenerate() {
		return abstractSuffix.equals(getValue());
	}

	/** Lets the parent apply this suffix as a modifier; plain suffixes are attached, not applied. */
	public void addAsModifier(Str parent) {
	}

	/** Takes the locants only when it has none yet and their count matches the multiplicity. */
	public boolean wantsLocants(Str parent, LocantList locants) {
		return !hasLocant() && locants != null && locants.size() == multiplicity;
	}

	/** An atom of the parent named by a locant that the suffix itself defines; none by default. */
	public MolAtom getLocantFromParent(Locant l) {
		return null;
	}

	public boolean consumeAtom(Str atom) {
		return false;
	}

	/** The group this suffix adds, built once from its value. */
	public Molecule getMol() {
		if (mol == null) mol = buildMol();
		return mol;
	}

	public Molecule getCompleteStructure() {
		return getMol();
	}

	protected Molecule buildMol() {
		if (nothingToGenerate()) return new Molecule();
		try {
			return Formats.importCxSmiles(getValue());
		} catch (MolFormatException e) {
			throw new N2SRuntimeException("Bad suffix structure " + getValue() + ": " + e.getMessage());
		}
	}

	void resetMol() {
		mol = null;
	}

	public MolAtom[] getGeneratedAtoms() {
		return getMol().getAtomArray();
	}

	/** The atom of the suffix that bonds to the parent: its first atom. */
	public MolAtom getRadicalAtom() {
		Molecule m = getMol();
		return m.getAtomCount() == 0 ? null : m.getAtom(0);
	}

	/** The parent atom the suffix goes to when no locant is given. */
	public MolAtom getDefaultSuffixPoint(Str parent) {
		return parent.getDefaultSuffixPoint();
	}

	/**
	 * Connects the suffix to its parent: the parent finds the connection points and calls
	 * {@link #connect(Str, MolAtom)} for each. True when the suffix is to be dropped from the parent's list.
	 */
	public boolean connect(Str parent) {
		return parent.connect(this);
	}

	/** Fuses the group into the parent and bonds it to the given parent atom. */
	public void connect(Str parent, MolAtom connectionPoint) {
		parent.connectSuffix(this, connectionPoint);
	}

	@Override
	public Suffix clone() {
		Suffix res = (Suffix) super.clone();
		res.mol = null;
		return res;
	}
}
