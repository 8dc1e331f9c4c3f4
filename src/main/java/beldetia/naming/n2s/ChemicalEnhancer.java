package beldetia.naming.n2s;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Tidies structures fetched from outside sources: clears stale implicit hydrogen counts so that they follow the
 * valence, and recomputes the valence state.
 */
public class ChemicalEnhancer {
	private ChemicalEnhancer() {
	}

	public static void process(Molecule m) {
		for (MolAtom a : m.atoms()) {
			if (!a.isPseudo() && a.getRadicalCount() == 0) a.setImplicitHcount(-1);
		}
		m.valenceCheck();
	}
}
