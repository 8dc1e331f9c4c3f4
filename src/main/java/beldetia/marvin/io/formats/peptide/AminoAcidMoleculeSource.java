/*
 * Builds Molecule objects from amino acid dictionary entries. The first extra property of each
 * entry is read as CXSMILES, its one- and three-letter codes become the short and long properties,
 * and the numeric fields that follow can mark attachment atoms.
 */
package beldetia.marvin.io.formats.peptide;

import beldetia.formats.util.AminoAcidDictionaryLoader;
import beldetia.marvin.io.formats.smiles.CxsmilesImport;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Loads amino acid dictionaries.
 */
public class AminoAcidMoleculeSource {
    private static final System.Logger logger = System.getLogger(AminoAcidMoleculeSource.class.getName());


    private AminoAcidMoleculeSource() {

    }


    public static List<Molecule> getMolecules() {
        return getMolecules(null, true);
    }


    /**
     * Entries whose structure fails to parse come back null and are dropped, so the list can be
     * shorter than the dictionary; Stream.toList makes it unmodifiable.
     */
    static List<Molecule> getMolecules(InputStream customDictionary, boolean setAttachmentPoints) {
        return AminoAcidDictionaryLoader.load(customDictionary).stream()
                .map(entry -> getMolecule(entry, setAttachmentPoints))
                .filter(Objects::nonNull)
                .toList();
    }


    private static Molecule getMolecule(AminoAcidDictionaryLoader.Entry entry, boolean setAttachmentPoints) {
        Molecule mol = new Molecule();

        Iterator<String> properties = entry.otherProperties().iterator();
        try {
            new CxsmilesImport().readMol(properties.next(), mol);
        } catch (IOException e) {
            logger.log(System.Logger.Level.WARNING, "Cannot read amino acid from dictionary", e);
            return null;
        }

        mol.setProperty("short", entry.oneLetterCode());
        mol.setProperty("long", entry.threeLetterCode());

        if (!setAttachmentPoints) {
            return mol;
        }

        // Attachment fields are 1-based atom numbers, so a value of 3 flags atom index 2. After
        // the first point, tokens with the leavingGroup, alternativeName or crossingBondType
        // prefixes are skipped and the next other token is the second point; with none left, only
        // the first point is set. A non-numeric value throws NumberFormatException.
        if (properties.hasNext()) {
            int firstAttachmentPoint = Integer.parseInt(properties.next());
            mol.getAtom(firstAttachmentPoint - 1).setAttach(1);

            String next;
            do {
                if (!properties.hasNext()) {
                    return mol;
                }
                next = properties.next();
            } while (next.startsWith("leavingGroup=") || next.startsWith("alternativeName=") || next.startsWith("crossingBondType="));
            int secondAttachmentPoint = Integer.parseInt(next);
            mol.getAtom(secondAttachmentPoint - 1).setAttach(2);
        }

        return mol;
    }

}
