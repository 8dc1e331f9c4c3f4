package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;

/**
 * Charge and valence changes are per single modifier and are applied once for each connection
 * point.
 */
class ChargeSuffix extends Suffix {

	private final int charge;
	private final int valenceChange;  // for radicals

	/**
	 *
	 * @param name Name exactly as it written in a name
	 * @param charge The charge change of a single modifier
	 * @param valenceChange The valence change of a single modifier
	 */
	protected ChargeSuffix(String name, int charge, int valenceChange, LocantList locants, int multiplier) {
		super(name, locants, multiplier);
		this.charge = charge;
		this.valenceChange = valenceChange;
	}

	@Override
	public boolean connect(Str parent) {
		return parent.connect(this);
	}

	@Override
	public void connect(Str parent, MolAtom connectionPoint) {
		// an "ide" suffix requires an explicit locant
		if (is("ide") && !locant.hasLocant())
			throw new RuntimeException("ide suffix without locant");

		// The charge is added to the atom's existing charge. The valence property is set to the
		// current valence plus the change, and only when the change is nonzero.
		connectionPoint.setCharge(connectionPoint.getCharge() + charge);
		if (valenceChange != 0) {
			connectionPoint.setValenceProp(connectionPoint.getValence() + valenceChange);
		}
	}

	@Override
	public MolAtom getDefaultSuffixPoint(Str parent) {
		MolAtom res = getGoodPlaceForCharge(parent);
		if (res != null)
			return res;
		return super.getDefaultSuffixPoint(parent);
	}

	/**
	 * The default place is the parent's only nitrogen; with none or several, the superclass
	 * default is used.
	 */
	private MolAtom getGoodPlaceForCharge(Str parent) {
		MolAtom candidate = null;
		for (MolAtom a : parent.parentAtoms()) {
			if (N2SUtil.isAtom(a, 7)) {
				if (candidate == null)
					candidate = a;
				else return null;
			}
		}
		return candidate;
	}

}
