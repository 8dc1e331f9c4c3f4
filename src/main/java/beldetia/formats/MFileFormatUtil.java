package beldetia.formats;

import beldetia.common.util.Lazy;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;

import com.beldetia.common.annotations.PublicApi;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the registered molecule file formats ({@link MFileFormat}) and creates their modules.
 */
@PublicApi
public final class MFileFormatUtil {

    /**
     * The formats of {@link MFileFormatRegistry}, in its order. Taken once, so the optional formats
     * are checked only on first use.
     */
    private static final Lazy<List<MFileFormat>> FORMATS =
            Lazy.of(() -> MFileFormatRegistry.registry().toList());

    private MFileFormatUtil() {
    }

    /**
     * @return all registered formats in registry order
     */
    public static MFileFormat[] getFormats() {
        return FORMATS.get().toArray(new MFileFormat[0]);
    }

    /**
     * Finds a format by one of its names. A name with options ("mol:V3", "smiles:u") matches a
     * format of that full name first, then the format of the part before the colon. Case is
     * ignored when no exact match exists.
     * @param name format name, optionally followed by ':' and options
     * @return the format, or null if none has that name
     */
    public static MFileFormat getFormat(String name) {
        if (name == null) {
            return null;
        }
        MFileFormat f = findByName(name);
        if (f == null) {
            String base = splitFormatAndOptions(name)[0];
            if (!base.equals(name)) {
                f = findByName(base);
            }
        }
        return f;
    }

    private static MFileFormat findByName(String name) {
        for (MFileFormat f : FORMATS.get()) {
            if (f.getNames().contains(name)) {
                return f;
            }
        }
        for (MFileFormat f : FORMATS.get()) {
            for (String n : f.getNames()) {
                if (n.equalsIgnoreCase(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Finds the formats with the given name whose flags, masked, equal the given value.
     * @param name format name (options allowed, see {@link #getFormat}), or null for all formats
     * @param mask the flag bits to test
     * @param value the expected value of the masked bits
     * @return the matching formats, possibly empty
     */
    public static MFileFormat[] findFormats(String name, long mask, long value) {
        List<MFileFormat> l = new ArrayList<>();
        if (name == null) {
            for (MFileFormat f : FORMATS.get()) {
                if ((f.getFlags() & mask) == value) {
                    l.add(f);
                }
            }
        } else {
            MFileFormat f = getFormat(name);
            if (f != null && (f.getFlags() & mask) == value) {
                l.add(f);
            }
        }
        return l.toArray(new MFileFormat[0]);
    }

    /**
     * Splits "format:options" at the first colon.
     * @param fmtopts format and options, e.g. "mol:V3"
     * @return {format, options}; options is null if there is no colon
     */
    public static String[] splitFormatAndOptions(String fmtopts) {
        int i = fmtopts.indexOf(':');
        if (i < 0) {
            return new String[] {fmtopts, null};
        }
        return new String[] {fmtopts.substring(0, i), fmtopts.substring(i + 1)};
    }

    /**
     * Creates the export module of a format.
     * @param fmtopts format name with optional options
     * @return the module, or null if the format is unknown or cannot be exported
     * @throws MolExportException if the module cannot be created
     */
    public static MolExportModule createExportModule(String fmtopts) throws MolExportException {
        return createExportModule(fmtopts, null);
    }

    /**
     * Creates the export module of a format for the given output encoding.
     * @param fmtopts format name with optional options
     * @param enc the output encoding, or null
     * @return the module, or null if the format is unknown or cannot be exported
     * @throws MolExportException if the module cannot be created
     */
    public static MolExportModule createExportModule(String fmtopts, String enc) throws MolExportException {
        MFileFormat f = getFormat(fmtopts);
        if (f == null || !f.isExportable()) {
            // a name like "mol:V3" has an export-only format of its own; others fall back to
            // the base format
            f = getFormat(splitFormatAndOptions(fmtopts)[0]);
        }
        return f != null ? f.createExportModule(enc) : null;
    }

    /**
     * @param format output format with optional options
     * @return true if the export module of the format cleans molecules without coordinates
     */
    public static boolean isOutputCleanable(String format) {
        try {
            MolExportModule m = createExportModule(format);
            return m != null && m.isCleanable();
        } catch (MolExportException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Returns the extension of a file name that a registered format uses, with its dot. A
     * compressed name keeps the inner extension: "a.sdf.gz" gives ".sdf.gz".
     * @param fname file name
     * @return the extension with the leading dot, or null if it is not a known one
     */
    public static String getKnownExtension(String fname) {
        String ext = getExtension(fname);
        if (ext == null || getFormatByExtension(ext) == null) {
            return null;
        }
        if (ext.equals("gz")) {
            String inner = getExtension(fname.substring(0, fname.length() - 3));
            if (inner != null && getFormatByExtension(inner) != null) {
                return "." + inner + ".gz";
            }
        }
        return "." + ext;
    }

    /**
     * Guesses the format of a file from its name.
     * @param fname file name or null
     * @return the name of the format whose extension the file has, or null
     */
    public static String getMostLikelyMolFormat(String fname) {
        String ext = getExtension(fname);
        MFileFormat f = ext != null ? getFormatByExtension(ext) : null;
        return f != null ? f.getName() : null;
    }

    /**
     * Takes the encoding out of an options string. An option that names a character set ("UTF-8",
     * "ISO-8859-1") is the encoding.
     * @param fmtopts "format:options" or options alone; may be null
     * @return {canonical encoding name or null, the string without the encoding option}
     */
    public static String[] getEncodingFromOptions(String fmtopts) {
        if (fmtopts == null) {
            return new String[] {null, null};
        }
        int colon = fmtopts.indexOf(':');
        String head = colon >= 0 ? fmtopts.substring(0, colon + 1) : "";
        String opts = colon >= 0 ? fmtopts.substring(colon + 1) : fmtopts;
        String enc = null;
        StringBuilder rest = new StringBuilder();
        for (String tok : opts.split(",", -1)) {
            if (enc == null && isCharsetName(tok)) {
                enc = Charset.forName(tok).name();
                continue;
            }
            if (rest.length() > 0) {
                rest.append(',');
            }
            rest.append(tok);
        }
        if (enc == null) {
            return new String[] {null, fmtopts};
        }
        return new String[] {enc, head + rest};
    }

    private static boolean isCharsetName(String s) {
        // Short option letters like "a" or "H" are never taken as charsets.
        if (s.length() < 4 || !s.matches("[A-Za-z][A-Za-z0-9_.:-]*[0-9]")) {
            return false;
        }
        try {
            return Charset.isSupported(s);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String getExtension(String fname) {
        if (fname == null) {
            return null;
        }
        int slash = Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\'));
        int dot = fname.lastIndexOf('.');
        if (dot <= slash + 1 || dot == fname.length() - 1) {
            return null;
        }
        return fname.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static MFileFormat getFormatByExtension(String ext) {
        for (MFileFormat f : FORMATS.get()) {
            if (f.getExtensions().contains(ext)) {
                return f;
            }
        }
        return null;
    }
}
