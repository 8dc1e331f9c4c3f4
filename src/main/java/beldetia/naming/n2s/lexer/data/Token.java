package beldetia.naming.n2s.lexer.data;

/**
 * One lexical unit of a chemical name: a structure part, a locant list, a suffix, a separator or a bracket.
 * The name is the text the token was read from; subclasses give the structural meaning.
 */
public class Token implements Cloneable {
	/** The text of the token. */
	public String name;
	protected String value;

	public Token() {
	}

	public Token(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Is this token the given text? */
	public boolean is(String s) {
		return name != null && name.equals(s);
	}

	public boolean endsWith(String s) {
		return name != null && name.endsWith(s);
	}

	/** The value the token stands for; the name itself unless another was set. */
	public String getValue() {
		return value != null ? value : name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Replaces the value, dropping what was there before. */
	public void resetValue(String value) {
		this.value = value;
	}

	public boolean isChain() {
		return false;
	}

	public boolean isMonoAtomic() {
		return false;
	}

	public boolean isAcid() {
		return false;
	}

	public boolean isEsterParent() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public boolean cannotBeParent() {
		return true;
	}

	public boolean hasLocant(Locant l) {
		return false;
	}

	/** The locant list kind; 0 for tokens that are no locant lists. */
	public int getLocantListType() {
		return 0;
	}

	/** The structure this token stands for, or null. */
	public Str asStructure() {
		return null;
	}

	/** The structure this token turns into when used as one, or null. */
	public Str toStructure() {
		return null;
	}

	public Str getStructureMaybeInBrackets() {
		return asStructure();
	}

	public String getTypeInString() {
		return getClass().getSimpleName();
	}

	/** Appends a readable tree of this token, each line starting with prefix. */
	public void display(String prefix, StringBuilder res) {
		res.append(prefix).append(this);
	}

	@Override
	public Token clone() {
		try {
			return (Token) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
