package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Base64Recognizer extends Recognizer {


    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        if (lineNumber == 1) {
            if (canBeBase64Line(line)) {
                if (line.length() > 2 && line.startsWith("H4")) {
                    // compressed base64 format
                    char c = line.charAt(2);
                    if (c == 's' || c == 't' || c == 'u' || c == 'v') {
                        needsMore = false;
                        return new Pair(true, Arrays.asList("base64"));
                    }
                }
                // FIXME: must treat uncompressed base64 format together with smiles/smarts recognition!!!!
            } else {
                formatNamesToRemove.add("base64");
                needsMore = false;
            }
        } else {
            if (canBeBase64Line(line)) {
                needsMore = false;
            } else {
                formatNamesToRemove.add("base64");
                needsMore = false;
            }
        }
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }
    
    public static boolean canBeBase64(String str) {
        // A string is accepted only if every line returned by String.lines passes the per-line
        // check.
        return str.lines().allMatch((line) -> canBeBase64Line(line));
    }

    public static boolean canBeBase64Line(String line) {
        // The length must be a multiple of four, since masking with 3 keeps the low two bits. For
        // example, 10 gives 2 and is rejected, while 12 gives 0. An empty line passes and returns
        // true.
        if ((line.length() & 3) != 0) {
            // not multiple of four
            return false;
        }
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // The first '=' decides the result. It is accepted only as the last character, or as
            // the second-to-last followed by another '='. Characters after it are not scanned.
            if (c == '=') {
                // padding can be present at the end of the line
                if (i == line.length() - 1) {
                    return true;
                } else if (i == line.length() - 2) {
                    return line.charAt(i+1) == '=';
                } else {
                    return false;
                }
            } else if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '+' && c != '/') {
                return false;
            }
        }
        return true;
    }

}
