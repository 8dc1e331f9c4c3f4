/*
 * STAND-IN for the compound naming of structure to name conversion (the naming core is missing). It names each
 * fragment with the Part stand-in, applies the retained-name rewriting of StructureToName, and joins the fragment
 * names with "; " (the separator that name to structure conversion reads as fragments).
 */
package beldetia.naming.s2n;

import java.util.ArrayList;
import java.util.List;

class Compound {
	private final Part[] parts;

	Compound(Part[] parts) {
		this.parts = parts;
	}

	String getName() {
		List<String> names = new ArrayList<>();
		for (Part p : parts) {
			names.add(StructureToName.rewrite(p.getName(), true));
		}
		return String.join("; ", names);
	}
}
