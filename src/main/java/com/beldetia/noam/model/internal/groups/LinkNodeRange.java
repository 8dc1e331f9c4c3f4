/*
 * Parses a link-node range of the form 1-n, where n is above 1, into its fixed start and its end
 * string.
 */
package com.beldetia.noam.model.internal.groups;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkNodeRange {

    private final String start;
    private final String end;

    private LinkNodeRange(final String end) {
        this.start = "1"; // LinkNodes always start with 1
        this.end = end;
    }

    public static LinkNodeRange parse(String rangeValue) {
        Pattern pattern = Pattern.compile("1-(\\d+)");
        Matcher matcher = pattern.matcher(rangeValue);
        // matches() requires the whole string to fit, so 1-3x is rejected. Example: 1-12 gives end
        // "12". Digits too large for an int make parseInt throw NumberFormatException, which is
        // itself an IllegalArgumentException.
        if (matcher.matches()) {
            String parsed = matcher.group(1);
            int v = Integer.parseInt(parsed);
            if(v > 1) {
                return new LinkNodeRange(parsed);
            }
        }
        throw new IllegalArgumentException("Non-compliant range string: " + rangeValue);
    }

    public String start() {
        return start;
    }

    public String end() {
        return end;
    }

}
