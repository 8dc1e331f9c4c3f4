package beldetia.naming.n2s;

import beldetia.naming.NameFormatException;

/**
 * Thrown in case of an invalid CAS registry number is encountered.
 */
public class InvalidCasNumberException extends NameFormatException.FilteredCase {

    /**
     * digitType is placed before "digit" in the message and names which digit of casNumber failed.
     */
    public InvalidCasNumberException(String casNumber, String digitType) {
        super("CAS Registry Number has an invalid " + digitType + " digit: " + casNumber);
    }
 
 }
