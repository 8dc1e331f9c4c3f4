package beldetia.naming.n2s.lexer.data;

/**
 * One fusion descriptor of a fused ring name, the bracketed part of "furo[3,2-b]pyridine".
 */
public abstract class SingleFusion {
	/** 0 for a first order fusion; the prime level of the attached component otherwise. */
	public int getOrder() {
		return 0;
	}

	/** Looks up the atoms the descriptor names in the parent part. */
	public abstract void resolveAtoms(Str parent);
}
