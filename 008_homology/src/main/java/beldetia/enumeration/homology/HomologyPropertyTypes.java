package beldetia.enumeration.homology;

import beldetia.common.util.IntRange;
import beldetia.struc.MolAtom;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the reserved atom property names used on homology pseudoatoms, and for each one the check
 * for which atoms may carry it.
 */
public final class HomologyPropertyTypes {
	// Do not change the order of these
	private static final String[] RESERVED_PROPERTY_NAMES = {
			Branching.ATOM_PROPERTY_NAME,
			Saturation.ATOM_PROPERTY_NAME,
			RingType.ATOM_PROPERTY_NAME,
			Size.ATOM_PROPERTY_NAME,
			DeuteriumTritium.ATOM_PROPERTY_NAME,
			Textnotes.ATOM_PROPERTY_NAME
	};

	/**
	 * A property identifying continuous and branched carbon chain property strings.
	 */
	public static final class Branching {
		public static final String ATOM_PROPERTY_NAME = "BRANCHING";
		
		public static final String BRANCHED = "BRA";
		public static final String STRAIGHT = "STR";

		/**
		 * Checks if a given <code>atom</code> is a valid place to set
		 * <code>BRANCHING</code> atom property. It is applicable only for pseudoatoms
		 * that can contain (substituted) carbon chains. This method is a wrapper of
		 * {@link #isApplicableOnAtomWithAliasString(String homology)}.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			// Atoms that are not pseudoatoms are rejected before their alias string is read.
			if (!atom.isPseudo()) {
				return false;
			}
			return isApplicableOnAtomWithAliasString(atom.getAliasstr());
		}

		/**
		 * Checks if a given <code>homology</code> string shows that atom is a valid
		 * place to set <code>BRANCHING</code> atom property. It is applicable only for
		 * pseudoatoms that can contain (substituted) carbon chains.
		 * 
		 * @param homology Pseudoatom alias string of the <code>MolAtom</code> object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtomWithAliasString(String homology) {
			return HomologyGroup.ALKYL.is(homology) || HomologyGroup.ALKENYL.is(homology)
						|| HomologyGroup.ALKYNYL.is(homology) || HomologyGroup.CARBON_TREE.is(homology);
		}

	}


	/**
	 * A property identifying saturation property strings of cyclic homology
	 * groups.
	 * 
	 */
	public static final class Saturation {
		public static final String ATOM_PROPERTY_NAME = "SATURATION";
		
		public static final String SATURATED = "SAT";
		public static final String UNSATURATED = "UNS";

		/**
		 * Checks if a given <code>atom</code> is a valid place to set
		 * <code>SATURATION</code> atom property. It is applicable only for pseudoatoms
		 * of cyclic homology groups. This method is a wrapper of
		 * {@link #isApplicableOnAtomWithAliasString(String homology)}.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			if (!atom.isPseudo()) {
				return false;
			}
			return isApplicableOnAtomWithAliasString(atom.getAliasstr());
		}

		/**
		 * Checks if a given <code>homology</code> string shows that atom is a valid
		 * place to set <code>SATURATION</code> atom property. It is applicable only for
		 * pseudoatoms of cyclic homology groups.
		 * 
		 * @param homology Pseudoatom alias string of the <code>MolAtom</code> object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtomWithAliasString(String homology) {
			return HomologyGroup.CARBO_ALICYCLYL.is(homology) || HomologyGroup.CARBO_CYCLYL.is(homology)
						|| HomologyGroup.HETERO_ALICYCLYL.is(homology) || HomologyGroup.HETERO_CYCLYL.is(homology)
						|| HomologyGroup.HETERO_MONO_ALICYCLYL.is(homology) || HomologyGroup.HETERO_MONO_CYCLYL.is(homology)
						|| HomologyGroup.FUSED_HETERO_ALICYCLYL.is(homology) || HomologyGroup.FUSED_HETERO_CYCLYL.is(homology)
						|| HomologyGroup.CYCLYL.is(homology);
		}

	}


	/**
	 * A property identifying monocyclic and fused ring type property strings.
	 * 
	 */
	public static final class RingType {
		public static final String ATOM_PROPERTY_NAME = "RINGTYPE";
		
		public static final String FUSED = "FU";
		public static final String MONOCYCLIC = "MON";

		/**
		 * Checks if a given <code>atom</code> is a valid place to set
		 * <code>RINGTYPE</code> atom property. It is applicable only for pseudoatoms
		 * whose homology group has any ring topology. This method is a wrapper of
		 * {@link #isApplicableOnAtomWithAliasString(String homology)}.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			if (!atom.isPseudo()) {
				return false;
			}
			return isApplicableOnAtomWithAliasString(atom.getAliasstr());
		}

		/**
		 * Checks if a given <code>homology</code> string shows that atom is a valid
		 * place to set <code>RINGTYPE</code> atom property. It is applicable only for
		 * pseudoatoms whose homology group has any ring topology.
		 * 
		 * @param homology Pseudoatom alias string of the <code>MolAtom</code> object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtomWithAliasString(String homology) {
			// An alias that names no homology group gives null, which counts as not applicable.
			HomologyGroup hg = HomologyGroup.get(homology);
			return hg != null && hg.getRingTopolgy() == HomologyGroup.RingTopology.ANY_RING;
		}

	}


	/**
	 * A property identifying sizes: low, middle and high.
	 * 
	 */
	public static final class Size {
		public static final String ATOM_PROPERTY_NAME = "SIZE";
		
		public static final String SEPARATOR = " ";
		public static final String HIGH = "HI";
		public static final String MIDDLE = "MID";
		public static final String LOW = "LO";

		/**
		 * Returns the corresponding string for set of values, can be set for
		 * <code>SIZE</code> atom property on pseudoatoms that contain (substituted)
		 * carbon chains. It has no validation results. It is possible to set two or
		 * less property values. Accepted format is [LO]SEPARATOR[MID]SEPARATOR[HI].
		 * 
		 * @param low True if the size set to (or less with substituents) low.
		 * @param middle True if the size set to medium.
		 * @param high True if the size set to (or greater with substituents) high.
		 * @return low, middle and high values concatenated to the corresponding string
		 *     or returns <code>null</code> for <code>false, false, false</code> and
		 *     <code>true, true, true</code> entries that means not set or default
		 *     setting.
		 */
		public static String getPropertyString(boolean low, boolean middle, boolean high) {
			// Neither none nor all three sizes is written out: both return null, meaning the
			// property is unset or left at its default.
			if((!low) && (!middle) && (!high)) {
				return null;
			}
			if(low && middle && high) {
				return null;
			}
			// Values always come out in LO, MID, HI order whatever the call order; for example
			// (true, false, true) gives "LO HI".
			StringBuilder size = new StringBuilder();
			if(low) {
				size.append(LOW);
			}
			if(middle) {
				// A separator is added only after an earlier value, so the result never starts or
				// ends with a space.
				if(size.length() > 0) {
					size.append(SEPARATOR);
				}
				size.append(MIDDLE);
			}
			if(high) {
				if(size.length() > 0) {
					size.append(SEPARATOR); 
				}
				size.append(HIGH);
			}
			return new String(size);
		}

		/**
		 * Checks if a given <code>atom</code> is a valid place to set <code>SIZE</code>
		 * atom property. It is applicable only for pseudoatoms that can contain
		 * (substituted) carbon chains. This method is a wrapper of
		 * {@link Branching#isApplicableOnAtom(MolAtom)}.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			// SIZE applies to exactly the atoms that accept BRANCHING.
			return Branching.isApplicableOnAtom(atom);
		}

	}


	/**
	 * A property identifying the number of replaced hydrogen atoms by deuterium and
	 * tritium atoms.
	 * 
	 */
	public static final class DeuteriumTritium {
		public static final String ATOM_PROPERTY_NAME = "DTCOUNT";

		/**
		 * Returns String to be set in <code>DTCOUNT</code> atom property. The returned
		 * String is the <code>D</code> character followed by <code>deuterium</code>,
		 * then the <code>T</code> character followed by <code>tritium</code>. For
		 * example, if <code>deuterium</code> is <code>5-9</code> and
		 * <code>tritium</code> is <code>1</code> then the resulted property string is
		 * <code>D5-9T1</code>.
		 * 
		 * @param deuterium Int string to be set to represent number of deuterium atoms.
		 * @param tritium Int string to be set to represent number of tritium atoms.
		 * @return String to be set in <code>DTCOUNT</code> atom property.
		 */
		public static String getPropertyString(String deuterium, String tritium) {
			// Both parts are inserted unchecked; by Java string concatenation a null part appears
			// as the text "null".
			return "D" + deuterium + "T" + tritium;
		}

		/**
		 * Checks if a given <code>propertyString</code> is a valid value for
		 * <code>DTCOUNT</code> atom property.
		 * 
		 * @param propertyString String to be set as <code>DTCOUNT</code> value.
		 * @return <code>true</code> if valid for property, <code>false</code>
		 *     otherwise.
		 */
		public static boolean isValidPropertyString(String propertyString) {
			// Splits on D or T in either case and checks only the pieces between them; "D5-9T1"
			// gives "", "5-9" and "1", and the leading empty piece is skipped.
			String[] split1 = propertyString.split("D|T|d|t");
			for(String s1 : split1) {
				// The count, order and presence of the letters are not checked, so "T1D2", "5" and
				// an empty string all pass.
				if(!s1.isEmpty() && !IntRange.isValidRangeString(s1)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Checks if a given <code>atom</code> is a valid place to set <code>DTCOUNT</code>
		 * atom property. It is applicable only for pseudoatoms of non-atomic
		 * homology groups.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			// Needs a pseudoatom whose alias is a homology group other than an atomic one.
			return atom.isPseudo() && HomologyUtil.isHomology(atom.getAliasstr()) &&
					!HomologyUtil.isAtomicHomology(atom.getAliasstr());
		}

	}


	/**
	 * A property for storing string values and enumeration restrictions.
	 * 
	 *
	 */
	public static final class Textnotes {
		public static final String ATOM_PROPERTY_NAME = "TEXTNOTES";
		
		/**
		 * Read as a regular expression, this matches a comma followed by zero or more spaces.
		 */
		public static final String SEPARATOR = ", *";

		/**
		 * Checks if a given <code>atom</code> is a valid place to set
		 * <code>TEXTNOTES</code> atom property. It is applicable only for pseudoatoms
		 * of non-atomic homology groups.
		 * 
		 * @param atom MolAtom object.
		 * @return <code>true</code> if property can be set, <code>false</code> otherwise.
		 */
		public static boolean isApplicableOnAtom(MolAtom atom) {
			return atom.isPseudo() && HomologyUtil.isHomology(atom.getAliasstr()) &&
					!HomologyUtil.isAtomicHomology(atom.getAliasstr());
		}

		/**
		 * Checks if a given <code>propertyString</code> is a valid value for
		 * <code>TEXTNOTES</code> atom property.
		 * 
		 * @param propertyString String to be set as <code>TEXTNOTES</code> value.
		 * @return <code>true</code> if valid for property, <code>false</code>
		 *     otherwise.
		 */
		public static boolean isValidPropertyString(String propertyString) {
			// Validates by building a temporary atom that carries only this property and letting
			// HomologyProperties parse it. The real atom is left untouched.
			MolAtom atom = new MolAtom(136);
			atom.setAliasstr("CHK");
			atom.putProperty(ATOM_PROPERTY_NAME, propertyString);
			try {
				HomologyProperties prop = new HomologyProperties(atom);
				// A reported property error and any exception thrown while parsing both count as
				// invalid.
				return !prop.hasPropertyErrorWithoutException();
			} catch(Exception exc) {
				return false;
			}
		}

	}


	/**
	 * Returns the reserved property names that can be set on a homology atom.
	 * 
	 * @param atom Atom on which the property names should be returned.
	 * @return Reserved property names that can be set on the given atom.
	 */
	public static String[] getApplicableReservedPropertyNames(MolAtom atom) {
		// Names are added in the same order as RESERVED_PROPERTY_NAMES. A non-pseudoatom gets an
		// empty array.
		List<String> reservedPropertiesList = new ArrayList<>();
		if(Branching.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(Branching.ATOM_PROPERTY_NAME);
		}
		if(Saturation.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(Saturation.ATOM_PROPERTY_NAME);
		}
		if(RingType.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(RingType.ATOM_PROPERTY_NAME);
		}
		if(Size.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(Size.ATOM_PROPERTY_NAME);
		}
		if(DeuteriumTritium.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(DeuteriumTritium.ATOM_PROPERTY_NAME);
		}
		if(Textnotes.isApplicableOnAtom(atom)) {
			reservedPropertiesList.add(Textnotes.ATOM_PROPERTY_NAME);
		}
		return reservedPropertiesList.toArray(new String[0]);
	}

	/**
	 * Returns all the reserved property names.
	 * 
	 * @return Array which contains all the reserved property names.
	 */
	public static String[] getAllReservedPropertyNames() {
		return RESERVED_PROPERTY_NAMES;
	}

}
