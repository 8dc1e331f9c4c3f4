package beldetia.naming.n2s.lexer.data;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolFormatException;
import beldetia.naming.n2s.Ambiguity;
import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.N2SUtilLegacy;
import beldetia.naming.n2s.NameToStructure;
import beldetia.naming.n2s.lexer.Dearomatizer;
import beldetia.naming.n2s.parser.BondSuffix;
import beldetia.naming.n2s.parser.ElementStr;
import beldetia.naming.n2s.parser.FusedStr;
import beldetia.naming.n2s.parser.HeteroAtomStr;
import beldetia.naming.n2s.parser.HydrazideSuffix;
import beldetia.naming.n2s.parser.Modifier;
import beldetia.naming.n2s.parser.RadicalSuffix;
import beldetia.naming.n2s.parser.SaltEnding;
import beldetia.naming.n2s.parser.Suffix;
import beldetia.naming.n2s.util.Formats;
import beldetia.naming.s2n.Chem;
import beldetia.naming.util.TextUtils;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Parent of all parts of a name that represent sub-structures.
 * 
 * Holds the locants, suffixes, substituents and modifiers recognized while
 * parsing, and contains the Molecule generation logic as well.
 */

public abstract class Str extends Token {

	private static final boolean CHECK_STATE = false;

	/**
	 * Property key for the delayed stereo descriptors.
	 * 
	 * Some stereo descriptors, like E/Z, are difficult to set when the structure
	 * is being built. Instead, these descriptors are put on the bond or atom as a
	 * property. Later, after the structure has been completed, these
	 * descriptors are translated to Molecule API calls.
	 * 
	 * After the translation, the property is removed or marked as done.
	 * 
	 * @see N2SUtil#setEZ
	 * */
	public static final String STEREO_BOND_DELAYED = "stereo_bond";

	/**
	 * Property key for potential chiral bond marker.
	 * 
	 * When this property is encountered it should be marked as chiral bond
	 * (stereoCT).
	 */
	public static final String STEREO_BOND_CANDIDATE = "stereo_bond_candidate";

	public static final String BOND_CTU = "bond_ctu";

	public static final int NO_BOND = -1;

	/**
	 * Merge this atom with the next O atom in the parent structure
	 */
	static final String MERGE_WITH_O = "mergeWithO";
	/**
	 * Merge this atom with the next N atom upon ester generation
	 */
	public static final String MERGE_WITH_N = "mergeWithN";

	/**
	 * Property of the Molecule where the structure has been generated. Used to
	 * avoid regeneration.
	 * 
	 * @see getCompleteStructure
	 */
	private static final String GET_COMPLETE_STRUCTURE = "getCompleteStructure";

	/**
	 * Property of the Molecule containing the radical atom.
	 */
	private static final String RADICAL_ATOM = "radicalAtom";

	/**
	 * Property of the Molecule containing the type of the bond to the radical atom
	 */
	private static final String RADICAL_BOND = "radicalBond";

	/**
	 * Chirality to be set on an atom (in _mol), stored as a property of that atom
	 * with this key, to be processed in handleDelayedActions.
	 */
	static final String STEREO_ATOM_DELAYED = "stereo_delayed";

	/**
	 * Chirality that may be set on an atom (in _mol), stored as a property of the
	 * candidate atom with this key, to be processed in handleDelayedActions.
	 */
	private static final String STEREO_ATOM_CANDIDATE = "stereo_candidate";

	/**
	 * property of an atom with the expectation that the value refers to one of the
	 * bonds of that atom, and contains an Up/Down property that needs to be
	 * checked against the first wedged bond of this atom.
	 */
	static final String STEREO_ATOM_CHECK_BOND_UP_DOWN = "stereo_atom_check_up_down";
	static final String STEREO_ATOM_SET_BOND_UP_DOWN = "stereo_atom_set_up_down";

	/**
	 * Stored under STEREO_BOND_DELAYED once the E/Z setting succeeded. handleDelayedActions
	 * compares it by identity.
	 */
	private static final Integer DONE = Integer.MAX_VALUE;

	/**
	 * These are the states of the candidate chirality in handleDelayedActions. NONE is also the
	 * "no stereo flag" result of getCurrentStereoLigand.
	 */
	private static final int NONE = 0;
	private static final int FOUND = -1;
	private static final int AMBIGUOUS = -2;

	/**
	 * Atom property key for the locant saved by getAllAtoms and checked by checkLocant.
	 */
	private static final String SAVED_LOCANT = "locant";

	/**
	 * Returned by getAtom(StereoNumber) for an unlocated descriptor whose candidate atoms are not
	 * all equivalent. Callers compare it by identity, and it must never be modified or added to a
	 * molecule.
	 */
	private static final MolAtom ambiguous = new MolAtom(0);

	/** Modifier objects */
	private Modifier.Set<Str> modifiers = new Modifier.Set<>();

	/** Substituents to be built on this Part */
	public List<Str> substituents = null;

	/** Locant identifying this Part in the parent structure */
	public LocantList locantInParent = null;

	private LocantList numGreekLocants;

	private int multiple;

	/** Suffixes to be built on this Part */
	public ArrayList<Suffix> suffixes = null;

	/** Radical declaration to be built */
	public RadicalSuffix radical = null;

	/** Stereo modifiers to be put on the current atom (or elsewhere) */
	public LocantList _stereos;

	/** Locants written before the name of this Part */
	public LocantList locantsBefore = new LocantList();

	public LambdaValence lambdaValence = null;

	/** Is there a space separator before the current substituent? */
	public boolean spaceSeparated = false;

	/** this Part must become an ester */
	public boolean mustBeEster = false;

	/** enable generating explicitly single bond between subst. and parent */
	public boolean explicitSingle = false;

	/** is this Part the root of its tree? */
	public boolean isRoot = false;

	/**
	 * How many times should this Part be connected to the parent?
	 * 
	 * Multiple connections should form multiple identical branches
	 */
	public int multiplicity = 1;

	/** Cached completestructure */
	private Molecule _mol;

	private boolean generating = false;

	/** How many atoms in the parent structure */
	private int numParentAtoms;

	/** How many bonds in the parent structure */
	private int numParentBonds;

	/**
	 * does this Part not connect at all to the parent? (filled in when the
	 * structure is composed)
	 */
	private boolean dangling;

	private HashMap<String, MolAtom> _locantMap;
	/**
	 * Primes for the next suffix nitrogen locant. The string keeps growing across suffixes.
	 */
	String Nprimes = "";

	Str parent;

	private boolean modified = false;

	public Str() {

	}

	public Str(String name) {
		super(name);
	}

	/**
	 * Add a modifier object.
	 * 
	 * @see Modifier
	 */
	public void add(Modifier<Str> mod) {
		modifiers.add(mod);
	}

	public boolean hasSubstituents() {
		return substituents != null;
	}

	/**
	 * Does this Part have bond modifiers?
	 */
	public boolean hasBondModifiers() {
		if (suffixes == null || suffixes.isEmpty())
			// there is often no suffix at all
			return false;

		for (Suffix suffix : suffixes)
			if (suffix instanceof BondSuffix)
				return true;
		return false;
	}

	private void detectNumGreekLocant(Locant locant) {
		if (locant == null || !locant.isNumGreekLocant())
			return;

		if (numGreekLocants == null)
			numGreekLocants = new LocantList();
		numGreekLocants.addLocant(locant);
	}

	private void detectNumGreekLocants(LocantList locants) {
		if (locants == null)
			return;
		for (Locant l : locants.getLocantsList())
			detectNumGreekLocant(l);
	}

	/**
	 * Set how many times the Part can be build.
	 * 
	 * Similar to multiplicity (may be parsed separately)
	 */
	public void setMultiple(int m) {
		multiple = m;
	}

	/**
	 * This function is needed then the fused component token is split. The base of
	 * the fusion hosts this function call to tell the components not to generate
	 * anything.
	 * 
	 * @see FusedStr
	 */
	public void makeFusedComponent() {
	}

	/**
	 * Adds a substituent without locant.
	 */
	public final void addSubstituent(Str s) {
		addSubstituent(null, s);
	}

	/**
	 * Insert a Substituent with a locant.
	 * 
	 * May merge if proper.
	 */
	public final void addSubstituent(Locant placeBefore, Str newPart) {
		addSubstituent(placeBefore, newPart, false);
	}

	/**
	 * Adds a substituent with a locant, optionally at the front of the list.
	 */
	public void addSubstituent(Locant placeBefore, Str s, boolean prepend) {
		// A hydrazide on an acid without a locant becomes a suffix instead of a substituent.
		if (s.is("hydrazide") && isAcid() && placeBefore == null) {
			addSuffix(new HydrazideSuffix(s, null, s.multiplicity));
			return;
		}
		// && binds first, so "sulfan" needs an "yl" suffix while "oxy" and "thio" do not. When
		// such a part already has one substituent, a new one with multiple exactly 1 is nested
		// into that substituent instead.
		if (substituents == null) {
			substituents = new ArrayList<>();
		} else if (s.multiple == 1 && (is("oxy") ||
				is("sulfan") && hasSuffixName("yl") || is("thio"))
				&& substituents.size() == 1 && hasStandardValence()) {
			substituents.get(0).addSubstituent(placeBefore, s);
			return;
		}
		if (placeBefore != null)
			s.setLocantInParent(placeBefore);

		detectNumGreekLocant(placeBefore);
		detectNumGreekLocants(s.locantsBefore);

		if (prepend)
			substituents.add(0, s);
		else
			substituents.add(s);
		s.setParent(this);
	}

	/**
	 * Remove a substituent from this structure.
	 */
	public void removeSubstituent(Str s) {
		substituents.remove(s);
	}

	/**
	 * Remove a substituent from this structure.
	 */
	public void removeSubstituent(int s) {
		substituents.remove(s);
	}

	public int substituentCount() {
		if (substituents == null)
			return 0;
		return substituents.size();
	}

	boolean hasLocant() {
		return locantInParent != null;
	}

	/**
	 * Is this a ring structure?
	 */
	public boolean isCyclic() {
		return false;
	}

	public boolean isComplexMetal() {
		return is("vanadyl");
	}

	/**
	 * Does this structure contain a bracketed complex name like acetylacetonate?
	 */
	public boolean hasComplex() {
		if (hasSuffixName("onate") || hasSuffixName("onato"))
			return true;
		if (is("acetylacetonate") ||
				is("acetylacetonato") ||
				is("acetylacetone"))
			return true;
		return false;
	}

	/**
	 * Is this a Markush structure?
	 */
	public boolean isMarkush() {
		return false;
	}

	@Override
	public final boolean isAcid() {
		return isAcid(false);
	}

	/**
	 * Is (the first part of) this molecule \"acidic\"?
	 * 
	 * @param explicitEsterOnly
	 *           if true, names ending in " acid" or "ic " are not counted
	 */
	public boolean isAcid(boolean explicitEsterOnly) {
		if (name.endsWith("ate") || name.endsWith("ite"))
			return true;
		if (!explicitEsterOnly && (name.endsWith(" acid") || name.endsWith("ic ")))
			return true;
		if (suffixes != null) {
			for (Suffix s : suffixes) {
				if (s.getSuffixType() == 4)
					return true;
				if (!explicitEsterOnly && (s.getName().endsWith(" acid") || s.getName().endsWith("ic ")))
					return true;
			}
		}
		return false;
	}

	public boolean isAlcohol() {
		return getSuffix("ol") != null;
	}

	public boolean isAmine() {
		return is("amine") || getSuffix("amine") != null;
	}

	/** Is this Part a -ylene derivative? */
	public boolean isYlene() {
		if (getName().endsWith("ylene"))
			return true;
		if (hasSuffixName("ylene"))
			return true;
		return false;
	}

	/** Is this Part a salt or ide ending? (sodium salt, cyanide...) */
	public boolean isSalt() {
		if (suffixes != null && suffixes.size() == 1) {
			Suffix s = suffixes.get(0);
			if (s.is("salt") || s.is("ide"))
				return true;
		}
		return false;
	}

	/** Is this Part a -ide ending? (cyanide...) */
	public boolean isSaltIde() {
		Suffix ide = getSuffix("ide");
		if (ide == null)
			return false;
		if (ide instanceof SaltEnding)
			return false;
		return true;
	}
	
	/** Does this Part have an -ide salt ending? */
	public boolean hasSaltSuffix() {
		Suffix ide = getSuffix("ide");
		if (ide == null)
			return false;
		if (ide instanceof SaltEnding)
			return true;
		return false;
	}

	/** Does this Part naturally end with an ester? */
	@Override
	public final boolean isEsterParent() {
		return isEsterParent(false);
	}

	/** Does this Part naturally end with an ester? */
	public boolean isEsterParent(boolean explicit) {
		return isAcid(explicit);
	}

	/** Does this part need a locant, as it could be attached in at least two ways? */
	public boolean needsLocant() {
		// Only ring parts with an yl suffix, substituents, or suffixes can attach in more than one
		// way.
		return isCyclic() && (hasSuffixName("yl") || substituents != null || suffixes != null);
	}

	/** Is the first atom sufficient for attachment? */
	public boolean firstAtomSubstituable() {
		return false;
	}

	public boolean nameEndsWith(String string) {
		return name != null && name.endsWith(string);
	}

	public int suffixCount() {
		if (suffixes == null)
			return 0;
		return suffixes.size();
	}

	/** Obtain a suffix by index. */
	public Suffix getSuffix(int i) {
		return suffixes.get(i);
	}

	/** Add a suffix ending */
	public void addSuffix(Suffix suffix) {
		// A radical's locant passes to the next suffix without a locant, and the radical is
		// cleared.
		if (radical != null && radical.hasLocant() && !suffix.hasLocant()) {
			suffix.setLocant(radical.getLocant());
			radical = null;
		}
		suffix.addAsModifier(this);
		detectNumGreekLocants(suffix.getLocant());

		if (suffixes == null) {
			suffixes = new ArrayList<>();
		} else if (is("phen")) {
			// kill ylene
			Suffix ylene = getSuffix("ylene");
			// For "phen", a new suffix replaces an existing "ylene" and takes its locants,
			// expanded to the new suffix's multiplicity.
			if (ylene != null) {
				suffixes.remove(ylene);
				if (ylene.hasLocant())
					suffix.setLocant(ylene.getLocant().expandOMP(suffix.getMultiplicity()));
			}
		}
		// A locantless "one" right after a locantless "ol" is rejected.
		if (suffix.is("one") && !suffix.hasLocant() && !suffixes.isEmpty()) {
			Suffix s = suffixes.get(suffixes.size() - 1);
			if (s.is("ol") && !s.hasLocant())
				throw new RuntimeException("olone");
		}
		if (suffix instanceof RadicalSuffix)
			radical = (RadicalSuffix) suffix;

		// "meth" without a radical maps locant "1" to its first atom. This call creates the parent
		// molecule.
		if (radical == null) {
			if (is("meth") && !suffix.includesRadical() && !suffix.is("ylene"))
				getLocantMap().put("1", getParentMol().getAtom(0));
		}
		if (suffix.getLocant().isStereo())
			addStereo(suffix.getLocant().clone());
		suffixes.add(suffix);
	}

	/** Add several suffix endings */
	public void addSuffixes(List<Suffix> suffixes) {
		if (suffixes == null)
			return;
		for (Suffix s : suffixes)
			addSuffix(s);
	}

	public boolean removeSuffixName(String name) {
		Suffix s = getSuffix(name);
		if (s == null)
			return false;
		removeSuffix(s);
		return true;
	}

	/** Remove a suffix ending */
	public void removeSuffix(Suffix toRemove) {
		suffixes.remove(toRemove);
		if (radical == toRemove)
			radical = null;
	}

	/**
	 * Remove a suffix ending from this Part but also its generated atoms from the
	 * Molecule.
	 */
	public boolean remove(Suffix toRemove) {
		for (Suffix s : suffixes) {
			if (s != toRemove)
				continue;

			suffixes.remove(s);

			for (MolAtom a : toRemove.getGeneratedAtoms())
				if (!a.containsPropertyKey("merged"))
					getMol().removeAtom(a);
			return true;
		}
		return false;
	}

	public Suffix getSuffix(String name) {
		if (suffixes == null)
			return null;
		for (Suffix s : suffixes)
			if (N2SUtilLegacy.isName(s.getName(), name))
				return s;
		return null;
	}

	/**
	 * Returns true if the Part has an explicit radical.
	 */
	public boolean hasExplicitRadical() {
		if (getParentMol().getAtom(0).getRadicalValue() != AtomProperty.Radical.NO_RADICAL)
			return true;
		if (getName().endsWith("yl") && !is("biphenyl") && !is("biacetyl") && suffixCount() == 0)
			return true;
		if (is("oxy") || is("hydroxy"))
			return true;
		return radical != null;
	}

	/** Returns the substituent with the given name. */
	public Str getSubstituent(String name) {
		if (substituents == null)
			return null;
		for (Str s : substituents)
			if (N2SUtilLegacy.isName(s.getName(), name))
				return s;
		return null;
	}

	/**
	 * Check if the Part have this suffix.
	 */
	public boolean hasSuffixName(String s) {
		if ("yl".equals(s) && getName().endsWith("yl") && !is("biphenyl"))
			return true;
		if ("ylidene".equals(s) && getName().endsWith("ylidene"))
			return true;
		return getSuffix(s) != null;
	}

	/**
	 * Add a hydrogenation modifier to the Part.
	 * 
	 * For phen it may become hydroxy substituents on the given locants instead.
	 */
	public void addHydro(Hydro hydro) {
		if (is("phen") && hydro.isHydro() && hydro.getLocants() != null
				&& hydro.getLocants().size() != 6 && substituentCount() == 0) {
			for (Locant loc : hydro.getLocants().getLocantsList()) {
				addSubstituent(loc, new StructureToken("hydroXY", "O"));
			}
			return;
		}
		modifiers.add(hydro);
	}

	/** Add a hydrogenation modifier to the Part on some locations. */
	public void addHydros(LocantList ll, Hydro hydro) {
		hydro.setLocants(ll);
		addHydro(hydro);
	}

	/**
	 * Get stereodescriptors applied to the Part.
	 * 
	 * They may be be directly applied when the Part is generated, or delayed if
	 * the Part is not finished yet, and it may be more comfortable to apply the
	 * changes later.
	 */
	public LocantList getStereos() {
		return _stereos;
	}

	/**
	 * Add one stereodescriptor to the stereodescriptor list.
	 */
	public void addStereo(StereoNumber stereo) {
		addStereo(LocantList.create(stereo));
	}

	/** Add more than one stereo at once */
	public void addStereo(LocantList stereos) {
		// Stereo on an amide with one substituent goes to that substituent. Duplicates are checked
		// only against the first new locant.
		if (is("amide") && substituents != null && substituents.size() == 1) {
			substituents.get(0).addStereo(stereos);
			return;
		}
		if (_stereos == null) {
			_stereos = stereos;
		} else {
			if (_stereos.contains(stereos.getLocant(0)))
				// do not add the same twice
				return;
			_stereos.tryAddLocant(stereos);
		}
	}

	/**
	 * Puts locants on the Part that preceed this Part in the parent structure.
	 * 
	 * @param locants
	 *           Locants to place
	 * @param cautious
	 *           is the method allowed to be cautious? It will not assign -yl
	 *           locants when cautious.
	 */
	public boolean tryAddLocantsBefore(LocantList locants, boolean cautious) {
		// Order is: Greek-number locants, then suffixes that want the locants, then default
		// locants. False leaves the locants to the caller.
		if (addNumGreekLocants(locants))
			return true;
		if (useLocantsForSuffixes(locants, cautious))
			return true;

		if (hasDefaultLocants()) {
			locantsBefore = locants;
			return true;
		}
		return false;
	}

	/**
	 * Return a stereo descriptor which applies to bond stereo, that are procesed
	 * differently as other descriptor.
	 */
	public List<StereoNumber> getBondStereos() {
		if (getStereos() == null)
			return null;
		List<StereoNumber> res = new ArrayList<>();
		for (Locant s : getStereos().getLocantsList()) {
			if (s instanceof StereoNumber) {
				StereoNumber sn = (StereoNumber) s;
				if (sn.isBondStereo() && !sn.isEmpty())
					res.add(sn);
			}
		}
		return res;
	}

	private boolean addNumGreekLocants(LocantList locants) {
		if (!locants.isAllNumGreek())
			return false;
		if (numGreekLocants == null) {
			numGreekLocants = locants;
		} else {
			numGreekLocants.tryAddLocant(locants);
		}
		return true;
	}

	/**
	 * The first suffix without locants that accepts these locants takes them. "an" endings are
	 * skipped, "ide" stops the search, and a "yl" ending stops it when cautious. A suffix is
	 * skipped when the expanded locant count differs from its multiplicity.
	 */
	protected boolean useLocantsForSuffixes(LocantList locants, boolean cautious) {
		if (suffixes == null)
			return false;
		for (Suffix s : suffixes) {
			if (!s.getLocant().hasLocant() && s.wantsLocants(this, locants)) {
				s.setLocant(locants);
				return true;
			}
			if (s.getName().startsWith("an"))
				continue; // skip -an endings
			if (s.is("ide"))
				return false;
			if (cautious && s.getName().startsWith("yl"))
				return false;
			if (s.hasLocant())
				continue;
			LocantList ll = locants.expandOMP(s.getMultiplicity());
			if (s.getMultiplicity() != ll.size())
				continue;
			if (!hasLocants(ll))
				return false;
			s.setLocant(ll, this);
			return true;
		}
		return false;
	}

	/**
	 * Puts locants on the Part where the modifier is needed.
	 * 
	 * @param locants
	 *           positions (locants)
	 */
	public boolean addLocantsBefore(LocantList locants) {
		// Locants before "androst" are accepted and ignored.
		if (is("androst"))
			return true;

		if (tryAddLocantsBefore(locants, false))
			return true;
		if (locantInParent != null)
			return false;
		locantInParent = locants;
		return true;
	}

	/**
	 * Passes the locants to the only substituent, if they fit.
	 */
	public boolean addLocantsToSubstituents(LocantList locants) {
		if (substituents != null) {
			if (substituents.size() == 1) {
				Str sub = substituents.get(0);
				if (addLocantToSubstituent(locants, sub, true))
					return true;
			}
		}
		return false;
	}

	private boolean addLocantToSubstituent(LocantList locants, Str sub, boolean cautious) {
		if (sub.hasLocants(locants) && sub.tryAddLocantsBefore(locants, cautious))
			return true;
		// Otherwise the locants, without primes, must exist in this part for the substituent to
		// take them as its own.
		if (hasLocants(locants.withoutPrimes(), false) &&
				sub.addLocantsBefore(locants))
			return true;
		return false;
	}

	/** Add a locant before the Part. */
	public void setLocantBefore(Locant l) {
		locantsBefore.tryAddLocant(l);
	}

	/**
	 * Retrieve the locants before the name of the Part.
	 * 
	 * Returns locantsBefore if it has a locant, otherwise the locant in the
	 * parent.
	 */
	public LocantList getLocantsBefore() {
		if ((locantsBefore != null) && locantsBefore.hasLocant())
			return locantsBefore;
		return locantInParent;
	}

	@Override
	public String getValue() {
		return "";
	}

	/**
	 * Returns true if the Part accepts a -ane unsaturation.
	 */
	public boolean acceptsAne() {
		return isCyclic();
	}

	/**
	 * Does this Part refer to these locants?
	 * 
	 * @param locants
	 *           locants to check
	 */
	public boolean hasLocants(LocantList locants) {
		return hasLocants(locants, true);
	}

	/**
	 * Does this Part refer to these locants?
	 * 
	 * @param locants
	 *           locants to check
	 * 
	 */
	public boolean hasLocants(LocantList locants, boolean strictGreek) {
		// Null or "per" locants always match.
		if (locants == null || locants == SimpleLocant.Pers)
			return true;
		for (Locant l : locants.getLocantsList()) {
			if (!hasLocant(l, strictGreek))
				return false;
		}
		return true;
	}

	/**
	 * Is this a Part that gets locants by default?
	 */
	public boolean hasDefaultLocants() {
		return false;
	}

	/**
	 * Returns false if a suffix carries a non-standard valence locant.
	 */
	boolean hasStandardValence() {
		if (suffixes == null)
			return true;
		for (Suffix s : suffixes) {
			LocantList l = s.getLocant();
			if (l.hasLocant() && l.getLocant(0) instanceof NonStdValenceLocant)
				return false;
		}
		return true;
	}

	/**
	 * Returns true if there is a space separator before the Part.
	 */
	public boolean isSpaceSeparated() {
		return spaceSeparated;
	}

	/**
	 * Set the space separation flag for this Part.
	 */
	public void setSpaceSeparated(boolean value) {
		spaceSeparated = value;
	}

	public boolean isExplicitSingle() {
		return explicitSingle;
	}

	public void setExplicitSingle(boolean explicitSingle) {
		this.explicitSingle = explicitSingle;
	}

	public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	MolAtom getRadical() {
		setRadical();
		return getRadical(getParentMol());
	}

	/**
	 * Returns the radical atom for the Molecule.
	 * 
	 * The radical atom is stored in the Molecule with the key "radicalAtom".
	 */
	public static MolAtom getRadical(Molecule m) {
		return (MolAtom) m.properties().getObject(RADICAL_ATOM);
	}

	@Override
	public Str clone() {
		Str res = (Str) super.clone();
		if (_mol != null)
			res._mol = _mol.clone();
		// The map holds atoms of the old molecule, so the clone rebuilds its map lazily from its
		// own cloned molecule.
		res._locantMap = null;
		if (substituents != null)
			res.substituents = clone(substituents, res);
		if (suffixes != null) {
			res.suffixes = new ArrayList<>(suffixes.size());
			for (Suffix s : suffixes)
				res.suffixes.add(s.clone());
		}
		modifiers = modifiers.clone();

		if (locantsBefore != null)
			res.locantsBefore = locantsBefore.clone();

		return res;
	}

	public final Str cloneMe() {
		return clone();
	}

	protected static ArrayList<Str> clone(List<Str> list, Str newParent) {
		ArrayList<Str> res = new ArrayList<>(list.size());
		for (Str s : list) {
			Str clone = s.clone();
			clone.setParent(newParent);
			res.add(clone);
		}
		return res;
	}

	/**
	 * Obtains the Molecule for the Part.
	 * 
	 * Sets radical and marks the molecule property "getCompleteStructure".
	 * 
	 * @see checkState
	 */
	public Molecule getCompleteStructure() {
		// A molecule already handed out by an earlier call carries this property. The cached state
		// is then dropped and rebuilt from scratch, with all modifiers marked unapplied again, so
		// each call generates a fresh structure instead of returning one a caller may have
		// changed.
		if (_mol != null && N2SUtil.getProperty(_mol, GET_COMPLETE_STRUCTURE) != null) {
			_mol = null;
			_locantMap = null;
			modifiers.resetToUnapplied();
			generating = false;
		}
		getMol();
		setRadical();
		checkState(_mol);
		_mol.setProperty(GET_COMPLETE_STRUCTURE, "called");
		return _mol;
	}

	private static Molecule checkState(Molecule mol) {
		return mol;
	}

	/**
	 * Similar to getCompleteStructure, but also handles delayed actions then cleans
	 * the molecule.
	 * 
	 * @return Complete structure of this Part
	 */
	public Molecule getCompleteStructureClear() {
		// The steps run in a fixed order. First come the top-level checks. Then comes
		// dearomatization, where null means the structure stays partially aromatic and is
		// rejected. Delayed stereo is then set on the final bond types. Finally, radicals are
		// marked before clearAll, which keeps only radicals carrying "explicitRadical".
		Molecule res = getCompleteStructure();
		checkToplevel();
		Molecule dearomatized = Dearomatizer.removePartialAromatization(res);
		if (dearomatized == null)
			throw new RuntimeException("Partially aromatic: " + Formats.display(res));

		res = dearomatized;

		res = handleDelayedActions(res);
		sanityCheck(res);
		// The absolute stereo flag is set as soon as one atom has a chirality other than 0 or 3.
		for (int i = res.getAtomCount(); --i >= 0;) {
			int chirality = res.getChirality(i);
			if (chirality != 0 &&
					chirality != MoleculeGraph.PARITY_EITHER) {
				res.setAbsStereo(true);
				break;
			}
		}

		addExplicitRadical();

		clearAll(res);

		if (res.getDim() > 0)
			Cleaner.clean(res, res.getDim(), null);

		checkState(res);
		return res;
	}

	private void sanityCheck(Molecule res) {
		for (MolBond b : res.bonds()) {
			checkContainsAtom(res, b.getAtom1());
			checkContainsAtom(res, b.getAtom2());
		}
	}

	private void checkContainsAtom(Molecule res, MolAtom a) {
		if (!res.contains(a))
			throw new RuntimeException("Generated structure has a bond with a '" + a.getSymbol() +
					"' atom not in the structure");
	}

	/**
	 * Marks the default radical atom with an explicit radical (or an attachment
	 * point) if there are no suffixes.
	 */
	protected void addExplicitRadical() {
		// Only parts with an explicit radical and no suffixes get the mark. The radical atom must
		// be registered as "defaultRadical" or "def" and must not carry a radical already.
		if (!hasExplicitRadical())
			return;
		if (suffixCount() > 0) {
			return;
		}
		MolAtom radical = getRadical();
		if (radical == null)
			return;
		if (!hasKeyword(radical, "defaultRadical") && !hasKeyword(radical, "def"))
			return;
		if (radical.getRadicalCount() != 0)
			return;
		// With R-group attachments, the radical becomes a bonded attachment atom. Otherwise it
		// becomes a monovalent radical marked so that clearNumbering keeps it.
		if (NameToStructure.getOptions().useRgroupAttachments) {
			MolAtom attach = new MolAtom(MolAtom.ATTACHMENT);
			attach.setRgroupAttachmentPointOrder(1);
			Molecule m = getMol();
			m.add(attach);
			m.add(new MolBond(radical, attach, MolBond.SINGLE));
		} else {
			radical.setRadicalValue(AtomProperty.Radical.MONOVALENT);
			radical.putProperty("explicitRadical", Boolean.TRUE);
		}
	}

	/**
	 * Does some error checking for a structure that was generated on the toplevel.
	 */
	public void checkToplevel() {
		removeRedondantLocants();
		if (locantInParent != null && locantInParent.hasLocant())
			throw new RuntimeException(
					"locantInParent in toplevel structure: " +
							locantInParent.toString() + " - " + this);
		if (locantsBefore != null && locantsBefore.hasLocant())
			throw new RuntimeException(
					"locantsBefore in toplevel structure: " +
							locantsBefore.toString() + " - " + this);
	}

	private void removeRedondantLocants() {
		// The 1,8 locant of naphthalimide is implied and dropped.
		if (is("naphthalimide") && String.valueOf(locantInParent).equals("1,8"))
			locantInParent = null;
	}

	/**
	 * Dispatches on the runtime type, so callers may pass candidate lists mixing atoms and bonds.
	 */
	void attachData(Molecule res, Object atomOrBond, String key, int value) {
		if (atomOrBond instanceof MolAtom)
			attachData(res, (MolAtom) atomOrBond, key, value);
		else
			attachData(res, (MolBond) atomOrBond, key, value);
	}

	void attachData(Molecule res, MolAtom a, String key, int value) {
		a.putProperty(key, value);
	}

	/**
	 * Puts the value to the bond property specified by the key.
	 */
	public void attachData(Molecule mol, MolBond bond, String key, int value) {
		bond.putProperty(key, value);
	}

	/**
	 * Handles delayed actions after the molecule generation, like delayed stereo
	 * instructions.
	 * 
	 * @param m
	 *           molecule to modify
	 * @return Resulting molecule
	 * @throws RuntimeException
	 *            in case of ambiguous stereo informations
	 */
	private Molecule handleDelayedActions(Molecule m) {
		boolean dbg = false;
		boolean hadSuccess = false;
		boolean hadFailure = false;
		// Tracks candidate chirality across atoms. It is NONE while no candidate was seen and
		// FOUND once a candidate was set. It becomes AMBIGUOUS when unset candidates asked for
		// different values; otherwise it holds the one chirality value still waiting to be set.
		int chiralitySomewhere = 0;

		for (MolBond bond : m.bonds()) {
			Integer flag = (Integer) bond.getProperty(STEREO_BOND_DELAYED);
			if (flag != null) {
				// This is an identity comparison, so it matches only the DONE object stored by a
				// previous pass, not any equal Integer.
				if (flag == DONE)
					continue;
				boolean success = N2SUtil.setEZ(bond, flag);
				if (success) {
					bond.putProperty(STEREO_BOND_DELAYED, DONE);
					hadSuccess = true;
					continue;
				}
				hadFailure = true;
			}
			flag = (Integer) bond.getProperty(STEREO_BOND_CANDIDATE);
			if (flag != null) {
				boolean success = N2SUtil.setEZ(bond, flag);
				if (success) {
					bond.removeProperty(STEREO_BOND_CANDIDATE);
					hadSuccess = true;
					continue;
				}
				hadFailure = true;
			}

			// The BOND_CTU flag is always removed and is applied to double bonds only.
			flag = (Integer) bond.removeProperty(BOND_CTU);
			if (bond.getType() == MolBond.DOUBLE && flag != null)
				bond.setFlags(flag, MolBond.STEREO2_MASK);

		}

		// Atom chiralities that could not be set one at a time are collected by atom index and set
		// together after the loop.
		Map<Integer, Integer> globalChiralities = null;
		for (MolAtom atom : m.getAtomArray()) {
			Integer value = (Integer) atom.getProperty(STEREO_ATOM_SET_BOND_UP_DOWN);
			if (value != null) {
				Chem.cleanIfNeeded(m);
				// Every non-ring bond whose value differs gets it. The bond is oriented so that
				// this atom is its first atom.
				for (MolBond b : atom.bonds()) {
					if (m.isRingBond(m.indexOf(b)))
						continue;
					int current = b.getStereo1(atom);
					if (current != value)
						if (b.getAtom1() == atom) {
							b.setFlags(value, MolBond.STEREO1_MASK);
							atom.removeProperty(STEREO_ATOM_SET_BOND_UP_DOWN);
							hadSuccess = true;
						} else {
							b.swap();
							b.setFlags(value, MolBond.STEREO1_MASK);
							atom.removeProperty(STEREO_ATOM_SET_BOND_UP_DOWN);
							hadSuccess = true;
						}
				}
			}

			value = (Integer) atom.getProperty(STEREO_ATOM_CHECK_BOND_UP_DOWN);
			if (value != null) {
				Chem.cleanIfNeeded(m);
				// Only the first bond with a nonzero value is checked, and it is flipped if
				// needed.
				for (MolBond b : atom.bonds()) {
					int current = b.getStereo1(atom);
					if (current == 0)
						continue;
					if (current != value) {
						b.setFlags(value, MolBond.STEREO1_MASK);
						atom.removeProperty(STEREO_ATOM_CHECK_BOND_UP_DOWN);
						hadSuccess = true;
					}
					break; // process only the first bond
				}
			}

			value = (Integer) atom.getProperty(STEREO_BOND_DELAYED);
			if (value != null) {
				// Bond stereo stored on an atom needs exactly one double bond at that atom.
				if (m.getBondCount() == 0)
					throw new RuntimeException("Bond stereo without bond");
				MolBond bond = getOnlyDoubleBond(atom);
				if (bond != null) {
					boolean success = N2SUtil.setEZ(bond, value);
					if (success) {
						atom.removeProperty(STEREO_BOND_DELAYED);
						hadSuccess = true;
					} else
						hadFailure = true;
				} else
					hadFailure = true;
			}
			value = (Integer) atom.getProperty(STEREO_ATOM_DELAYED);
			if (value != null) {
				int chirality = value;
				boolean success = StereoNumber.setChirality(m, atom, chirality);
				// uppercaseStereo returns FOUND when there is no alternative value to retry with.
				if (!success && uppercaseStereo(chirality) != FOUND) {
					success = StereoNumber.setChirality(m, atom, uppercaseStereo(chirality));
					if (!success) {
						// backup solution: set these together at the end
						if (globalChiralities == null)
							globalChiralities = new HashMap<>();
						globalChiralities.put(m.indexOf(atom), chirality);
					}
				}
				if (success) {
					atom.removeProperty(STEREO_ATOM_DELAYED);
				}
				hadSuccess |= success && chirality != NONE;
				hadFailure |= !success;
			} else {
				value = (Integer) atom.getProperty(STEREO_ATOM_CANDIDATE);
				if (value != null) {
					int chirality = value;
					if (StereoNumber.setChirality(m, atom, chirality)) {
						atom.removeProperty(STEREO_ATOM_CANDIDATE);
						chiralitySomewhere = FOUND;
						hadSuccess = true;
					} else {
						if (chiralitySomewhere == NONE)
							chiralitySomewhere = chirality;
						else if (chiralitySomewhere != chirality)
							chiralitySomewhere = AMBIGUOUS;
					}
				}
			}
		}
		if (globalChiralities != null) {
			boolean success = m.setChirality(globalChiralities);
			if (success) {
				for (int atom : globalChiralities.keySet()) {
					m.getAtom(atom).removeProperty(STEREO_ATOM_DELAYED);
				}
			}
			hadSuccess |= success;
			hadFailure |= !success;
		}
		// One success can make an earlier failure solvable, so the whole pass runs again. The
		// recursion ends only when a pass has no success or no failure. Settled properties are
		// removed or marked DONE so they are not retried.
		if (hadSuccess && hadFailure) {
			// maybe the failure was a deficiency of the orderer which can now
			// be corrected
			return handleDelayedActions(m);
		}
		// In the default case every unset candidate asked for the same chirality. It is applied to
		// each atom whose chirality is still 3, and failing on all of them counts as a failure.
		switch (chiralitySomewhere) {
			case AMBIGUOUS:
				hadFailure = true;
				break;
			case FOUND:
				break;
			case NONE:
				break;
			default:
				// set the chirality on every atom where it can be set
				boolean found = false;
				for (MolAtom a : m.atoms()) {
					if (m.getChirality(m.indexOf(a)) == MoleculeGraph.PARITY_EITHER) {
						if (StereoNumber.setChirality(m, a, chiralitySomewhere))
							found = true;
					}
				}
				hadFailure |= !found;
		}
		if (hadFailure && !Ambiguity.stereochemistry.allow()) {
			throw new RuntimeException("Ambiguous stereodescriptor");
		}
		return m;
	}

	private MolBond getOnlyDoubleBond(MolAtom a) {
		MolBond res = null;
		// Returns null when the atom has no double bond or more than one.
		for (MolBond b : a.bonds()) {
			if (b.getType() != MolBond.DOUBLE)
				continue;
			if (res != null)
				return null;
			res = b;
		}
		return res;
	}

	/**
	 * Gives the alternative chirality value to retry with: 32 gives 8, 64 gives 16, and anything
	 * else gives FOUND, meaning "no alternative".
	 */
	private int uppercaseStereo(int chirality) {
		if (chirality == 32)
			return 8;
		if (chirality == 64)
			return 16;
		return FOUND;
	}

	/**
	 * Clears the locant aliases of atoms, keeping default hydrogen markers.
	 * 
	 * @param res
	 *           molecule to clear
	 */
	public static void clearNumbering(Molecule res) {
		clearNumbering(res, false);
	}

	static void clearNumbering(Molecule res, boolean full) {
		int i = res.getAtomCount();
		// Walks from the last index down, so removeAtom(i) does not shift atoms still to be
		// visited.
		while (--i >= 0) {
			MolAtom a = res.getAtom(i);
			// In full mode, radicals are dropped unless addExplicitRadical marked them with
			// "explicitRadical". That check runs before the properties are cleared further down.
			if (full && a.getRadicalValue() != AtomProperty.Radical.NO_RADICAL &&
					!a.containsPropertyKey("explicitRadical"))
				a.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
			if (full && isAP(a)) {
				if (a.getBondCount() > 1)
					throw new RuntimeException("Wrong connection to attachment point");
				res.removeAtom(i);
				continue;
			}
			if (full) {
				String addSub = (String) a.getProperty("addSub");
				// Attaches the "addSub" SMILES fragment by its first atom, only while this atom
				// still has an implicit hydrogen. A parse error becomes a RuntimeException.
				if (addSub != null && N2SUtil.getImplicitHcount(a) > 0) {
					Molecule m;
					try {
						m = Formats.importCxSmiles(addSub);
					} catch (MolFormatException e) {
						throw new RuntimeException(e);
					}
					res.fuse(m);
					res.add(new MolBond(a, m.getAtom(0)));
				}
			}
			if (!a.isPseudo()) {
				// Partial clearing keeps a "defHydro" marker in the alias and drops every other
				// locant.
				boolean defHydro = !full && a.getAliasstr() != null &&
						a.getAliasstr().contains("defHydro");
				a.setAliasstr(defHydro ? "defHydro" : null);
			}
			if (full)
				a.setExtraLabel(null);
			// Full clearing keeps only the "TEXTNOTES" property.
			if (full && a.propertyCount() > 0) {
				Object notes = a.getProperty("TEXTNOTES");
				a.clearProperties();
				if (notes != null)
					a.putProperty("TEXTNOTES", notes);
			}
		}
	}

	/**
	 * addExplicitRadical creates its attachment atoms with order 1, so they do not match here and
	 * survive clearNumbering.
	 */
	public static boolean isAP(MolAtom a) {
		return a.getAtno() == MolAtom.ATTACHMENT
				&& a.getRgroupAttachmentPointOrder() == 9;
	}

	/**
	 * Clears and deletes everything not intended to be in the result, like explicit
	 * radicals and indexes.
	 */
	static void clearAll(Molecule res) {
		clearNumbering(res, true);

		clearBondProperties(res);
		res.properties().set(GET_COMPLETE_STRUCTURE, null);
		res.properties().set(RADICAL_ATOM, null);
		res.properties().set(RADICAL_BOND, null);

		for (Sgroup g : res.getSgroupArray())
			if (g instanceof DataSgroup)
				res.ungroupSgroup(g);
	}

	private static void clearBondProperties(Molecule res) {
		res.bonds().forEach(MolBond::clearProperties);
	}

	/**
	 * Applies the alpha/beta locants of this structure as atom parities.
	 */
	private void handleAlphaBeta() {
		if (numGreekLocants == null)
			return;
		for (Locant l : numGreekLocants.getLocantsList())
			handleAlphaBeta((SimpleLocant) l);
	}

	private void handleAlphaBeta(SimpleLocant l) {
		if (l.greekLetter != 'a' && l.greekLetter != 'b')
			return;
		int parity = computeParity(l.getValue(), l.greekLetter == 'a');
		if (parity != 0) {
			Molecule m = getMol();
			MolAtom atom = getAtom(l);
			if (atom != null) {
				int index = m.indexOf(atom);
				if (index != -1)
					m.setParity(index, parity);
			}
			return;
		}
	}

	/**
	 * Values missing here, such as 1, 8, 13 or 14, give 0 and no parity is set. For example, 3
	 * alpha gives 1 and 10 alpha gives 2.
	 */
	private int computeParity(int value, boolean alpha) {
		// positions 10 and 15 have the opposite parity
		switch (value) {
			case 2:
				return alpha ? 1 : 2;

			case 3:
				return alpha ? 1 : 2;

			case 4:
				return alpha ? 1 : 2;

			case 5:
				return alpha ? 1 : 2;

			case 6:
				return alpha ? 1 : 2;

			case 7:
				return alpha ? 1 : 2;

			case 9:
				return alpha ? 1 : 2;

			case 10:
				return !alpha ? 1 : 2;

			case 11:
				return alpha ? 1 : 2;

			case 12:
				return alpha ? 1 : 2;

			case 15:
				return !alpha ? 1 : 2;

			case 16:
				return alpha ? 1 : 2;

			case 17:
				return alpha ? 1 : 2;

			default:
				return 0;
		}
	}

	/**
	 * Generates the connection.
	 * 
	 * A divalent radical becomes monovalent, any other loses its radical.
	 */
	public void addSimpleBond(Molecule m, MolAtom connectionPoint, MolAtom radical, int bondType) {
		prepareToConnection(connectionPoint);
		prepareToConnection(radical);

		// Connecting uses one radical valence. A divalent radical keeps one, and any other loses
		// its radical.
		if (radical.getRadicalValue() == AtomProperty.Radical.DIVALENT)
			radical.setRadicalValue(AtomProperty.Radical.MONOVALENT);
		else
			radical.setRadicalValue(AtomProperty.Radical.NO_RADICAL);

		m.add(new MolBond(connectionPoint, radical, bondType));
	}

	private void handleCisTransRing() {
		if (getStereos() == null)
			return;
		Locant cisTrans = getStereos().getCisOrTrans();
		if (cisTrans == null)
			return;
		if (!isCyclic())
			return;
		Molecule m = getMol();
		MolBond b1 = null;
		MolBond b2 = null;
		// Looks for exactly one or two non-ring single bonds from ring atoms that carry hydrogen.
		// With more than two, nothing is set.
		for (MolAtom a : parentAtoms()) {
			for (MolBond b : a.bonds()) {
				if (b == b1 || b == b2)
					continue;
				if (!canBeChiralBond(m, b))
					continue;
				if (b1 == null)
					b1 = b;
				else if (b2 == null)
					b2 = b;
				else
					// there are more than two bonds
					return;
			}
		}
		if (b1 == null)
			return;
		// When no bond in the molecule has a stereo flag yet, the value 16 is used and the first
		// atom is put into stereo group 1, so only the relation between the two bonds counts.
		if (b2 != null || isSubstituent()) {
			int stereo = getCurrentStereoLigand(m);
			boolean isRelative = false;
			if (stereo == NONE) {
				stereo = MolBond.UP;
				isRelative = true;
			}

			setUpDown(b1, stereo, isRelative);
			if (cisTrans.isTrans())
				stereo = invertUpDown(stereo);
			// With only one bond, the second setting is stored on the radical atom and applied
			// once that atom is bonded to the parent.
			if (b2 != null)
				setUpDown(b2, stereo, isRelative);
			else
				attachData(m, getRadical(), STEREO_ATOM_SET_BOND_UP_DOWN, stereo);
		}
	}

	private boolean canBeChiralBond(Molecule m, MolBond b) {
		if (m.isRingBond(m.indexOf(b)))
			return false;
		if (b.getType() != MolBond.SINGLE)
			return false;
		MolAtom ringAtom;
		if (m.isAtomInRing(b.getAtom1()))
			ringAtom = b.getAtom1();
		else if (m.isAtomInRing(b.getAtom2()))
			ringAtom = b.getAtom2();
		else
			return false;

		if (Chem.getHCount(ringAtom) == 0)
			// a ring atom without hydrogen gives no stereo
			return false;
		return true;
	}

	private void setUpDown(MolBond b, int stereo, boolean isRelative) {
		b.setFlags(stereo, MolBond.STEREO1_MASK);
		if (isRelative) {
			MolAtom atom1 = b.getAtom1();
			atom1.setStereoGroupType(2);
			atom1.setStereoGroupNumber(1);
		}
	}

	/**
	 * 16 becomes 32 and 32 becomes 16. Any value with bit 0x10 set gives 32.
	 */
	private static int invertUpDown(int stereo) {
		if ((stereo & MolBond.UP) != 0)
			return MolBond.DOWN;
		return MolBond.UP;
	}

	private int getCurrentStereoLigand(Molecule m) {
		if (m.getDim() == 0)
			Cleaner.clean(m, 2, null);

		// Returns the first nonzero masked flag counting from the last bond. Coordinates are
		// created first when missing.
		for (int i = m.getBondCount(); --i >= 0;) {
			MolBond b = m.getBond(i);
			int stereo = b.getFlags() & MolBond.STEREO1_MASK;
			if (stereo != NONE)
				return stereo;
		}
		return NONE;
	}

	/**
	 * Clears and fuses the two molecules.
	 */
	public static void fuseCleared(Molecule m, Molecule addition) {
		clearNumbering(addition);
		fuse(m, addition);
	}

	/**
	 * Fuses the two molecules.
	 */
	static void fuse(Molecule m, Molecule addition) {
		// Dimensions are matched before fusing: a side with dimension 0 is cleaned to the other
		// side's dimension.
		if (m.getDim() == 0 && addition.getDim() > 0)
			Cleaner.clean(m, addition.getDim(), null);
		else if (addition.getDim() == 0 && m.getDim() > 0)
			Cleaner.clean(addition, m.getDim(), null);
		m.fuse(addition);
		// This is a hard size cap on generated structures.
		if (m.getAtomCount() > 10000)
			throw new RuntimeException("The structure is too large");
	}

	/**
	 * Removes a terminal atom, keeping the parity of the atom it was bonded to.
	 * 
	 * @param a
	 *           atom to remove
	 * @return the atom that was bonded to the removed atom
	 */
	MolAtom removeAtom(MolAtom a) {
		// Removing a neighbour may change the root's parity, so the parity is saved and written
		// back. Only atoms with one bond are accepted.
		Molecule m = getParentMol();
		assert a.getBondCount() == 1;
		MolAtom root = a.getLigand(0);
		int parity = m.getParity(m.indexOf(root));
		m.removeAtom(a);
		m.setParity(m.indexOf(root), parity);

		return root;
	}

	/**
	 * Displays the Part tree recursively.
	 * 
	 * @see Token#display
	 * 
	 */
	@Override
	public void display(String prefix, StringBuilder res) {
		res.append(prefix);
		if (spaceSeparated)
			res.append("' '");
		if (locantInParent != null)
			res.append(locantInParent).append('-');
		res.append(this);

		if (suffixes != null)
			for (Suffix s : suffixes)
				res.append(' ').append(s);
		String subPrefix = prefix + "  ";
		if (getStereos() != null)
			res.append('\n').append(subPrefix).append(getStereos());
		List<Hydro> hydros = getHydros();
		if (hydros != null)
			res.append('\n').append(subPrefix).append(hydros);
		if (substituents != null)
			for (Str sub : substituents) {
				res.append('\n');
				if (sub == null) {
					res.append(subPrefix + "[null]");
					continue;
				}
				sub.display(subPrefix, res);
			}
	}

	/**
	 * Returns the atom to substitute to create the ester.
	 */
	public MolAtom getEsterificationPoint() {
		MolAtom a;
		// "defEster" wins over "ester".
		a = getLocantMap().get("defEster");
		if (a != null)
			return a;
		a = getLocantMap().get("ester");
		if (a != null)
			return a;
		return null;
	}

	/**
	 * Returns the OH atoms that can be substituted in the parentstructure
	 */
	public List<MolAtom> getParentEsterificationPoints() {
		return getParentMol().atoms()
				.stream()
				.filter(a -> hasKeyword(a, "ester"))
				.collect(Collectors.toList());
	}

	/**
	 * Returns the OH atoms that can be substituted in the molecule
	 */
	public List<MolAtom> getAllEsterificationPoints() {
		// Parent esterification points come first. The whole molecule is searched only when there
		// are none.
		List<MolAtom> r = getParentEsterificationPoints();
		if (r.size() > 0)
			return r;
		return getMol().atoms()
				.stream()
				.filter(a -> hasKeyword(a, "ester"))
				.collect(Collectors.toList());
	}

	public List<MolAtom> getAllChalcogens(int atno) {
		if (atno == 8) {
			List<MolAtom> r = getAllEsterificationPoints();
			if (r.size() > 0)
				return r;
		}

		return getMol().atoms()
				.stream()
				.filter(a -> isOH(a, atno))
				.collect(Collectors.toList());
	}

	public void removeEsterificationPoint(MolAtom a) {
		replaceKeyword(a, "ester", "ESTERIFIED");
		replaceKeyword(a, "defEster", "ESTERIFIED");
	}

	/**
	 * Return the numbers of atoms of the parent structure.
	 */
	public int getNumParentAtoms() {
		if (_mol == null)
			return numParentAtoms;
		// Atoms may be removed after the parent was created, so the stored count is capped by the
		// current size. For example, 6 parent atoms with one removed gives 5.
		return Math.min(numParentAtoms, _mol.getAtomCount());
	}

	/**
	 * Does this Part not connect at all to the parent? (filled in when the
	 * structure is composed)
	 */
	public boolean isDangling() {
		return dangling;
	}

	/**
	 * Returns the molecule for the current Part, generating it on the first call.
	 */
	public final Molecule getMol() {
		getParentMol();

		// generating is set before generate() runs because generate() itself calls getMol().
		// Without the flag set first, that call would recurse forever. Only getCompleteStructure
		// clears the flag, so later calls return the cached molecule.
		if (!generating) {
			generating = true;
			generate();
		}

		return checkState(_mol);
	}

	/**
	 * Sets the molecule explicitly
	 */
	protected void setMol(Molecule mol) {
		_mol = checkState(mol);
	}

	public void resetMol() {
		_mol = null;
		if (_locantMap != null && _locantMap.size() > 0) {
			_locantMap = null;
		}
	}

	public Molecule getParentMol() {
		return getParentMol(false);
	}

	/**
	 * Run createParentMolecule, but only if it has not previously been called.
	 * 
	 * @param recreate
	 *           Create the Molecule even if a parent structure had been generated
	 * @return object for the parent structure
	 * @see createParentMolecule
	 */
	public Molecule getParentMol(boolean recreate) {
		// With recreate, the locant map is dropped and the parent rebuilt. The parent counts are
		// reset whenever the parent is created.
		if (_mol != null && !recreate)
			return checkState(_mol);

		if (recreate)
			_locantMap = null;
		_mol = createParentMolecule();
		// Recorded right after creation so that parentAtoms and parentBonds can tell the parent's
		// atoms and bonds from those added later by suffixes and substituents.
		numParentAtoms = _mol.getAtomCount();
		numParentBonds = _mol.getBondCount();
		return checkState(_mol);
	}

	/**
	 * Creates the Molecule for the Part without the substituents.
	 */
	public abstract Molecule createParentMolecule();

	/**
	 * The atoms of the core structure (the atoms of the parent molecule).
	 * 
	 */
	public Collection<MolAtom> parentAtoms() {
		// Relies on the parent structure's atoms staying at the front of the atom list, with atoms
		// fused in later appended after them.
		return getParentMol().atoms().subList(0, numParentAtoms);
	}

	/**
	 * The bonds of the core structure (the bonds of the parent molecule).
	 * 
	 */
	public Collection<MolBond> parentBonds() {
		return getParentMol().bonds().subList(0, numParentBonds);
	}

	/**
	 * Generates the molecule for the Part.
	 * 
	 * Applies all modifiers and suffixes, then connects the substituents.
	 * 
	 */
	public void generate() {
		getMol();
		// A single locant before the name, together with a radical that has no locant of its own,
		// is taken as the radical's position and consumed.
		if (locantsBefore != null && locantsBefore.size() == 1 && radical != null && !radical.hasLocant()) {
			radical.setLocant(locantsBefore);
			locantsBefore = null;
		}
		// Modifiers run in three phases: 0 before suffixes are connected, 1 after the suffixes,
		// and 2 after the substituents. Moving a phase changes which atoms a modifier can see.
		modifiers.applyAll(this, 0);
		checkState(_mol);
		if (suffixes != null) {
			// connect returns true only for a root "ylene" turned into a bond modifier. Those
			// suffixes are dropped from the list.
			suffixes.removeIf(suffix -> suffix.connect(this));
		}
		checkState(_mol);
		modifiers.applyAll(this, 1);
		checkState(_mol);
		handleRemainingHydro();

		if (substituents != null) {
			// there are still substituents to be added.
			addDefaultConnectionPointPair(substituents);
			fixNoLocSubstituentToEster(false);

			// Each substituent connects by locant or by its own choice. Those that found no point
			// are marked dangling and retried below by ester and default-point matching.
			for (Str s : substituents) {
				s.connectToParent(this);
				applyLocants(s.getLocantInParent());
			}

			fixNoLocSubstituentToEster(true);
			addDefaultConnectionPoints(substituents, false);
			boolean stillDangling = false;
			for (Str s : substituents) {
				if (s.dangling) {
					if (Ambiguity.missingLocant.allow())
						stillDangling = true;
					else
						throw new RuntimeException("Could not connect to " + this);
				}
			}
			// Dangling substituents get a second, ambiguous attempt only when missing locants are
			// allowed. Any substituent still dangling afterwards is an error.
			if (stillDangling) {
				addDefaultConnectionPoints(substituents, true);
				for (Str s : substituents)
					if (s.dangling)
						throw new RuntimeException("Could not connect to " + this);
			}
		}
		checkState(_mol);
		modifiers.applyAll(this, 2);

		if (lambdaValence != null)
			lambdaValence.applyToParent(this);

		checkState(_mol);

		applyStereo();

		if (locantInParent != null) {
			// Locants that apply themselves to the parent are removed. The rest stay, and
			// checkToplevel rejects them at top level.
			locantInParent.getLocantsList().removeIf(l -> l.applyToParent(this));
		}

		// Every modifier must have been applied by this point.
		if (modifiers.getUnapplied().size() > 0)
			throw new RuntimeException("Unapplied modifier:" + modifiers.getUnapplied());
	}

	protected void applyStereo() {
		handleCisTransRing();
		handleAlphaBeta();
		if (getStereos() == null)
			return;
		if (getStereos().size() == 2 &&
				getStereos().getLocant(0).equals(StereoNumber.R) &&
				getStereos().getLocant(1).equals(StereoNumber.S)) {
			// contradictory stereochemistry is ignored
			return;
		}

		ArrayList<Locant> stereoLocants = getStereos().getLocantsList();
		for (int i = 0; i < stereoLocants.size(); i++) {
			Locant locant = stereoLocants.get(i);
			if (locant instanceof StereoNumber)
				applyStereo((StereoNumber) locant);
		}
	}

	/**
	 * Bond stereo is placed, in order, on the located double bond, then on the located atom, then
	 * on candidate bonds. One candidate makes the value definite, while several all become
	 * candidates. With none, it moves up to the parent unless it is cis/trans.
	 */
	private void applyStereo(StereoNumber stereo) {
		if (stereo.isBondStereo()) {
			MolBond bond = getBond(stereo);
			if (bond != null && bond.getType() == MolBond.DOUBLE) {
				attachData(getMol(), bond, STEREO_BOND_DELAYED, stereo.getStereoFlag());
				return;
			}
			if (!stereo.empty) {
				MolAtom a = getAtom(stereo.getBasicLocant());
				if (a != null) {
					attachData(getMol(), a, STEREO_BOND_DELAYED, stereo.getStereoFlag());
					return;
				}
			}

			List<Object> candidates = new ArrayList<Object>();
			if (radical != null && radical.getLocantCount() == 0 && radical.getRadical() == 2) {
				candidates.add(getRadical());
			}
			Suffix ylene = getSuffix("ylene");
			if (ylene != null && ylene.getLocantCount() == 0)
				candidates.add(getRadical());
			for (MolBond b : parentBonds()) {
				if (canBeCT(b))
					candidates.add(b);
			}
			if (candidates.isEmpty())
				getMol().bonds().stream().
						filter(this::canBeCT).
						forEachOrdered(candidates::add);

			if (candidates.size() == 1) {
				attachData(getMol(), candidates.get(0), STEREO_BOND_DELAYED, stereo.getStereoFlag());
				return;
			}
			if (stereo.empty && candidates.size() >= 2) {
				if (!Ambiguity.stereochemistry.allow())
					throw new RuntimeException("Ambiguous stereo bond");
			}

			for (Object c : candidates)
				attachData(getMol(), c, STEREO_BOND_CANDIDATE, stereo.getStereoFlag());
			if (!candidates.isEmpty())
				return;
			if (parent != null && !stereo.isCisOrTrans()) {
				parent.addStereo(stereo);
				return;
			}
			if (!Ambiguity.stereochemistry.allow())
				throw new RuntimeException(
						"The stereo bond descriptor " + stereo + " could not be interpreted");
		} else {
			// These two data values are rejected as endo/exo descriptors.
			if (stereo.getStereoData() == StereoNumber.ENDO ||
					stereo.getStereoData() == StereoNumber.EXO) {
				if (!Ambiguity.stereochemistry.allow())
					throw new RuntimeException("Unsupported endo/exo stereo-descriptor");
				return;
			}
			if (stereo.isDLconfiguration())
				changeStereo(_mol, stereo.getStereoData());
			else {
				MolAtom a = getAtom(stereo);
				// A descriptor without an atom is spread over all parent atoms as a candidate.
				// Only atoms whose chirality can be set keep it.
				if (a == ambiguous) {
					if (!Ambiguity.stereochemistry.allow())
						throw new RuntimeException("Ambiguous chiral stereo-descriptor");
				} else if (a == null) {
					for (MolAtom candidate : parentAtoms()) {
						attachData(getParentMol(), candidate, STEREO_ATOM_CANDIDATE, stereo.getChirality());
					}
				} else {
					attachData(getParentMol(), a, STEREO_ATOM_DELAYED, stereo.getChirality());
				}
			}
		}
	}

	/**
	 * D/L flips the existing chirality of parent atoms when the configuration differs from the
	 * default. It also flips pending up/down instructions. With no chiral atom, the single atom
	 * that can become chiral (candidate is -1 for none, -2 for several) gets its value from
	 * stereoDLtoRS.
	 */
	private void changeStereo(Molecule mol, int configuration) {
		int defaultStereo = getDefaultStereo();
		boolean hasChiral = false;
		int candidate = -1;
		for (int i = 0; i < getNumParentAtoms(); i++) {
			int chirality = mol.getChirality(i);
			if (chirality == MoleculeGraph.PARITY_EITHER) {
				if (candidate == -1)
					candidate = i;
				else
					candidate = -2;
			}
			else if ((chirality & 0x18) != 0) {
				hasChiral = true;
				if (configuration == 5) {
					mol.getAtom(i).setStereoGroupType(3);
					mol.getAtom(i).setStereoGroupNumber(1);
				}
				else if (configuration != defaultStereo) {
					mol.setChirality(i, Chem.reverseChirality(chirality));
					MolAtom a = mol.getAtom(i);
					Integer upDown = (Integer) a.getProperty(STEREO_ATOM_CHECK_BOND_UP_DOWN);
					if (upDown != null) {
						a.putProperty(STEREO_ATOM_CHECK_BOND_UP_DOWN, Chem.reverseUpDown(upDown));
					}
					upDown = (Integer) a.getProperty(STEREO_ATOM_SET_BOND_UP_DOWN);
					if (upDown != null) {
						a.putProperty(STEREO_ATOM_SET_BOND_UP_DOWN, Chem.reverseUpDown(upDown));
					}
				}
			}
		}
		if (hasChiral)
			return;

		if (candidate >= 0) {
			boolean success = mol.setChirality(candidate, stereoDLtoRS(configuration));
			if (success)
				return;
		}

		if (Ambiguity.stereochemistry.allow())
			return;
		throw new RuntimeException("D/L modifier on non-chiral structure");
	}

	/**
	 * 3 gives 16, 4 gives 8 and 5 gives 3. Other values are rejected.
	 */
	private int stereoDLtoRS(int configuration) {
		switch (configuration) {
			case 3:
				return 16;
			case 4:
				return 8;
			case 5:
				return 3;
		}
		throw new RuntimeException("Unexpected stereo configuration: " + configuration);
	}

	/**
	 * A single unlocated substituent of an explicit ester parent goes onto the esterification
	 * point. Any space-separated substituent, a second unlocated one, or multiple > 1 stops this.
	 */
	private void fixNoLocSubstituentToEster(boolean danglingOnly) {
		if (substituentCount() <= 1 || !isEsterParent(true))
			return;
		Str noLoc = null;
		for (Str s : substituents) {
			if (s.isSpaceSeparated())
				return;
			if (danglingOnly && !s.isDangling())
				continue;
			if (s.hasLocant())
				continue;
			if (noLoc != null)
				return;
			noLoc = s;
		}
		if (noLoc == null)
			return;

		if (noLoc.multiple > 1)
			return;

		MolAtom ester = getEsterificationPoint();
		if (ester != null) {
			removeEsterificationPoint(ester);
			connect(noLoc, ester);
			substituents.remove(noLoc);
		}
	}

	/** add a Substituent to the connection points */
	private void addDefaultConnectionPoints(List<Str> substituents, boolean allowAmbiguous) {
		// Applies only when all unlocated dangling substituents share one name. They are spread
		// one per possible root, which needs equal counts unless ambiguity is allowed. For
		// example, a single CH3 root counts three times, so three such substituents all go onto
		// that carbon.
		ArrayList<Str> noLocs = new ArrayList<>();
		String subName = null;

		for (Str s : substituents) {
			// Space-separated, connected, and located substituents are left out.
			if (s.isSpaceSeparated() || !s.dangling || s.hasLocant())
				continue;
			if (subName == null)
				subName = s.getName();
			else if (!subName.equals(s.getName()))
				return;
			noLocs.add(s);
		}

		if (noLocs.isEmpty())
			return;

		MolAtom[] possibleRoots = getPossibleRoots();

		if (allowAmbiguous ? possibleRoots.length >= noLocs.size() : possibleRoots.length == noLocs.size()) {
			int n = 0;
			for (Str s : noLocs) {
				connect(s, possibleRoots[n++]);
				substituents.remove(s);
			}
		}
	}

	private MolAtom[] getPossibleRoots() {
		List<MolAtom> res = new ArrayList<>();
		for (MolAtom a : parentAtoms()) {
			a.valenceCheck();
			if (a.getAtno() == 8) {
				// && binds first here, so borate oxygens count regardless of hydrogens, while
				// peroxide oxygens need exactly one.
				if (is("borate") || is("peroxide") && a.getImplicitHcount() == 1) {
					res.add(a);
				}
			}
			else {
				int i = N2SUtil.getImplicitHcount(a);
				// one entry per implicit hydrogen
				while (--i >= 0)
					res.add(a);
			}
		}
		return res.toArray(new MolAtom[res.size()]);
	}

	private MolAtom[] getPerLocations() {
		List<MolAtom> res = new ArrayList<>();
		for (MolAtom a : getAllAtoms()) {
			a.valenceCheck();
			if (a.getAtno() == 6) {
				int i = N2SUtil.getImplicitHcount(a);
				// one entry per implicit hydrogen
				while (--i >= 0)
					res.add(a);
			}
		}
		// Each hydro locant removes one occurrence of its atom from the list.
		for (Hydro h : modifiers.getAll(Hydro.class)) {
			for (MolAtom a : getAtoms(h.getLocants()))
				res.remove(a);
		}
		if (res.size() < 2)
			throw new RuntimeException("per without at least two locations");
		return res.toArray(new MolAtom[res.size()]);
	}

	private MolAtom[] getAllAtoms() {
		return getMol().getAtomArray();
	}

	/** The Part should connect itself to the parent Part */
	public void connectToParent(Str parent) {
		parent.connect(this);
	}

	/**
	 * Exactly two unlocated, non-space-separated substituents take loc1 and loc2, provided the
	 * parent has no connectable suffix.
	 */
	private void addDefaultConnectionPointPair(List<Str> substituents) {
		if (hasConnectableSuffixes())
			return;

		Str noLoc1 = null;
		Str noLoc2 = null;
		for (Str s : substituents) {
			if (s.hasLocant() || s.isSpaceSeparated())
				continue;
			if (noLoc1 == null)
				noLoc1 = s;
			else if (noLoc2 == null)
				noLoc2 = s;
			else
				return;
		}
		if (noLoc2 == null)
			return;
		if (!hasLoc12())
			return;
		noLoc1.setLocantInParent(SpecialLocant.loc1);
		noLoc2.setLocantInParent(SpecialLocant.loc2);

	}

	private boolean hasLoc12() {
		MolAtom a1 = getLocantMap().get("loc1");
		MolAtom a2 = getLocantMap().get("loc2");
		if (a1 == null || a2 == null) {
			a1 = getLocantMap().get("loc1A");
			a2 = getLocantMap().get("loc2A");
			if (a2 == null || !Ambiguity.defaultLocant.allow())
				return false;
		}
		return true;
	}

	private boolean hasConnectableSuffixes() {
		if (suffixes == null)
			return false;
		for (Suffix s : suffixes) {
			if (s.getSuffixType() == 3 || s instanceof BondSuffix)
				continue;
			// Any suffix other than type 3 or a bond suffix counts as connectable.
			return true;
		}
		return false;
	}

	private void handleRemainingHydro() {
		int noLocant = 0;
		Hydro noLocantHydro = null;
		// Locantless hydro modifiers are applied together and must all be hydro or all dehydro.
		// Dehydro needs a locant. Each atom that gets saturated and has an implicit hydrogen
		// counts, and more such atoms than modifiers means the position is ambiguous.
		for (Hydro hydro : modifiers.getUnapplied(Hydro.class)) {
			// Hydros with locants have already been applied
			assert hydro.getLocants() == null;
			if (noLocantHydro == null)
				noLocantHydro = hydro;
			else if (hydro.isDehydro() != noLocantHydro.isDehydro())
				throw new RuntimeException("Dissimilar hydrogenation without locants");
			noLocant++;
			modifiers.hasBeenApplied(hydro);
		}
		if (noLocant > 0) {
			if (noLocantHydro.isDehydro())
				throw new RuntimeException("dehydro without locant");
			if (isHydropyridino(this, noLocant))
				return;
			int done = 0;
			for (MolAtom a : parentAtoms()) {
				if (hydrogenize(a, 1)
						&& N2SUtil.getImplicitHcount(a) > 0)
					done++;
			}
			if (done > noLocant)
				throw new RuntimeException("Partial hydrogenation without locants");
			if (done == 0)
				throw new RuntimeException("Unknown hydrogenation without locants");
		}
	}

	/**
	 * Covers one locantless hydro on a fused structure whose only attached component is pyridine,
	 * which handleRemainingHydro leaves unsaturated.
	 */
	private boolean isHydropyridino(Str str, int noLocant) {
		if (noLocant != 1)
			return false;
		if (!(str instanceof FusedStr))
			return false;
		FusedStr fused = (FusedStr) str;
		if (fused.getAttachedComponents().size() == 1 &&
				fused.getAttachedComponents().get(0).is("pyridin"))
			return true;
		return false;
	}

	/**
	 * Connects a suffix to this Part.
	 * 
	 * @return true if the suffix should be removed from the suffix list
	 */
	public boolean connect(Suffix suffix) {
		// A root "ylene" becomes a double-bond modifier unless there is a diamine. The suffix is
		// removed either way.
		if (suffix.is("ylene") && parent == null) {
			Suffix amine = getSuffix("amine");
			if (amine == null || amine.getMultiplicity() != 2) {
				add(new BondSuffix("ylene", 2, suffix.getLocant(), 1));
				modifiers.applyAll(this, 0);
			}
			return true;
		}
		if (suffix.nothingToGenerate())
			return false;
		MolAtom[] connectionPoints = getConnectionPoints(suffix);
		if (connectionPoints == null)
			return false;
		// An ion suffix only changes the charge of each connection point. Values other than "+"
		// and "-" do nothing.
		if (suffix.is("ion")) {
			int charge;
			if (suffix.getValue().equals("+"))
				charge = 1;
			else if (suffix.getValue().equals("-"))
				charge = -1;
			else
				return false;
			for (MolAtom a : connectionPoints) {
				a.setCharge(a.getCharge() + charge);
			}
			return false;
		}
		for (MolAtom connectionPoint : connectionPoints) {
			suffix.connect(this, connectionPoint);
		}
		return false;
	}

	/** Connects the structure of a suffix to the given atom */
	public void connectSuffix(Suffix suffix, MolAtom connectionPoint) {
		Molecule sM = suffix.getCompleteStructure();

		MolAtom radical = suffix.getRadicalAtom();
		int bondType = suffix.getRadical(this);

		addDefaultLocantsFrom(sM, true);
		getParentMol().fuse(sM);

		addBond(connectionPoint, radical, bondType, suffix);
		if (connectionPoint != null)
			connectionPoint.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
		// The suffix's attachment-point atoms are removed. Their neighbour becomes a monovalent
		// radical, and also this part's radical atom when none is declared.
		for (MolAtom a : sM.getAtomArray()) {
			if (isAP(a)) {
				MolAtom root = a.getLigand(0);
				getMol().removeAtom(a);
				if (this.radical == null)
					setRadical(root, 1);
				root.setRadicalValue(AtomProperty.Radical.MONOVALENT);
				root.valenceCheck();
			}
		}
	}

	/** get all connection point where the substituent should be connected */
	public MolAtom[] getConnectionPoints(Suffix suffix) {
		// Priority is: the suffix's own locants, then the part's unused locantInParent when its
		// count matches the multiplicity (consumed here). Last come loc1/loc2 for a locantless
		// suffix of multiplicity 2, with loc1A/loc2A only when ambiguous default locants are
		// allowed.
		LocantList locant = suffix.getLocant();

		MolAtom[] connectionPoints = null;
		if (locant.hasLocant()) {
			connectionPoints = getConnectionPoint(locant, suffix.isSpaceSeparated(), false,
					suffix);
		} else if (locantInParent != null &&
				!isSubstituent() && hasLocants(locantInParent) &&
				locantInParent.size() == suffix.getMultiplicity()) {
			connectionPoints = getConnectionPoint(locantInParent, suffix.isSpaceSeparated(), false,
					suffix);
			locantInParent = null;
		} else if (!locant.hasLocant() && suffix.getMultiplicity() == 2 && !suffix.isSeparateFragment()) {
			MolAtom loc1 = getLocantMap().get("loc1");
			if (loc1 != null) {
				MolAtom loc2 = getLocantMap().get("loc2");
				connectionPoints = new MolAtom[] { loc1, loc2 };
			} else {
				loc1 = getLocantMap().get("loc1A");
				MolAtom loc2 = getLocantMap().get("loc2A");
				if (loc1 != null && loc2 != null && Ambiguity.defaultLocant.allow()) {
					connectionPoints =
							new MolAtom[] { loc1, loc2 };
				}

			}
		}

		// Separate-fragment suffixes are fused once per multiplicity. Null tells the caller
		// nothing is left to connect.
		if (connectionPoints == null) {
			if (suffix.isSeparateFragment()) {
				for (int i = suffix.getMultiplicity(); --i >= 0;) {
					getParentMol().fuse(suffix.getCompleteStructure());
				}
				return null;
			}
			MolAtom radical = getRadical(getParentMol());
			// A single suffix goes onto the radical atom. Otherwise each multiplicity slot asks
			// the suffix for its default point, which may be the same atom each time.
			if (radical != null && suffix.getMultiplicity() == 1)
				connectionPoints = new MolAtom[] { radical };
			else {
				connectionPoints = new MolAtom[suffix.getMultiplicity()];
				for (int i = connectionPoints.length; --i >= 0;) {
					connectionPoints[i] = suffix.getDefaultSuffixPoint(this);
				}
			}
		}
		return connectionPoints;
	}

	public boolean hasKetone(MolAtom connectionPoint) {
		for (int b = 0; b < connectionPoint.getBondCount(); b++) {
			MolBond bond = connectionPoint.getBond(b);
			if (bond.getType() == MolBond.DOUBLE && bond.getOtherAtom(connectionPoint).getAtno() == 8)
				return true;
		}
		return false;
	}

	/**
	 * Returns the atom to which the default connection is
	 * 
	 * @see Suffix#getDefaultSuffixPoint
	 */
	public MolAtom getDefaultSuffixPoint() {
		MolAtom res;
		// The default suffix point is "defSuf", then "def", then the first atom in simple cases,
		// then the core default.
		res = getLocantMap().get("defSuf");
		if (res != null)
			return res;
		res = getLocantMap().get("def");
		if (res != null)
			return res;
		Molecule m = getParentMol();
		// for simple substitutions we connect to the first atom
		if (m.getAtomCount() == 1 || m.getAtom(0).getBondCount() == 0) {
			return m.getAtom(0);
		}

		return getAtom((Locant) null);
	}

	/**
	 * Returns true if there are suffixes or a name ending marking this as a
	 * Substituent
	 */
	public boolean isSubstituent() {
		if (suffixes != null) {
			for (Suffix s : suffixes) {
				if (s.isSubstituentEnding())
					return true;
			}
		}
		// Names ending in "o" are substituent prefixes, except "spiro" and "propio".
		if (name.endsWith("o") && !name.equals("spiro") && !name.equals("propio"))
			return true;
		if (is("biphenyl"))
			// this is not substituent because the reason to use "biphenyl" is
			// often to have two connection points (unlike just -yl)
			return false;
		if (name.endsWith("yl") || name.endsWith("ylidene"))
			return true;
		if (name.endsWith("oxy"))
			return true;
		return false;
	}

	public void setDefaultBondLocants(LocantList l, int multiplicity) {
	}

	/**
	 * Stereo on a single bond is not returned here. applyStereo then tries the atom and candidate
	 * bonds instead.
	 */
	private MolBond getBond(StereoNumber locant) {
		if (locant.empty)
			return null;

		MolBond res = getBond(locant.getBasicLocant());
		if (res == null)
			return null;
		if (res.getType() == MolBond.SINGLE)
			return null;
		return res;
	}

	public MolBond getBond(Locant locant) {
		if (locant instanceof BondNumber) {
			BondNumber b = (BondNumber) locant;
			Locant first = b.getFirstLocant();
			Locant second = b.getSecondLocant();
			if (second == null)
				return getBond(first);
			else
				return getAtom(first).getBondTo(getAtom(second));
		}
		if (locant instanceof StereoNumber) {
			return getBond(((StereoNumber) locant).getLocant());
		}
		if (!(locant instanceof SimpleLocant))
			return null;
		SimpleLocant l = (SimpleLocant) locant;
		// A plain locant n names the bond from atom n to atom n+1. For example, "2" is the bond
		// 2–3.
		Locant next = locant.clone();
		next.setValue(l.getValue() + 1);
		MolAtom a1 = getAtom(l, true);
		MolAtom a2 = getAtom(next, true);
		if (a1 != null && a2 != null)
			return a1.getBondTo(a2);
		return null;
	}

	/**
	 * Connects a substituent to this structure.
	 * 
	 * @see generate
	 */
	public void connect(Str part) {
		if (part.isSeparate()) {
			Molecule m = part.getCompleteStructure();
			fuseCleared(getParentMol(), m);
			return;
		}
		// A vinyl on carbonate bonds its first two atoms to the first two esterification points.
		// This needs at least two such points.
		if (is("carbonate") && part.is("vinyl")) {
			List<MolAtom> OHs = getParentEsterificationPoints();
			Molecule m = part.getCompleteStructure();
			fuseCleared(getParentMol(), m);

			addBond(OHs.get(0), m.getAtom(0), 1, part);
			addBond(OHs.get(1), m.getAtom(1), 1, part);

			removeEsterificationPoint(OHs.get(0));
			removeEsterificationPoint(OHs.get(1));

			return;
		}
		if (is("glycol") && !part.hasExplicitRadical())
			throw new RuntimeException("Unsupported glycol");
		MolAtom[] connectionPoints = getConnectionPoints(part);
		if (connectionPoints == null) {
			part.dangling = true;
			return;
		}
		if (connectionPoints.length == 0)
			throw new RuntimeException("No connection points in " + this);
		// The substituent's locant is hidden while it connects to each point, so nested lookups do
		// not reuse it. It is restored afterwards.
		LocantList savedLocantInParent = part.locantInParent;
		part.locantInParent = null;
		for (MolAtom connectionPoint : connectionPoints) {
			connect(part, connectionPoint);
		}
		part.locantInParent = savedLocantInParent;
		postConnect(part);
	}

	private void postConnect(Str substituent) {
		if (substituent.is("iodo") && substituent.multiple == 1 && !substituent.hasLocant() &&
				is("benzene") && substituentCount() <= 3) {
			// An unlocated single iodo on benzene becomes the default connection point for later
			// parts.
			getLocantMap().put("defCon", substituent.getMol().getAtom(0));
		}
	}

	/** Some parts simply cannot be used as substituent even if they match */
	public boolean isParentOnly() {
		return false;
	}

	/**
	 * Applies the locants of a substituent to this parent structure.
	 * 
	 * @param locants
	 */
	private void applyLocants(LocantList locants) {
		if (locants == null)
			return;
		for (Locant l : locants.getLocantsList()) {
			l.applyToParent(this);
		}
	}

	/**
	 * Create a connection from the connectionPoint to the radical of part.
	 * 
	 * @param connectionPoint
	 */
	public void connect(Str part, MolAtom connectionPoint) {
		// "deoxy" removes the hydroxy oxygen at or next to the connection point, and its carbon
		// keeps the removed atom's locant. With a single hetero-atom substituent, the oxygen is
		// turned into that element instead.
		if (part.is("deoxy")) {
			if (connectionPoint.getAtno() != 8)
				connectionPoint = getNeighbourOH(connectionPoint, 8);
			if (connectionPoint == null ||
					connectionPoint.getAtno() != 8 ||
					connectionPoint.getBondCount() != 1) {
				throw new RuntimeException("Deoxy should refer to an hydroxy group");
			}

			if (part.substituents != null) {
				if (part.substituents.size() != 1)
					throw new RuntimeException("Polysubstituted deoxy");
				Str sub = part.substituents.get(0);
				if (sub instanceof HeteroAtomStr) {
					HeteroAtomStr h = (HeteroAtomStr) sub;
					changeAtom(connectionPoint, h);
					return;
				} else {
					throw new RuntimeException("Substituted deoxy");
				}
			} else {
				MolAtom root = connectionPoint.getLigand(0);
				removeAtom(connectionPoint);
				getLocantMap().put(getLocant(connectionPoint), root);
				return;
			}
		}

		// An "oxido" on sulfur gets a different value, which must be reset before its structure is
		// built.
		if (connectionPoint.getAtno() == 16 &&
				part.is("oxido")) {
			part.resetValue("O |^3:0|");
		}
		Molecule m = part.getCompleteStructure();

		if (is("sulfate") && !part.hasExplicitRadical()) {
			fuseCleared(getParentMol(), m);
			return;
		}

		// An esterified point takes the substituent's hydroxy oxygen, merged into it, when the
		// substituent has no explicit radical. A cation is fused as a separate fragment.
		if (hasKeyword(connectionPoint, "ESTERIFIED")) {
			if (is("nitrite") &&
					connectionPoint.getAtno() == 8 &&
					connectionPoint.getCharge() == -1 &&
					connectionPoint.getBondCount() == 1) {

				MolAtom ligand = connectionPoint.getLigand(0);
				if (ligand.getAtno() == 7 &&
						ligand.getCharge() == 1)
					ligand.setCharge(0);
			}
			if (!part.hasExplicitRadical()) {
				MolAtom OH = part.getHydroxy();
				if (OH != null) {
					fuseCleared(getParentMol(), m);
					mergeAtoms(connectionPoint, OH);
					if (OH.getCharge() == -1)
						OH.setCharge(0);
					return;
				}
			}
			if (part.isCation()) {
				fuseCleared(getParentMol(), m);
				return;
			}
		}
		// An acid substituent is esterified by merging its esterification atom into a hydroxy at
		// or next to the connection point. A -1 charge on that atom is cleared first.
		if (part.isAcid() && !getName().endsWith("bis")) {
			MolAtom radical = part.getEsterificationPoint();
			MolAtom OH = getOHOrNeighbourOH(connectionPoint);
			if (radical != null && OH != null) {
				if (radical.getCharge() == -1)
					radical.setCharge(0);
				fuseCleared(getParentMol(), m);
				mergeAtoms(OH, radical);
				return;
			}
		}
		MolAtom radical = getRadical(m);

		// Without a radical atom there are two outcomes. The part is fused unconnected, allowed
		// only when space-separated, without a locant, and onto a parent with no explicit radical.
		// Or, with "multiRadical" atoms, it gets one type-9 bond per such atom to a complex metal.
		if (radical == null) {
			List<MolAtom> multiRadicals = getMultiRadicals(m);

			if (multiRadicals.isEmpty()) {
				if (!part.spaceSeparated || part.hasLocant() || hasExplicitRadical()) {
					throw new RuntimeException("No radical in " + part);
				}
				if (hasKeyword(connectionPoint, "ESTERIFIED")
						&& connectionPoint.getCharge() < 0 && N2SUtil.charge(m) == 0) {
					connectionPoint.setCharge(0);
				}
				fuseCleared(getParentMol(), m);
				return;
			} else {
				if (!ElementStr.isComplexMetal(connectionPoint))
					throw new RuntimeException("Coordinate bond to a non-metal");
				fuseCleared(getParentMol(), m);
				for (MolAtom r : multiRadicals) {
					connectionPoint.setCharge(0);
					getParentMol().add(new MolBond(r, connectionPoint, MolBond.COORDINATE));
				}
				return;
			}
		}
		int radicalBond = part.getRadicalBond();
		assert radicalBond == NO_BOND || radical != null : "Connecting " + part + " to " +
				this;
		checkLocant(connectionPoint, radical);
		// For thio, seleno and telluro, the radical replaces an oxygen. It merges into an oxygen
		// neighbour, or into the connection point itself if that is oxygen, keeping that bond's
		// type, which is why radicalBond becomes NO_BOND.
		if (part.isReplacement()) {
			if (connectionPoint.getAtno() != 8) {
				for (int b = connectionPoint.getBondCount(); --b >= 0;) {
					MolBond bond = connectionPoint.getBond(b);
					MolAtom a = bond.getOtherAtom(connectionPoint);
					if (a.getAtno() == 8) {
						mergeAtoms(a, radical);
						radicalBond = NO_BOND;
						// We will not specify bond, so the bondtype (single or
						// double) has to be kept
						break;
					}
				}
				connect(m, connectionPoint, radical, radicalBond, part);
				return;
			}
			mergeAtoms(connectionPoint, radical);
			radicalBond = NO_BOND;
			// We will not specify bond, so the bondtype (single or
			// double) has to be kept
		}
		connect(m, connectionPoint, radical, radicalBond, part);
	}

	void connect(Molecule m, MolAtom connectionPoint, MolAtom radical,
			int radicalBond, Str forPart) {
		fuse(getParentMol(), m);
		clearNumbering(m);
		addBond(connectionPoint, radical, radicalBond, forPart);
	}

	private boolean isCation() {
		return hasSuffixName("ium");
	}

	private List<MolAtom> getMultiRadicals(Molecule m) {
		return m.atoms()
				.stream()
				.filter(a -> hasKeyword(a, "multiRadical"))
				.collect(Collectors.toList());
	}

	private void checkLocant(MolAtom connectionPoint, MolAtom radical) {
		// getAllAtoms puts the locant on the atom. -1 means the locant asks for no particular
		// element.
		Locant l = (Locant) connectionPoint.getProperty(SAVED_LOCANT);
		if (l == null)
			return;
		int unmatchedAtno = l.getUnmatchedAtno();
		if (unmatchedAtno == -1)
			return;
		if (connectionPoint.getAtno() == unmatchedAtno ||
				radical.getAtno() == unmatchedAtno)
			return;
		throw new RuntimeException("Wrong atom locant: expected " +
				PeriodicSystem.getSymbol(unmatchedAtno) +
				", was " + PeriodicSystem.getSymbol(connectionPoint.getAtno()));

	}

	/**
	 * Returns null when the parent holds more than one oxygen with one implicit hydrogen.
	 */
	MolAtom getHydroxy() {
		MolAtom a = getLocantMap().get("ol");
		if (a != null)
			return a;
		Suffix ol = getSuffix("ol");
		if (ol != null)
			return ol.getMol().getAtom(0);
		Str hydroxy = getSubstituent("hydroxy");
		if (hydroxy != null)
			return hydroxy.getMol().getAtom(0);
		MolAtom res = null;
		for (MolAtom o : getParentMol().atoms())
			if (o.getAtno() == 8 &&
					N2SUtil.getImplicitHcount(o) == 1)
				if (res != null)
					return null;
				else
					res = o;
		return res;
	}

	List<MolAtom> getHydroxys() {
		return getMol().atoms()
				.stream()
				.filter(a -> a.getAtno() == 8
						&& N2SUtil.getImplicitHcount(a) == 1)
				.collect(Collectors.toList());
	}

	/**
	 * Chain-to-chain connections go to an amine suffix first. Next comes the part's own choice,
	 * then locant-based ester points after a space, then "per" positions.
	 */
	public MolAtom[] getConnectionPoints(Str part) {
		if (part.locantInParent == null) {
			if (isChain() && part.isChain()) {
				Suffix s = getSuffix("amine");
				if (s != null)
					return new MolAtom[] { s.getMol().getAtom(0) };
			}

			MolAtom[] res = part.getConnectionPointInParent(this);
			if (res != null)
				return res;
		}

		if (part.hasLocant() && part.isSpaceSeparated()) {
			MolAtom[] res = getEsterificationWithLocant(part);
			if (res != null)
				return res;
		}
		if (part.locantInParent != null && part.locantInParent.is(SimpleLocant.Per))
			return getPerLocations();
		return getConnectionPoint(
				part.locantInParent,
				part.spaceSeparated, part.explicitSingle, part);

	}

	protected MolAtom[] getConnectionPointInParent(Str part) {
		return null;
	}

	/** get the substitution points */
	private MolAtom[] getEsterificationWithLocant(Str part) {
		// Cyclic parents and forced esters look up to two bonds away for the OH. An unmarked OH
		// returns null unless an ester is forced.
		MolAtom[] res = getAllAtoms(part.getLocantInParent());
		for (int i = 0; i < res.length; i++) {
			MolAtom a = res[i];
			MolAtom oh;
			if (isCyclic() || part.mustBeEster)
				oh = getNeighbourOHorCOH(a, getAtno(part.getLocantInParent()));
			else
				oh = getNeighbourOH(a, getAtno(part.getLocantInParent()));

			if (hasKeyword(oh, "ester") || hasKeyword(oh, "defEster"))
				removeEsterificationPoint(oh);
			else if (!part.mustBeEster)
				return null;
			res[i] = oh;
		}
		return res;
	}

	private int getAtno(LocantList locant) {
		Locant l = locant.getSingleLocant();
		if (l instanceof AtomLocant && ((AtomLocant) l).getAtno() == 16)
			return 16;
		return 8;
	}

	private boolean isReplacement() {
		return is("thio") || is("seleno") || is("telluro");
	}

	/**
	 * Generates the connection.
	 * 
	 * Depending on the atoms involved, the radical may be merged into the
	 * connection point instead of being bonded to it.
	 * 
	 * @see addSimpleBond
	 * */
	public void addBond(MolAtom connectionPoint, MolAtom radical, int bondType,
			Token part) {
		// The order of the checks below matters. NO_BOND means the connection was already made by
		// merging. A charged radical on an esterified point only changes charges, and that is
		// decided before any bond or merge.
		if (bondType == Str.NO_BOND)
			return;
		if (connectionPoint == null)
			throw new RuntimeException("No connection point for " + part + " in " + this);
		if (connectionPoint == radical)
			throw new RuntimeException("Attempt to create self-bond for " + part + " in "
					+ this);

		if (radical.getAtno() == MolAtom.ATTACHMENT)
			throw new RuntimeException("Connection to rgroup attachment point");

		Molecule m = getParentMol();
		if (part.is("hydrogen") && is("phosphonate")) {
			m.removeAtom(radical);
			return;
		}
		if (radical.getCharge() == 1 && radical.getAtno() != 1
				&& !part.is("nitro")
				&& hasKeyword(connectionPoint, "ESTERIFIED")) {
			connectionPoint.setCharge(-1);
			return;
		}
		removeEsterificationPoint(connectionPoint);
		// A double bond to carbon needs two free valences. The carbon is saturated first, or the
		// bond falls back to single for a nitrogen radical on a positive carbon.
		if (bondType == MolBond.DOUBLE
				&& connectionPoint.getAtno() == 6) {
			if (N2SUtil.isAtom(radical, 7) && connectionPoint.getCharge() > 0) {
				bondType = MolBond.SINGLE;
			} else {
				hydrogenize(connectionPoint, 2);
			}
		}
		// Bond type 0, or a "mergeWithChain" radical, merges the two atoms, which must be the same
		// element. Ring atoms are the exception and get a single bond.
		if (bondType == 0 || hasKeyword(radical, "mergeWithChain")) {
			if (N2SUtilLegacy.isRingAtom(connectionPoint)) {
				// ring atoms get a single bond instead of a merge
				bondType = MolBond.SINGLE;
			} else {
				checkingMerge(radical, connectionPoint);
				return;
			}
		} else if (radical.containsPropertyKey("merge")) {
			if (connectionPoint.getAtno() == radical.getAtno()) {
				checkingMerge(radical, connectionPoint);
				return;
			}
		} else if (hasKeyword(connectionPoint, "mergeWithChain")
				&& !N2SUtilLegacy.isRingAtom(radical)) {
			checkingMerge(radical, connectionPoint);
			return;
		}

		if (part.is("hydrogen") && is("phosphite")) {
			m.removeAtom(radical);
			connectionPoint.getBond(0).setType(MolBond.DOUBLE);
			connectionPoint.setCharge(0);
			return;
		}
		// An H+ radical is dropped. An -ate keeps its connection point and only loses its charge.
		if (radical.getAtno() == 1 && radical.getCharge() == 1) {
			// we just remove H+ from an -ate, but do not change
			// the connection point
			m.removeAtom(radical);
			connectionPoint.setCharge(0);
			return;
		}

		if (merge(radical, connectionPoint)) {
			mergeAtoms(connectionPoint, radical);
			radical.setCharge(0);
		} else {
			addSimpleBond(m, connectionPoint, radical, bondType);
		}

	}

	/**
	 * Atoms merge instead of bonding only on an esterified oxygen. The radical must be an oxygen,
	 * a radical marked MERGE_WITH_O, or a nitrogen on an oxygen marked MERGE_WITH_N.
	 */
	private boolean merge(MolAtom radical, MolAtom connectionPoint) {
		if (!"esterified".equals(getLocant(radical)) && !hasKeyword(connectionPoint, "ESTERIFIED"))
			return false;
		if (connectionPoint.getAtno() != 8)
			return false;
		if (radical.getAtno() == 8)
			return true;
		if (radical.getProperty(MERGE_WITH_O) != null)
			return true;
		if (radical.getAtno() == 7 &&
				connectionPoint.getProperty(MERGE_WITH_N) != null)
			return true;
		return false;
	}

	/**
	 * Changes charges and conjugated double bonds in the environment of connecting
	 * atoms to make them amenable to connection
	 */
	private void prepareToConnection(MolAtom a) {
		// A -1 atom with no implicit hydrogen has no free valence, so its charge is removed to
		// allow the new bond.
		if (a.getCharge() == -1 && N2SUtil.getImplicitHcount(a) == 0)
			a.setCharge(0);
		// Applies to a terminal esterified nitrogen triple-bonded to an atom that has one more
		// single bond. N≡C–Y becomes N=C=Y, which frees a valence on the nitrogen.
		if (a.getAtno() == 7 &&
				Str.hasKeyword(a, "ESTERIFIED") && a.getBondCount() == 1) {
			MolBond b = a.getBond(0);
			MolAtom c = b.getOtherAtom(a);
			if (b.getType() == MolBond.TRIPLE && c.getBondCount() == 2) {
				for (int i = 0; i < 2; i++) {
					if (c.getBond(i) != b) {
						MolBond b2 = c.getBond(i);
						if (b2.getType() == MolBond.SINGLE) {
							b.setType(MolBond.DOUBLE);
							b2.setType(MolBond.DOUBLE);
						}
					}
				}

			}
		}
	}

	public boolean isOH(MolAtom a, int atno) {
		return a.getAtno() == atno && (N2SUtil.getImplicitHcount(a) == 1
				|| a.getCharge() == -1);
	}

	public MolAtom getNeighbourOH(MolAtom a, int atno) {
		for (int i = a.getBondCount(); --i >= 0;) {
			MolAtom other = a.getLigand(i);
			if (isOH(other, atno))
				return other;
		}
		return null;
	}

	public MolAtom getNeighbourOHorCOH(MolAtom a, int atno) {
		for (int i = a.getBondCount(); --i >= 0;) {
			MolAtom other = a.getLigand(i);
			if (isOH(other, atno))
				return other;
			other = getNeighbourOH(other, atno);
			if (other != null)
				return other;
		}
		return null;
	}

	public MolAtom getOHOrNeighbourOH(MolAtom a) {
		if (isOH(a, 8))
			return a;
		for (int i = a.getBondCount(); --i >= 0;) {
			MolAtom other = a.getLigand(i);
			if (isOH(other, 8))
				return other;
		}
		return null;
	}

	public MolAtom getNeighbourOxo(MolAtom a) {
		for (int i = a.getBondCount(); --i >= 0;) {
			MolAtom other = a.getLigand(i);
			if (other.getAtno() == 8 &&
					a.getBondTo(other).getType() == MolBond.DOUBLE)
				return other;
		}
		return null;
	}

	/**
	 * The radical is flagged "merged" so that remove(Suffix) skips it. Its bonds then move onto
	 * the connection point.
	 */
	private void checkingMerge(MolAtom radical, MolAtom connectionPoint) {
		if (connectionPoint.getAtno() != radical.getAtno())
			throw new RuntimeException("Heterogeneous merge");
		radical.putProperty("merged", Boolean.TRUE);
		mergeAtoms(radical, connectionPoint);
		if (radical.getRadicalValue() != AtomProperty.Radical.NO_RADICAL && this.radical == null)
			setRadical(connectionPoint, 1);
	}

	/**
	 * Move all bonds of oldAtom to newAtom, then delete oldAtom.
	 * 
	 * Also updates the locantMap.
	 * 
	 * @param oldAtom
	 *           Atom to get rid of/move the bonds away from
	 * @param newAtom
	 *           new Atom that gets all the connections and locants
	 */
	public void mergeAtoms(MolAtom oldAtom, MolAtom newAtom) {
		Molecule m = getParentMol();

		// Each bond is recreated against newAtom with its flags kept. oldAtom is removed only
		// after all its bonds have been copied.
		for (int b = oldAtom.getBondCount(); --b >= 0;) {
			MolBond bond = oldAtom.getBond(b);
			N2SUtil.addBond(m, new MolBond(bond.getOtherAtom(oldAtom), newAtom,
					bond.getFlags()));
		}
		m.removeAtom(oldAtom);

		if (_locantMap == null)
			return;
		// registerLocant here only replaces values of keys already in the map. That is not a
		// structural change of the HashMap, so iterating the key set while putting does not fail.
		for (String loc : _locantMap.keySet()) {
			if (_locantMap.get(loc) == oldAtom)
				registerLocant(newAtom, loc);
		}

	}

	/**
	 * Saturates the atom's double and aromatic bonds to non-terminal neighbours, so terminal
	 * double bonds such as C=O stay. Terminal atoms are left alone, as are atoms already holding
	 * two implicit hydrogens when howMany is 2. howMany is used only in that first check.
	 */
	boolean hydrogenize(MolAtom a, int howMany) {
		if (howMany == 2 && N2SUtil.getImplicitHcount(a) >= howMany)
			return false;
		if (a.getBondCount() == 1)
			return false;

		boolean doneSomething = false;
		for (int b = a.getBondCount(); --b >= 0;) {
			MolBond bond = a.getBond(b);
			if (bond.getOtherAtom(a).getBondCount() == 1)
				continue;
			if (bond.getType() == MolBond.AROMATIC ||
					bond.getType() == MolBond.DOUBLE) {
				bond.setType(MolBond.SINGLE);
				doneSomething = true;
			}
		}
		return doneSomething;
	}

	/**
	 * Lookup order is: explicit locants, then esterification points for space-separated parts (two
	 * for a diester), then position 2 of "prop". After that come the default points, then any
	 * point if all candidates are equivalent. Null leaves the substituent dangling.
	 */
	private MolAtom[] getConnectionPoint(LocantList locant, boolean spaceSeparated,
			boolean mono, Token forPart) {
		if (locant != null && locant.getLocantsList() != null)
			return getAllAtoms(locant, forPart);

		if (spaceSeparated) {
			MolAtom a = getEsterificationPoint();
			if (a != null) {
				removeEsterificationPoint(a);
				// mono is the explicit-single flag, so a second ester point is paired only without
				// it. If this part is not an explicit ester parent but has "defCon", that point is
				// used instead of the pair.
				if (!mono) {
					MolAtom b = duplicateEsterConnection(a);
					if (b != null) {
						removeEsterificationPoint(b);
						if (!isEsterParent(true)) {
							MolAtom defCon = findStrictlyDefaultConnectionPoint();
							if (defCon != null)
								return new MolAtom[] { defCon };
						}
						return new MolAtom[] { a, b };
					}
				}
				return new MolAtom[] { a };
			}
		}
		if (is("prop") && substituentCount() == 1 && forPart.isChain())
			return new MolAtom[] { getAtom(SimpleLocant.Two) };

		MolAtom a = findDefaultConnectionPoint();
		// A default point carrying a saved locant is not used after a space, except for acids.
		if (a != null && a.getProperty(SAVED_LOCANT) != null
				&& spaceSeparated && forPart != null && !forPart.isAcid())
			// not after space if locant, but it is accepted when acid
			a = null;
		if (!canSubstitute(a, false))
			a = getSomeConnectionPoint();
		if (a != null)
			return new MolAtom[] { a };
		return null;
	}

	/**
	 * Can this Atom of the structure be substituted in its current
	 * neighbourhood?
	 * 
	 * @param a
	 *           Atom to check
	 * @param prospective
	 *           if true, ester and esterified atoms are not accepted
	 */
	public boolean canSubstitute(MolAtom a, boolean prospective) {
		return canSubstitute(a, prospective, false);
	}

	boolean canSubstitute(MolAtom a, boolean prospective, boolean onlyStandardValence) {
		if (a == null)
			return false;
		if (prospective && (hasKeyword(a, "ester") || hasKeyword(a, "defEster") ||
				hasKeyword(a, "ESTERIFIED")))
			return false;
		if (a.containsPropertyKey("noCon"))
			return false;
		if (isAP(a))
			return false;
		// Uses the standard valence when asked, otherwise the maximum valence. Complex metals
		// always accept, and other atoms at full valence need an implicit hydrogen.
		int max = onlyStandardValence ? Chem.standardValence(a.getAtno())
				: Chem.maxValence(a.getAtno());
		if (a.getValence() < max)
			return true;
		if (ElementStr.isComplexMetal(a))
			return true;
		if (N2SUtil.getImplicitHcount(a) == 0)
			return false;
		return true;
	}

	/**
	 * Finds a second esterification point of the same element for a single space
	 * separated substituent (diester).
	 * 
	 * @param ester1
	 *           the first esterification point
	 * @return the second esterification point, or null
	 */
	protected MolAtom duplicateEsterConnection(MolAtom ester1) {
		// Applies only with exactly one space-separated substituent, and only when exactly one
		// parent esterification point of the same element remains.
		if (spaceSeparatedSubstituents().size() != 1)
			return null;
		if (name.endsWith("glycol"))
			// substitute only to first connection point
			return null;
		if (is("sulfate"))
			return null;
		List<MolAtom> esters = getParentEsterificationPoints();
		if (esters.size() != 1)
			return null;
		MolAtom ester2 = esters.get(0);
		if (ester1.getAtno() != ester2.getAtno())
			return null;
		return ester2;
	}

	private ArrayList<Str> spaceSeparatedSubstituents() {
		ArrayList<Str> res = new ArrayList<>();
		if (substituents == null)
			return res;
		for (Str s : substituents)
			if (s.spaceSeparated)
				res.add(s);
		return res;
	}

	/**
	 * Returns a connection point if all possible connection points are
	 * equivalent. */
	private MolAtom getSomeConnectionPoint() {
		List<MolAtom> candidates = getPossibleConnectionPoints();
		if (allEquivalent(candidates))
			return candidates.get(0);
		return null;
	}

	/**
	 * With a parent, the radical atom is reserved, so a candidate set that includes it is never
	 * equivalent.
	 */
	private boolean allEquivalent(List<MolAtom> candidates) {
		if (candidates.size() == 1)
			return true;
		Molecule m = getParentMol();
		if (hasParent()) {
			setRadical();
			MolAtom radical = getRadical(getParentMol());
			for (MolAtom a : candidates)
				if (a == radical)
					return false;
		}
		return allEquivalent(m, candidates);
	}

	/**
	 * Equivalent means equal graph invariants. An empty list is not equivalent, and one atom
	 * always is.
	 */
	static boolean allEquivalent(Molecule m, List<MolAtom> atoms) {
		if (atoms.size() == 0)
			return false;
		if (atoms.size() == 1)
			return true;
		int[] grinv = N2SUtil.getGraphInvariants(m);
		int uniqueInv = -1;
		for (MolAtom a : atoms) {
			int inv = grinv[m.indexOf(a)];
			if (uniqueInv == -1)
				uniqueInv = inv;
			else if (inv != uniqueInv)
				return false;
		}
		return true;
	}

	/**
	 * @return Atoms where a basic connection is possible
	 */
	private List<MolAtom> getPossibleConnectionPoints() {
		ArrayList<MolAtom> res = new ArrayList<>();
		for (MolAtom a : parentAtoms())
			if (canSubstitute(a, true))
				res.add(a);
		return res;

	}

	/**
	 * Return the atoms for a given locants
	 * 
	 * @param locants
	 *           Set of locants
	 * @param desiredNumber
	 *           Number of atoms desired
	 * @return array of atoms for the given locants
	 */
	MolAtom[] getAllAtoms(LocantList locants, int desiredNumber) {
		if (locants != null && locants.hasLocant())
			return getAllAtoms(locants);
		MolAtom[] parentAtoms = parentAtoms().toArray(new MolAtom[0]);
		if (desiredNumber == parentAtoms.length)
			return parentAtoms;
		return null;
	}

	MolAtom[] getAllAtoms(LocantList locants) {
		return getAllAtoms(locants, null);
	}

	MolAtom[] getAllAtoms(LocantList locants, Token forPart) {
		// "per" selects every atom of the molecule.
		if (locants.is(SimpleLocant.Per))
			return getAllAtoms();
		MolAtom res[] = new MolAtom[locants.getLocantsList().size()];
		int n = 0;
		for (Locant l : locants.getLocantsList()) {
			MolAtom a = getAtom(l, true, forPart);
			if (a == null)
				throw new RuntimeException("Could not find locant " + l + " in " +
						this);
			// Saved on the atom for checkLocant when the substituent is bonded.
			a.putProperty(SAVED_LOCANT, l);
			res[n++] = a;
		}
		return res;
	}

	private MolAtom findStrictlyDefaultConnectionPoint() {
		return getLocantMap().get("defCon");
	}

	private MolAtom findDefaultConnectionPoint() {
		MolAtom res = findStrictlyDefaultConnectionPoint();
		if (res != null)
			return res;
		res = getLocantMap().get("defConA");
		if (res != null && Ambiguity.defaultLocant.allow())
			return res;

		res = getLocantMap().get("def");
		if (res != null)
			return res;

		return null;
	}

	/**
	 * Returns the map from locant to atom. Creates the locant map, but only if
	 * needed.
	 * 
	 * @see getLocant(MolAtom)
	 */
	public HashMap<String, MolAtom> getLocantMap() {
		if (_locantMap == null) {
			_locantMap = new HashMap<>();

			Molecule m = getParentMol();
			// A single-atom parent is always the default connection point.
			if (m.getAtomCount() == 1)
				// simple substituter, only one atom available
				_locantMap.put("defCon", m.getAtom(0));
			// Walks from the last atom to the first, so when two atoms carry the same locant, the
			// one with the lowest index ends up in the map.
			for (int i = m.getAtomCount(); --i >= 0;) {
				MolAtom a = m.getAtom(i);
				registerLocants(a);
			}
			addDefaultLocantsFrom(m, false);
		}
		return _locantMap;
	}

	void registerLocants(MolAtom a) {
		String locantList = getLocant(a);
		if (locantList == null) {
			// For acid names, the hydroxyl of a COOH (or its analog) is marked "ester" on the fly.
			// This also writes that alias onto the atom.
			if ((name.endsWith(" acid") || name.endsWith("ic")) &&
					N2SUtil.isOHOrAnalogInCOOH(a)) {
				setLocant(a, "ester");
				locantList = "ester";
			} else
				return;
		}
		String[] locants = TextUtils.split(locantList, ',');
		for (String locant : locants) {
			registerLocant(a, locant);
		}
	}

	void registerLocant(MolAtom a, String locant) {
		_locantMap.put(locant, a);
	}

	/**
	 * Registers default locants (def, ester, N...) found on the atoms of the
	 * given molecule.
	 * 
	 * @param m
	 * @param suffix
	 */
	public void addDefaultLocantsFrom(Molecule m, boolean suffix) {
		// A single-atom parent gets "def" as its default locant unless it already has one. Suffix
		// molecules are excluded.
		if (m.getAtomCount() == 1 && !suffix) {
			MolAtom a = m.getAtom(0);
			if (getLocant(a) == null)
				setLocant(a, "def");
		}
		int nitrogenCount = 0;
		for (int i = m.getAtomCount(); --i >= 0;)
			if (m.getAtom(i).getAtno() == 7)
				nitrogenCount++;
		for (int i = m.getAtomCount(); --i >= 0;) {
			MolAtom a = m.getAtom(i);
			String locant = getLocant(a);
			if (hasKeyword(a, "ester"))
				getLocantMap().put("ester", a);
			if (suffix && hasKeyword(a, "defaultRadical"))
				getLocantMap().put("defaultRadical", a);
			// Only the key matters here. setRadical checks containsKey and then stops looking for
			// a single radical atom.
			if (suffix && hasKeyword(a, "multiRadical"))
				getLocantMap().put("multiRadical", null);
			if (suffix && locant != null && nitrogenCount > 1)
				continue;
			// In the parent itself, an "N" locant is registered only when there is exactly one
			// nitrogen.
			if (a.getAtno() != 7 || (!suffix && nitrogenCount != 1))
				continue;
			// Suffix nitrogens get primes in processing order. With two unlabelled nitrogens at
			// indices 0 and 1, atom 1 becomes "N" and atom 0 becomes "N'". Nprimes persists across
			// suffixes, so a later suffix continues with "N''".
			String loc = "N" + Nprimes;
			if (suffix)
				Nprimes += "'";
			getLocantMap().put(loc, a);
		}
	}

	/**
	 * Returns the locant on an atom of the parent structure, stored as the alias
	 * string of the atom.
	 */
	public static String getLocant(MolAtom a) {
		return a.getAliasstr();
	}

	public String[] getLocants(MolAtom a) {
		return TextUtils.split(getLocant(a), ',');
	}

	/**
	 * Sets the locant on a particular atom of the parent structure, as alias
	 * string as well as in the lookup table (locantMap)
	 */
	public void setLocant(MolAtom a, String locant) {
		a.setAliasstr(locant);
		if (_locantMap == null)
			return;

		// Drops every map entry that points at this atom before re-registering, so the atom's old
		// locants no longer resolve to it.
		for (Iterator<Map.Entry<String, MolAtom>> entries = _locantMap.entrySet().iterator(); entries
				.hasNext();) {
			Map.Entry<String, MolAtom> entry = entries.next();
			if (entry.getValue() == a)
				entries.remove();
		}
		registerLocants(a);
	}

	/** Adds a locant with the comma separator to the ones already there */
	public void addLocant(MolAtom a, String locant) {
		String currentLocant = getLocant(a);
		if (currentLocant != null)
			locant = currentLocant + "," + locant;
		setLocant(a, locant);
	}

	public MolAtom[] getAtoms(LocantList l) {
		MolAtom[] res = new MolAtom[l.size()];
		int n = 0;
		for (Locant loc : l.getLocantsList())
			res[n++] = getAtom(loc);
		return res;
	}

	final MolAtom getAtom(LocantList l) {
		return getAtom(l, false);
	}

	protected MolAtom getAtom(LocantList l, boolean canRemovePrimes) {
		// Only one locant is allowed here.
		if (l.size() > 1)
			throw new RuntimeException("Multiple locants unexpected");
		return getAtom(l.getSingleLocant(), canRemovePrimes);
	}

	/**
	 * Checks if a Substituent can be attached at this locant.
	 * 
	 * @see hasLocant
	 */
	public boolean hasLocantForSubstituent(Locant l) {
		return hasLocant(l, true);
	}

	@Override
	public final boolean hasLocant(Locant l) {
		return hasLocant(l, true);
	}

	public boolean hasLocant(Locant l, boolean strictGreek) {
		return l.hasLocant(this, strictGreek);
	}

	public MolAtom getAtom(StereoNumber locant) {
		if (!locant.empty)
			return getAtom(locant.getBasicLocant());
		// An unlocated descriptor needs all atoms that can still become chiral to be equivalent.
		// It returns null when there is none and the shared sentinel when they differ.
		ArrayList<MolAtom> candidates = new ArrayList<>();
		for (MolAtom a : parentAtoms()) {
			boolean canBecomeChiral = canBecomeChiral(a);
			if (!canBecomeChiral)
				continue;
			candidates.add(a);
		}
		if (candidates.size() == 0)
			return null;
		if (allEquivalent(getParentMol(), candidates))
			return candidates.get(0);

		// An ambiguous stereo descriptor (not allowed to modify!) was found
		return ambiguous;
	}

	private boolean canBecomeChiral(MolAtom a) {
		Molecule m = getMol();
		int index = m.indexOf(a);
		return m.getChirality(index) == MoleculeGraph.PARITY_EITHER;
	}

	private boolean canBeCT(MolBond b) {
		if (b.getType() != MolBond.DOUBLE)
			return false;
		// Double bonds with an atom of valence state 2 or less get no E/Z.
		if (N2SUtil.getValenceState(b.getAtom1()) <= 2 ||
				N2SUtil.getValenceState(b.getAtom2()) <= 2)
			return false;
		if (isSubstituent())
			return true;
		return getMol().getStereo2(b) != 0;
	}

	/** Find atom corresponding to this locant, inside or outside the molecule */
	public final MolAtom getAtom(Locant l) {
		return getAtom(l, false, false);
	}

	public final MolAtom getAtom(Locant l, boolean canRemovePrimes) {
		return getAtom(l, canRemovePrimes, null);
	}

	public final MolAtom getAtom(Locant l, boolean canRemovePrimes, Token forPart) {
		MolAtom res = getAtom(l, false, false, forPart);
		// Primes are dropped only for substituents. For example, 2' falls back to 2 when 2' is not
		// found.
		if (canRemovePrimes && res == null && isSubstituent() && l.getPrimes() != 0)
			res = getAtom(l.withoutPrimes(), false, forPart);
		return res;
	}

	public final MolAtom getAtom(Locant l, boolean strictGreek, boolean testing) {
		return getAtom(l, strictGreek, testing, null);
	}

	/**
	 * Search order is: core locants, then suffix locants other than those of forPart itself, then
	 * harder lookups. Greek letters are tried next, here and then in the parent.
	 */
	public MolAtom getAtom(Locant l, boolean strictGreek, boolean testing, Token forPart) {

		MolAtom res = getAtomInCore(l);
		if (res != null)
			return res;
		if (suffixes != null)
			for (Suffix s : suffixes) {
				res = s.getLocantFromParent(l);
				if (res != null && s != forPart)
					return res;
			}
		if (l != null) {
			res = l.getAtomHarder(this);
			if (res != null)
				return res;
		}

		res = getAtomGreek(l, strictGreek, testing);
		if (res != null)
			return res;
		if (parent != null) {
			res = parent.getAtomGreek(l, strictGreek, testing);
			if (res != null)
				return res;
		}
		return null;
	}

	private MolAtom getAtomGreek(Locant l, boolean strict, boolean testing) {
		if (l == null || !l.isGreekLetter())
			return null;
		if (l.getPrimes() != 0)
			return null;
		if (strict && isCyclic())
			return null;
		// Greek letters are turned into numbers, shifted by one when shiftGreekLocants says so.
		Locant asNumber = new SimpleLocant(N2SUtilLegacy.greekLetterToNumbering(l.getValue()));
		asNumber.setPrimes(l.getPrimes());
		if (shiftGreekLocants())
			asNumber.setValue(asNumber.getValue() + 1);
		return getAtom(asNumber, false, testing);
	}

	/**
	 * The shift applies to pyridine and piperidine rings and to acids. It also applies to parts
	 * with oyl, ionyl, nitrile, aldehyde or al suffixes, and when atom 1 has no implicit hydrogen.
	 */
	boolean shiftGreekLocants() {
		if (isCyclic()) {
			if (is("piperidine") || is("pyridine"))
				return true;
			return false;
		}
		if (isAcid())
			return true;
		if (getSuffix("oyl") != null || getSuffix("ionyl") != null ||
				getSuffix("nitrile") != null || hasSuffixName("aldehyde") || hasSuffixName("al"))
			return true;

		MolAtom one = getAtom(SimpleLocant.One);
		if (one != null && N2SUtil.getImplicitHcount(one) == 0)
			return true;
		return false;
	}

	public MolAtom getAtomInCore(Locant l) {
		if (l != null)
			return l.getAtom(this);

		MolAtom res;

		// Without a locant, "defaultRadical" is used, then "1".
		res = getLocantMap().get("defaultRadical");
		if (res != null)
			return res;
		res = getLocantMap().get("1");
		if (res != null)
			return res;
		return null;
	}

	/**
	 * Sets the radical atom and the radical bond type as molecule properties,
	 * if not set yet.
	 * <ul>
	 * <li>A radical or ylene suffix with a locant determines the radical atom.
	 * <li>Otherwise a default atom is chosen; its divalent singlet or trivalent
	 * radical is turned into the bond type.
	 * </ul>
	 */
	public void setRadical() {
		// Priority is: an existing radical atom, the radical suffix, then an "ylene" suffix
		// (double bond by default), then a single locant before the name. After those come
		// "defaultRadical", an attachment point (which is removed), "def", locant 1 and "defCon".
		// A divalent singlet or trivalent radical on the chosen atom is turned into a bond of
		// order 2 or 3.
		Molecule m = getMol();
		if (getRadical(m) != null)
			return;
		if (radical != null) {
			m.properties().setObject(RADICAL_BOND, radical.getRadical());
			if (radical.hasLocant()) {
				MolAtom radicalAtom = getAtom(radical.getLocant(), true);
				if (radicalAtom.getParent() != m)
					throw new RuntimeException("Radical not in own structure");
				m.properties().setObject(RADICAL_ATOM, radicalAtom);
				return;
			}
		}

		Suffix ylene = getSuffix("ylene");
		if (ylene != null) {
			if (parent == null)
				throw new RuntimeException("Ethylene and such not yet implemented");
			m.properties().setObject(RADICAL_BOND, MolBond.DOUBLE); // ylene is default

			if (ylene.hasLocant()) {
				m.properties().setObject(RADICAL_ATOM, getAtom(ylene.getLocant()));
				return;
			}

		}
		if (locantsBefore != null && locantsBefore.hasLocant()) {
			if (locantsBefore.size() == 1) {
				m.properties().setObject(RADICAL_ATOM, getAtom(locantsBefore));
				if (m.properties().getObject(RADICAL_BOND) == null)
					m.properties().setObject(RADICAL_BOND, 1);
				return;
			}
		}
		MolAtom a = getLocantMap().get("defaultRadical");
		// "multiRadical" parts have no single radical atom, so RADICAL_ATOM stays unset.
		if (a == null && getLocantMap().containsKey("multiRadical")) {
			return;
		}
		if (a == null) {
			for (MolAtom candidate : m.getAtomArray()) {
				if (isAP(candidate)) {
					a = candidate.getLigand(0);
					m.removeAtom(candidate);
					break;
				}
			}
		}
		if (a == null)
			a = getLocantMap().get("def");
		if (a == null) {
			a = getAtom(SimpleLocant.One);
			if (a == null)
				a = getLocantMap().get("defCon");
			// After a space, an atom without a free standard valence is not used as the radical
			// unless the radical is explicit.
			if (spaceSeparated && !hasExplicitRadical() && !canSubstitute(a, true, true))
				a = null;

		}
		m.properties().setObject(RADICAL_ATOM, a);
		if (m.properties().getObject(RADICAL_BOND) == null) {
			int value;
			if (a != null && a.getRadicalValue() == AtomProperty.Radical.DIVALENT_SINGLET) {
				value = 2;
				a.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
				a.setValenceProp(-1);
			} else if (a != null && a.getRadicalValue() == AtomProperty.Radical.TRIVALENT) {
				value = 3;
				a.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
				a.setValenceProp(-1);
			} else {
				value = 1;
			}
			m.properties().setObject(RADICAL_BOND, value);
		}
	}

	public void setRadical(MolAtom radical, int bondType) {
		getParentMol().properties().setObject(RADICAL_ATOM, radical);
		getParentMol().properties().setObject(RADICAL_BOND, bondType);
	}

	int getRadicalBond() {
		return (Integer) getMol().properties().getObject(RADICAL_BOND);
	}

	/**
	 * Sets the type of the bond to the radical atom
	 * 
	 * @param type
	 */
	public void setRadicalBond(int type) {
		Molecule m = getMol();
		m.properties().setObject(RADICAL_BOND, type);
	}

	/**
	 * Replaces a keyword in the locant of an atom.
	 * 
	 * @param a
	 * @param key
	 * @param newKey
	 */
	public void replaceKeyword(MolAtom a, String key, String newKey) {
		String loc = getLocant(a);
		// Matching and replacing are by substring, while hasKeyword matches whole comma-separated
		// entries. The map is dropped afterwards so the next getLocantMap rebuilds it from the
		// aliases.
		if (loc == null || !loc.contains(key))
			return;
		setLocant(a, getLocant(a).replace(key, newKey));
		_locantMap = null;
	}

	public static boolean hasKeyword(MolAtom a, String key) {
		if (a == null)
			return false;
		String locant = getLocant(a);
		if (locant == null)
			return false;
		String[] locants = TextUtils.split(locant, ',');
		for (String l : locants) {
			if (l.equals(key))
				return true;
		}
		return false;
	}

	boolean isEster() {
		if (getName().endsWith("ate"))
			return true;
		if (hasSuffixName("oate") || hasSuffixName("ionate"))
			return true;
		return false;
	}

	public Str getParent() {
		return parent;
	}

	public void setParent(Str parent) {
		this.parent = parent;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public LocantList getLocantInParent() {
		return locantInParent;
	}

	public void setLocantInParent(LocantList l) {
		// Throws if a list with a locant is already set; a previously set empty list may be
		// replaced.
		if (locantInParent != null && locantInParent.hasLocant())
			throw new RuntimeException("Setting locantInParent twice");
		locantInParent = l;
	}

	public void setLocantInParent(Locant l) {
		// Unlike the list version, this replaces any previous locant. A stereo locant is also
		// recorded as stereo.
		if (l == null)
			locantInParent = null;
		else
			locantInParent = LocantList.simpleList(l);
		if (l instanceof StereoNumber)
			addStereo(locantInParent);
	}

	/**
	 * Returns the number of hydrogenation modifiers of the structure
	 * 
	 * @return number of hydrogenation modifiers
	 */
	public int hydroCount() {
		return getHydros().size();
	}

	/**
	 * Returns the hydrogenation modifiers of the structure
	 * 
	 * @return hydrogenation modifiers
	 */
	public List<Hydro> getHydros() {
		return modifiers.getAll(Hydro.class);
	}

	public void removeLocant(int i) {
		locantInParent.removeLocant(i);
	}

	/**
	 * Does this Part generate an own and separate molecule?
	 */
	public boolean isSeparate() {
		return false;
	}

	/**
	 * Is this Part added as a separate fragment instead of being connected?
	 */
	public boolean isSeparateFragment() {
		return is("hemihydrate") || is("perchlorate");
	}

	public boolean isPossiblySeparateFragment() {
		return false;
	}

	/** Is this Part unable to be a parent structure? */
	@Override
	public boolean cannotBeParent() {
		return isSeparateFragment();
	}

	/**
	 * Changes the element of the specified atom and clears its implicit
	 * hydrogen count.
	 * 
	 * @param atom
	 *           Atom to change
	 * @see PeriodicSystem
	 * */
	protected void changeAtom(MolAtom atom, int atno) {
		atom.setAtno(atno);
		atom.setImplicitHcount(0);
	}

	protected void changeAtom(MolAtom atom, HeteroAtomStr into) {
		changeAtom(atom, into.getAtno());
		if (into.getCharge() != 0)
			atom.setCharge(into.getCharge());
	}

	public boolean consumeAtom(Str atom, boolean lonely) {
		String a = atom.getValue();
		// Accepts only single-character atom values. A lone atom turns an "ol" suffix into an
		// analog named by the atom's name + "ol".
		if (a.length() != 1) {
			return false;
		}
		if (lonely) {
			Suffix ol = getSuffix("ol");
			if (ol != null) {
				ol.setName(atom.getName() + "ol");
				ol.setValue(a);
				return true;
			}
		}
		return false;
	}

	public boolean consume(LocantList locants, int mul) {
		return false;
	}

	public boolean consumeBracketedLocants(LocantList locants) {
		return false;
	}

	public void markAsModified() {
		modified = true;
	}

	@Override
	public boolean isModified() {
		if (substituents != null || suffixes != null)
			return true;
		return modified;
	}

	public boolean isSimpleEther() {
		return false;
	}

	public MolBond getSingleDoubleBondParent() {
		MolBond res = null;
		for (MolBond b : parentBonds()) {
			if (b.getType() != MolBond.DOUBLE)
				continue;
			if (res == null) {
				res = b;
			} else {
				return null;
			}
		}
		return res;
	}

	int getDefaultStereo() {
		return 0;
	}

	public boolean isMultipliedStructure() {
		return endsWith("bis");
	}

	/** Treat me as a substructure */
	@Override
	public Str toStructure() {
		return this;
	}

	/** I am a substructure */
	@Override
	public Str asStructure() {
		return this;
	}

	@Override
	public final Str getStructureMaybeInBrackets() {
		return asStructure();
	}

	public boolean isDetachedSubstituent() {
		return false;
	}

	public boolean isSubstituentOrSeparate() {
		return false;
	}

	public boolean connectsTwiceToParent() {
		if (hasLocant(SpecialLocant.end2))
			return true;
		if (hasSuffixName("ylidene"))
			return true;
		if (is("imino"))
			return true;
		return false;
	}

	public MolAtom getSingleSubsituable(int atno) {
		MolAtom candidate = null;
		for (MolAtom a : getAllAtoms()) {
			if (a.getAtno() == atno && canSubstitute(a, true, true)) {
				if (candidate != null)
					return null;
				candidate = a;
			}
		}
		return candidate;
	}

	public boolean canHaveBondStereo() {
		return hasSubstituents() || hasBondModifiers() || hasSuffixName("ylidene");
	}
}
