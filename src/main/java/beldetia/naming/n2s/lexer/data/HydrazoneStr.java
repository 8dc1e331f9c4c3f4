/*
 * A structure token for hydrazone-class names. When a space-separated substituent is connected, it
 * first tries to merge the substituent's carbonyl oxygen into its own molecule. If no such oxygen
 * is found, it falls back to the normal connection.
 */
package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.parser.Suffix;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

public class HydrazoneStr extends StructureToken {

	public HydrazoneStr(String name, String struc) {super(name, struc);}

	public static boolean isHydrazoneClass(String name) {
		// Matching is exact and case-sensitive against the three names.
		return name.equals("hydrazone") || name.equals("semicarbazone") || name.equals("carbohydrazone");
	}

	@Override
	public void connect(Str substituent) {
		if (specialConnect(substituent))
			return;
		super.connect(substituent);
	}

	private boolean specialConnect(Str substituent) {
		// only space separated substituents are merged via their carbonyl oxygen
		if (!substituent.isSpaceSeparated())
			return false;

		Molecule subM = substituent.getMol();
		MolAtom al = getAldehydeOrOne(substituent);
		if (al == null)
			return false;
		// The substituent's molecule is fused into this token's molecule. The found oxygen is then
		// merged with atom 0 of this token's molecule.
		getMol().fuse(subM);
		MolAtom hydrazone2 = getMol().getAtom(0);
		mergeAtoms(al, hydrazone2);
		return true;
	}

	private MolAtom getAldehydeOrOne(Str substituent) {
		Suffix aldehyde = substituent.getSuffix("al");
		if (aldehyde == null)
			aldehyde = substituent.getSuffix("aldehyde");
		// Suffixes are searched in order: "al", then "aldehyde", then "one". The first one found
		// decides, taking atom 1 of an aldehyde suffix or atom 0 of a "one" suffix.
		if (aldehyde != null)
			return aldehyde.getMol().getAtom(1);
		Suffix one = substituent.getSuffix("one");
		if (one != null)
			return one.getMol().getAtom(0);
		// pl. <gal>aldehyde
		if (substituent.getName().endsWith("aldehyde")) {
			// This takes the first oxygen that is double-bonded to a carbon in the substituent's
			// own molecule.
			for (MolAtom c : substituent.getMol().atoms())
				if (c.getAtno() == 6)
					for (MolAtom o : c.ligands())
						if (o.getAtno()==8 && c.getBondTo(o).getType()==MolBond.DOUBLE)
							return o;
		}
		// the single double-bonded oxygen of the parent, if it is unique
		MolAtom res = null;
		for (MolAtom a : substituent.getParentMol().atoms()) {
			if (a.getAtno()==8 && a.getBondCount()==1 && a.getBond(0).getType()==MolBond.DOUBLE) {
				// A second terminal double-bonded oxygen ends the search with null. A parent with
				// two C=O groups therefore gives no merge, just as a parent with none does.
				if (res != null) {
					res = null;
					break;
				}
				res = a;
			}
		}
		return res;
	}

}
