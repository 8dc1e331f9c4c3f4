package beldetia.marvin.io.formats.peptide;

import beldetia.core.SequenceBuildingException;
import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.PeptideRecognizerInternal;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.dictionaries.Dictionaries;
import beldetia.struc.DefaultSequenceBuilderFactory;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeUtil;
import beldetia.struc.SequenceReader;

import java.io.IOException;

/**
 * Imports peptide sequences, one a line: one-letter ({@code GAS}, {@code G-A-S}) or three-letter
 * codes ({@code GlyAlaSer}, {@code H-Gly-Ala-Ser-OH}), built from the amino acid dictionary as the
 * FASTA import does.
 */
public class PeptideImport extends MolImportModule {

    private MolInputStream mis;

    @Override
    public void initMolImport(MolInputStream is) {
        mis = is;
    }

    @Override
    public Molecule createMol() {
        return new Molecule();
    }

    @Override
    public boolean readMol(Molecule m) throws IOException {
        String line;
        do {
            line = mis.readLine();
            if (line == null) {
                return false;
            }
        } while (line.isBlank());
        String seq = line.trim().split("\\s+")[0];
        boolean threeLetter = PeptideRecognizerInternal.canBe3LetterPeptide(seq);
        // terminal caps (H-...-OH) belong to three-letter codes; a one-letter H is histidine
        if (threeLetter) {
            seq = seq.replaceFirst("^(H|OH)-", "").replaceFirst("-(H|OH)$", "");
        }
        if (threeLetter && seq.indexOf('-') < 0) {
            seq = seq.replaceAll("(...)(?!$)", "$1-");
        }
        SequenceReader<MoleculeForBuilder, AbbreviationForBuilder> reader = new SequenceReader<>(
                new DefaultSequenceBuilderFactory(), Dictionaries.getAminoAcidDictionary(threeLetter));
        try {
            m.clearForImport("peptide");
            MoleculeUtil.createTerminalGroups(m, (Molecule) reader.read(seq).getStructure());
        } catch (SequenceBuildingException e) {
            throw new MolFormatException("Cannot read peptide \"" + line.trim() + "\": " + e.getMessage(), e);
        }
        m.setDim(0);
        // the residues' configurations are the dictionary's: absolute
        m.setAbsStereo(true);
        return true;
    }
}
