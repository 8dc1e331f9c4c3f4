/*
 * Applies a bond-type modifier to a parent structure. Locants come from the name, else from the
 * parent's defaults, else from its bond stereo descriptors. Without any locants, a single modifier
 * goes to the only bond that can take it, or on a later pass to a fixed fallback bond.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.SimpleLocant;
import beldetia.naming.n2s.lexer.data.StereoNumber;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.List;

public class BondSuffix extends ModifierSuffix {

	private final int bondType;

	public BondSuffix(String name, int bondType, LocantList locants, int mul) {
		super(name, locants, mul);
		this.bondType = bondType;
	}

	@Override
	public int priority() {
		return 20;
	}

	@Override
	public void setLocant(LocantList locant, Str parent) {
		this.locant = locant;
	}

	@Override
	public boolean apply(Str parent, int pass) {
		LocantList locants = getLocant();

		if (!locants.hasLocant()) {
			parent.setDefaultBondLocants(locants, getMultiplicity());
		}
		if (!locants.hasLocant()) {
			// Stereo descriptors supply locants only when their count equals the multiplicity.
			setDefaultBondLocants(locants, getMultiplicity(), parent.getBondStereos());
		}

		if (locants.hasLocant()) {
			for (Locant l : locants.getLocantsList()) {
				MolBond b = parent.getBond(l);
				b.setType(bondType);
			}
			return true;
		} else if (getMultiplicity() == 1) {
			MolBond b = findOnlyPossibleBond(parent, bondType);
			if (b != null) {
				b.setType(bondType);
				return true;
			}
			if (pass == 0)
				return false;   // a later pass may resolve it

			// fall back to locant 1 (2 for "but" or an "al" suffix)
			Locant where;
			if (parent.is("but") || parent.hasSuffixName("al"))
				where = SimpleLocant.Two;
			else
				where = SimpleLocant.One;
			b = parent.getBond(where);
			if (b != null) {
				b.setType(bondType);
				return true;
			}
		}
		// A multiplicity above one without any locants is left unapplied.
		return false;
	}

	private MolBond findOnlyPossibleBond(Str parent, int type) {
		MolBond res = null;
		for (MolBond b : parent.parentBonds()) {
			// A bond qualifies only if both ends have at least type-1 implicit hydrogens, for
			// example one each for a type value of 2; a second qualifying bond makes the result
			// null.
			if (canChangeBond(b.getAtom1(), type) && canChangeBond(b.getAtom2(), type)) {
				if (res == null)
					res = b;
				else
					return null;
			}
		}
		return res;
	}

	private boolean canChangeBond(MolAtom a, int type) {
		return N2SUtil.getImplicitHcount(a) >= type - 1;
	}

	private void setDefaultBondLocants(LocantList locants, int multiplicity, List<StereoNumber> bondStereos) {
		if (bondStereos == null || bondStereos.size() != multiplicity)
			return;
		for (StereoNumber s : bondStereos) {
			locants.tryAddLocant(s.getBasicLocant());
		}
	}

}
