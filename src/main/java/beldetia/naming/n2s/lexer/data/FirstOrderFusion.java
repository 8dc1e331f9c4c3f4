package beldetia.naming.n2s.lexer.data;

import java.util.List;

/**
 * A first order fusion descriptor: the locants of the attached component and the peripheral bond letters of the base
 * component ("3,2-b").
 */
public class FirstOrderFusion extends SingleFusion {
	private final List<Locant> locants;
	private final char[] letters;

	public FirstOrderFusion(List<Locant> locants, char[] letters) {
		this.locants = locants;
		this.letters = letters;
	}

	public char[] getLetters() {
		return letters;
	}

	@Override
	public void resolveAtoms(Str parent) {
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder("[");
		for (int i = 0; i < locants.size(); i++) {
			if (i > 0) res.append(',');
			res.append(locants.get(i));
		}
		if (!locants.isEmpty()) res.append('-');
		return res.append(letters).append(']').toString();
	}
}
