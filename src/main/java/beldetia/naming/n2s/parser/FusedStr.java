package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.StructureToken;
import beldetia.naming.n2s.lexer.data.Str;

import java.util.ArrayList;
import java.util.List;

/**
 * A fused ring system named from components ("pyrido[2,3-d]pyrimidine"); keeps the attached components besides the
 * structure of the whole system.
 */
public class FusedStr extends StructureToken {
	private final List<Str> attachedComponents = new ArrayList<>();

	public FusedStr(String name, String structure, List<Str> attachedComponents) {
		super(name, structure);
		this.attachedComponents.addAll(attachedComponents);
	}

	public List<Str> getAttachedComponents() {
		return attachedComponents;
	}
}
