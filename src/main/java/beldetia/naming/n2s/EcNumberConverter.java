package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.struc.Molecule;

import java.util.regex.Pattern;

/**
 * Recognizes European Community numbers ("200-001-8"). A number with a wrong check digit is reported; no source of
 * structures for EC numbers is available, so a valid number is left to the other converters.
 */
public class EcNumberConverter implements NameConverter {
	private static final Pattern FORMAT = Pattern.compile("[2-9]\\d\\d-\\d\\d\\d-\\d");

	/** Does the text have the EC number form (three digits, three digits, one check digit)? */
	public static boolean isEcNumber(String name) {
		return FORMAT.matcher(name.trim()).matches();
	}

	/** The check digit: the sum of the first six digits weighted 1 to 6, modulo 11 (10 is not used). */
	static boolean hasValidCheckDigit(String ec) {
		String digits = ec.replace("-", "");
		int sum = 0;
		for (int i = 0; i < 6; i++) sum += (i + 1) * (digits.charAt(i) - '0');
		return sum % 11 == digits.charAt(6) - '0';
	}

	@Override
	public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
		name = name.trim();
		if (!isEcNumber(name)) return null;
		if (!hasValidCheckDigit(name)) throw new InvalidEcNumberException(name, "check");
		return null;
	}

	@Override
	public boolean isPrefixModeSupported() {
		return false;
	}
}
