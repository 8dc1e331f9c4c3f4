package beldetia.struc;

import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.core.structure.Sequence;
import beldetia.core.structure.SequenceFactory;

/**
 * The sequence factory whose sequences hold their structure as a {@link Molecule}.
 */
public class DefaultSequenceBuilderFactory implements SequenceFactory<MoleculeForBuilder, AbbreviationForBuilder> {

    /** A molecule built by a sequence reader. */
    private static class BuiltMolecule extends Molecule implements MoleculeForBuilder {
        private static final long serialVersionUID = 1L;
    }

    @Override
    public Sequence<MoleculeForBuilder, AbbreviationForBuilder> createSequence(Molecule structure) {
        BuiltMolecule m = new BuiltMolecule();
        structure.clonecopy(m);
        return () -> m;
    }
}
