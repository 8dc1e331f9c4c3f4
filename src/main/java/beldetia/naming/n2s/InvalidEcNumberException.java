package beldetia.naming.n2s;

import beldetia.naming.NameFormatException;

/**
 * Thrown in case of an invalid EC number is encountered.
 */
public class InvalidEcNumberException extends NameFormatException.FilteredCase {

    /**
     * digitType is placed before "digit" in the message to name the failing digit.
     */
    public InvalidEcNumberException(String ecNumber, String digitType) {
        super("EC Number has an invalid " + digitType + " digit: " + ecNumber);
    }
 
 }
