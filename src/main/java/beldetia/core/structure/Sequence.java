package beldetia.core.structure;

/**
 * A built residue sequence.
 * @param <M> the structure type
 * @param <A> the residue abbreviation type
 */
public interface Sequence<M extends MoleculeForBuilder, A extends AbbreviationForBuilder> {

    /**
     * @return the structure of the whole sequence; its open ends are attachment point atoms
     */
    M getStructure();
}
