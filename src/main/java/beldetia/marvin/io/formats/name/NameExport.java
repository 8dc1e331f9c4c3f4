package beldetia.marvin.io.formats.name;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.naming.s2n.S2NOptions;
import beldetia.naming.s2n.StructureToName;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

/**
 * Exports the name of each structure through {@link StructureToName}, one a line. Options, comma-separated after
 * "name:": {@code i} systematic name (the default), {@code common} traditional name where known, {@code traditional}
 * traditional group names, {@code cas} all CAS registry numbers, {@code cas1} the earliest CAS registry number,
 * {@code ec} EC number, {@code nodict} no dictionary fall-back, {@code jp} Japanese, {@code ascii} / {@code unicode}
 * characters of the name.
 */
public class NameExport extends MolExportModule {
    private static final String[] WORDS = {"common", "traditional", "cas1", "cas", "ec", "nodict", "jp", "ascii",
            "unicode", "i"};

    private S2NOptions options = new S2NOptions();

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        options = new S2NOptions();
        return super.open(fmtopts, ggp);
    }

    @Override
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        for (String w : WORDS) {
            int end = i + w.length();
            if (opts.startsWith(w, i) && (end == opts.length() || opts.charAt(end) == ',')) {
                switch (w) {
                    case "common" -> options.common = true;
                    case "traditional" -> options.traditionalGroups = true;
                    case "cas1" -> options.singleCasNumber = true;
                    case "cas" -> options.casNumber = true;
                    case "ec" -> options.ecNumber = true;
                    case "nodict" -> options.noDict = true;
                    case "jp" -> options.language = S2NOptions.Language.Japanese;
                    case "ascii" -> options.unicode = false;
                    case "unicode" -> options.unicode = true;
                    default -> options.common = false;
                }
                return end;
            }
        }
        return super.parseOption(opts, i);
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        return StructureToName.generateName(mol, options) + "\n";
    }
}
