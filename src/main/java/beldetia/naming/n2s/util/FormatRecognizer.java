package beldetia.naming.n2s.util;

/**
 * Implemented by name converters that can tell, without converting, that a text has their format.
 */
public interface FormatRecognizer {
	boolean recognize(String text);
}
