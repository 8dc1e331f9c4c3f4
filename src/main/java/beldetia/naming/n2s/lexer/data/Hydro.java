/*
 * A modifier token for indicated hydrogen ("2H") and for the hydro and dehydro prefixes. Each form
 * carries a LocantList that names the atoms concerned. Applied at priority 30, dehydro raises bond
 * orders for each pair of locants, and the other forms saturate or add hydrogen to the atoms.
 */
package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.lexer.LocantLexer;
import beldetia.naming.n2s.parser.Modifier;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.ArrayList;

public class Hydro extends Token implements Modifier<Str> {

	private boolean isDehydro;
	private LocantList locants;

	public Hydro(LocantList locants) {
		isDehydro = false;
		this.locants = locants;
		name = "H";    //  <H>mannitol, <1H>-...,<2H>-...
	}

	public Hydro(int locant) {
		this(locant, 0);
	}

	public Hydro(int locant, int parent) {
		isDehydro = false;
		locants = LocantList.simpleList(new SimpleLocant(locant, parent));
		name = "H";
	}

	/**
	 * "hydro" and "dehydro" leave the locants null until setLocants is called. Another string
	 * ending in h or H is parsed from the text before that letter, so "2H" uses locant "2". If
	 * none of these cases match, the locants stay null.
	 */
	public Hydro(String name, String hydroString) {
		isDehydro = false;
		if (name.equalsIgnoreCase("hydro")) {
			this.name = name;
			locants = null;
		}
		else if (name.equalsIgnoreCase("dehydro")) {
			this.name = name;
			isDehydro = true;
			locants = null;
		}
		else if (hydroString.endsWith("h") || hydroString.endsWith("H")){
			this.name = "H";
			String locant = hydroString.substring(0, hydroString.length()-1);
			locants = LocantList.simpleList(LocantLexer.parseSimpleLocant(locant));
		}
	}

	boolean isHydro() {
		return !isDehydro;
	}

	boolean isDehydro() {
		return isDehydro;
	}

	public LocantList getLocants() {
		return locants;
	}

	public void setLocants(LocantList locants) {
		this.locants = locants;
	}

	@Override
	public String toString() {
		if (locants==null)
			return name;
		String loc = locants.toString();
		// A locant list that prints as "0" is left out, so only the name is shown.
		return loc.equals("0") ? name : loc + name;
	}

	@Override
	public String getValue() {
		return toString();
	}

	@Override
	public String getTypeInString() {
		return name;
	}

	@Override
	public boolean apply(Str parent, int pass) {
		if (locants == null) {
			// Without locants nothing is changed, and false is returned.
			return false;
		}
		if (isDehydro) {
			ArrayList<Locant> locants = getLocants().getLocantsList();
			// The locants are read in pairs, each pair naming a bond. For example, locants 2,3
			// turn a single bond between those atoms into a double bond, and a double bond into a
			// triple.
			if (locants.size() % 2 != 0) {
				throw new RuntimeException("Even locant list expected: " + this);
			}
			for (int i = 0; i < locants.size(); i += 2) {
				MolAtom a1 = parent.getAtom(locants.get(i)), a2 = parent.getAtom(locants.get(i + 1));
				MolBond b = a1.getBondTo(a2);
				switch (b.getType()) {
					case MolBond.SINGLE:
						b.setType(MolBond.DOUBLE);
						break;
					case MolBond.DOUBLE:
						b.setType(MolBond.TRIPLE);
						break;
					case MolBond.AROMATIC:
						// Both ends of an aromatic bond must have exactly two bonds, or an
						// exception is thrown. Their other aromatic bond becomes single before
						// this one becomes triple.
						setOtherBondToSingle(a1, b);
						setOtherBondToSingle(a2, b);
						b.setType(MolBond.TRIPLE);
						break;
					default:
						throw new RuntimeException("Cannot apply " + this + " to unexpected bond type: " + b.getType());
				}
			}
		} else {
			MolAtom[] atoms = parent.getAllAtoms(this.locants);
			hydrogenize(atoms, parent);
		}
		return true;
	}

	private void setOtherBondToSingle(MolAtom atom, MolBond b) {
		if (atom.getBondCount()!=2)
			throw new RuntimeException("Unexpected bond count while applying " + this + ": " +atom.getBondCount());
		for (MolBond other : atom.bonds())
			if (other!=b && other.getType()==MolBond.AROMATIC)
				other.setType(MolBond.SINGLE);
	}

	@Override
	public int priority() {
		return 30;
	}

	private void hydrogenize(MolAtom[] atoms, Str parent) {
		// kettőskötés lecserélése
		if (atoms.length == 2) {
			// Exactly two atoms joined by a double bond are handled by making that bond single. In
			// every other case, including two atoms with no double bond between them, each atom
			// gets one hydrogenization step.
			MolBond b = atoms[0].getBondTo(atoms[1]);
			if (b != null && b.getType() == MolBond.DOUBLE) {
				b.setType(MolBond.SINGLE);
				return;
			}
		}
		for (MolAtom a : atoms)
			parent.hydrogenize(a, 1);
	}

}
