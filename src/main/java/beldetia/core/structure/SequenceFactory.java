package beldetia.core.structure;

import beldetia.struc.Molecule;

/**
 * Creates the sequences a sequence reader builds.
 * @param <M> the structure type
 * @param <A> the residue abbreviation type
 */
public interface SequenceFactory<M extends MoleculeForBuilder, A extends AbbreviationForBuilder> {

    /**
     * Wraps a built structure as a sequence.
     * @param structure the residues joined into one molecule
     * @return the sequence
     */
    Sequence<M, A> createSequence(Molecule structure);
}
