package beldetia.util.segmenter;

import java.util.Iterator;

/**
 * Segments input lines into records.
 */
public interface Segmenter {

    /**
     * Keep in step with the cases in ofFormat, since it is quoted in the error message.
     */
    String SEGMENTER_FORMATS = "\"smiles\", \"sdf\", \"mol\", \"mol2\"";

    static Segmenter ofFormat(String format) {
        final Segmenters segmenters;
        // Names are case-sensitive. A null format throws NullPointerException from the switch.
        switch (format) {
            case "smiles":
                segmenters = Segmenters.SMILES;
                break;
            case "sdf":
                segmenters = Segmenters.SDF;
                break;
            case "mol":
                segmenters = Segmenters.MOL;
                break;
            case "mol2":
                segmenters = Segmenters.MOL2;
                break;
            default:
                throw new IllegalArgumentException("Unknown format \"" + format
                        + "\". " + "Use one of " + SEGMENTER_FORMATS);
        }
        return segmenters;
    }

    /**
     * @return The name of the format as opposed to the enum constant <code>name()</code>.
     */
    String cxnFormatName();

    /**
     * Divides the input lines to records and returns them as iterator.
     * Note, that {@link Iterator#next()} may throw if there are no more
     * lines. The returned iterator should be used only once.
     */
    Iterator<String> segments(Iterator<String> lines);
}
