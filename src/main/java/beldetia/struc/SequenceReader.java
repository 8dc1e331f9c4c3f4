package beldetia.struc;

import beldetia.core.SequenceBuildingException;
import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.core.structure.Sequence;
import beldetia.core.structure.SequenceFactory;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.Locale;
import java.util.Map;

/**
 * Builds a residue sequence (peptide, DNA, RNA) from a string of residue codes with a residue
 * dictionary. Each dictionary residue carries two attachment point atoms ({@link MolAtom#ATTACHMENT}):
 * order 1 where the previous residue binds (N-terminus, 5' phosphate), order 2 where the next one
 * binds (carbonyl carbon, 3' oxygen). Joining two residues drops the two facing attachment atoms
 * and bonds their neighbours; the chain's two free attachment atoms stay for the terminal groups.
 * @param <M> the structure type
 * @param <A> the residue abbreviation type
 */
public class SequenceReader<M extends MoleculeForBuilder, A extends AbbreviationForBuilder> {

    private final SequenceFactory<M, A> factory;
    private final Map<String, SuperatomSgroup> dictionary;

    /**
     * @param factory creates the sequence
     * @param dictionary residues by code
     */
    public SequenceReader(SequenceFactory<M, A> factory, Map<String, SuperatomSgroup> dictionary) {
        this.factory = factory;
        this.dictionary = dictionary;
    }

    /**
     * Builds the sequence of one-letter codes (blanks, digits and a closing {@code *} are ignored),
     * or of codes separated by {@code -}.
     * @param seq the sequence
     * @return the built sequence
     * @throws SequenceBuildingException for an unknown code (its error key) or an empty sequence
     */
    public Sequence<M, A> read(String seq) throws SequenceBuildingException {
        String[] codes = seq.contains("-") ? seq.split("-") : seq.replaceAll("[\\s\\d*]", "").split("");
        Molecule chain = new Molecule();
        MolAtom open = null;
        for (String code : codes) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            SuperatomSgroup sg = dictionary.get(code);
            if (sg == null) {
                sg = dictionary.get(code.toUpperCase(Locale.ROOT));
            }
            if (sg == null) {
                throw new SequenceBuildingException("Unknown residue code " + code, code);
            }
            Molecule residue = copyResidue(sg);
            MolAtom first = null;
            MolAtom last = null;
            for (MolAtom a : residue.getAtomArray()) {
                if (a.getAtno() == MolAtom.ATTACHMENT) {
                    if (a.getRgroupAttachmentPointOrder() == 1) {
                        first = a;
                    } else if (a.getRgroupAttachmentPointOrder() == 2) {
                        last = a;
                    }
                }
            }
            chain.fuse(residue, false);
            if (open != null && first != null) {
                MolAtom x = open.getLigand(0);
                MolAtom y = first.getLigand(0);
                chain.removeAtom(open);
                chain.removeAtom(first);
                chain.add(new MolBond(x, y));
            }
            open = last;
        }
        if (chain.isEmpty()) {
            throw new SequenceBuildingException("Empty sequence");
        }
        // the residues' configurations come from their own layouts: keep them as set parities,
        // which stay valid when the structure loses its coordinates
        for (int i = 0; i < chain.getAtomCount(); i++) {
            int p = chain.getParity(i);
            if (p == MoleculeGraph.PARITY_ODD || p == MoleculeGraph.PARITY_EVEN) {
                chain.setParity(i, p);
            }
        }
        return factory.createSequence(chain);
    }

    /** An expanded copy of a dictionary residue, without S-groups. */
    private static Molecule copyResidue(SuperatomSgroup sg) {
        Molecule copy;
        synchronized (sg) {
            boolean contracted = sg.getSuperAtom() != null;
            if (contracted) {
                sg.expand(0);
            }
            copy = sg.getParentMolecule().cloneMolecule();
            if (contracted) {
                sg.contract(0);
            }
        }
        copy.ungroupSgroups();
        return copy;
    }
}
