package beldetia.formats;

/**
 * Marker of the typed export option classes; their toString() gives the "format:options" string.
 */
public interface ExportOptions {
}
