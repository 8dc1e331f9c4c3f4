/*
 * STAND-IN for the topology analysis of structure to name conversion (the naming core is missing). It splits the
 * structure into its connected fragments, one Part each; the Part stand-in names simple fragments.
 */
package beldetia.naming.s2n;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class TopologyAnalyser {
	private final Molecule molecule;

	TopologyAnalyser(Molecule molecule) {
		this.molecule = molecule;
	}

	/** One part per connected fragment, in the order of their first atoms. */
	Part[] analyse() {
		List<Part> res = new ArrayList<>();
		Set<MolAtom> seen = new LinkedHashSet<>();
		for (MolAtom start : molecule.atoms()) {
			if (!seen.add(start)) continue;
			List<MolAtom> fragment = new ArrayList<>();
			Deque<MolAtom> todo = new ArrayDeque<>();
			todo.add(start);
			while (!todo.isEmpty()) {
				MolAtom a = todo.poll();
				fragment.add(a);
				for (MolBond b : a.bonds()) {
					MolAtom n = b.getOtherAtom(a);
					if (seen.add(n)) todo.add(n);
				}
			}
			res.add(new Part(molecule, fragment));
		}
		return res.toArray(new Part[0]);
	}
}
