/*
 * Holds the three-letter and one-letter amino acid codes from the dictionary loader as two
 * parallel lists, so index i in each comes from the same entry. The single instance is built
 * lazily on the first getInstance call, when the JVM initialises the local Holder class.
 */
package beldetia.formats.util;

import java.util.List;

public class BasicAminoAcidSource {

    private final List<String> aminoAcid3Letter;
    private final List<String> aminoAcid1Letter;

    private BasicAminoAcidSource() {
        final List<AminoAcidDictionaryLoader.Entry> entries = AminoAcidDictionaryLoader.load();
        aminoAcid3Letter = entries.stream().map(AminoAcidDictionaryLoader.Entry::threeLetterCode).toList();
        aminoAcid1Letter = entries.stream().map(AminoAcidDictionaryLoader.Entry::oneLetterCode).toList();
    }

    public static BasicAminoAcidSource getInstance() {
        class Holder {

            static final BasicAminoAcidSource INSTANCE = new BasicAminoAcidSource();
        }

        return Holder.INSTANCE;
    }

    public List<String> getAminoAcid3Letter() {
        return this.aminoAcid3Letter;
    }

    public List<String> getAminoAcid1Letter() {
        return this.aminoAcid1Letter;
    }
}
