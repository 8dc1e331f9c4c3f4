package beldetia.marvin.io;

import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class MolImportHelper {
    /**
     * Option names to append for each detected format. Map.of makes the table immutable.
     */
    private static final Collection<String> REARRANGE_REACTION_SET = new HashSet<>(Arrays.asList("rearrangeReaction"));
    private static final Map<String, Collection<String>> IMPORT_PARAMS =
            Map.of("rxn", REARRANGE_REACTION_SET,
                   "mol", REARRANGE_REACTION_SET
            );
    private MolImportHelper() {}

    /**
     * Adds every listed option for the format that is not yet present. For an unlisted format,
     * opts comes back unchanged. For example, "mol" with null opts gives "mol:rearrangeReaction",
     * and "mol:foo" gives "mol:foo,rearrangeReaction".
     */
    private static String appendParamsForFormat(String format, String opts) {
        // search for matches
        if (!IMPORT_PARAMS.containsKey(format)) { return opts; }
        // With no options given, the format name becomes the prefix before the colon.
        final String oldParams = opts != null ? opts : format;

        StringBuilder sb = new StringBuilder();
        sb.append(oldParams);

        for (String param : IMPORT_PARAMS.get(format)) {
            // This is a substring test, so any text that already contains the option name
            // suppresses it.
            if (!oldParams.contains(param)) {
                String current = sb.toString();
                // The first appended option follows a colon and later ones follow a comma. A
                // trailing colon already serves as the separator.
                if (!current.contains(":")) {
                    sb.append(':');
                } else if (!current.endsWith(":")) {
                    sb.append(',');
                }
                sb.append(param);
            }
        }
        return sb.toString();
    }

    public static MolImporter createMolImporter(String filename) throws IOException {
        // Default required importer options
        return setImportParamsTo(new MolImporter(filename));
    }

    public static MolImporter createMolImporter(File file, String opts) throws IOException {

        // Create a MolImporter instance once to determine its format
        MolImporter molImporter = new MolImporter(file);
        // This importer only probes the format and is closed at once. Only getFormat() is used
        // afterwards.
        molImporter.close();

        // A fresh importer reads the file from its start with the completed options.
        return new MolImporter(file, appendParamsForFormat(molImporter.getFormat(), opts));
    }

    public static MRecordImporter createMRecordImporter(MolInputStream mis, String opts) throws IOException {
        String format = mis.getFormat();
        if (format == null) {
            // Remember the position, since detecting the format advances the stream
            long oldPointer = mis.getFilePointer();
            int oldLineCount = mis.getLineCount();

            // Create instance only to determine auto-detected format
            MRecordImporter mir = new MRecordImporter(mis, opts);
            format = mir.getFormat();

            // Moves the stream back to where the probe started, so the real importer starts there.
            mis.seek(oldPointer, oldLineCount);
        }

        return new MRecordImporter(mis, appendParamsForFormat(format, opts));
    }

    /**
     * Only the first format that matches is configured. The options string is built from "", which
     * gives ":rearrangeReaction"; the module gets the part after the colon.
     */
    private static MolImporter setImportParamsTo(MolImporter molImporter) {
        for (String format : IMPORT_PARAMS.keySet()) {
            if (molImporter.getFormat().equals(format)) {
                molImporter.getMolImportModule().setOptions(appendParamsForFormat(format, "").substring(1));
                break;
            }
        }
        return molImporter;
    }
}
