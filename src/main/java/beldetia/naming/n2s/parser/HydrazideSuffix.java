package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;

/**
 * The "hydrazide" ending of an acid name: the OH of each acid group becomes NHNH2.
 */
public class HydrazideSuffix extends Suffix {
	public HydrazideSuffix(Str parent, LocantList locants, int multiplicity) {
		super("hydrazide", "NN", locants, multiplicity, 1);
	}
}
