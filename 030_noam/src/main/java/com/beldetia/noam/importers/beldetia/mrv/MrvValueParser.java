/*
 * Turns the body text of a parsed MRV value into a single string, a list or an array. The array
 * and list forms all go through the delimiter-splitting method, which uses a single space as its
 * default delimiter.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.importers.ValueParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The MRV implementation for {@link ValueParser}.
 */
class MrvValueParser implements ValueParser<MRVParser.ValueContext> {

    @Override
    public Optional<String> parseString(MRVParser.ValueContext valueHolder) {
        // Uses the raw matched text of the value body; this method does no trimming or unescaping.
        return Optional.of(valueHolder.valueBody().getText());
    }

    @Override
    public String[] parseStringArray(MRVParser.ValueContext valueHolder) {
        return parseStringList(valueHolder).toArray(String[]::new);
    }

    @Override
    public List<String> parseStringList(MRVParser.ValueContext valueHolder) {
        return parseStringList(valueHolder, " ");
    }

    @Override
    public List<String> parseStringList(MRVParser.ValueContext valueHolder, String delimiter) {
        String stringRepresentation = parseString(valueHolder).orElseThrow();
        // Edge delimiters are stripped first so that split does not give a leading empty element;
        // for example "  1 2 3 " becomes "1 2 3" and then ["1", "2", "3"].
        stringRepresentation = trimDelimiters(stringRepresentation, delimiter);
        if (stringRepresentation.isBlank()) {
            return new ArrayList<>();
        }
        // split treats the delimiter as a regular expression, and an inner run such as "1  2"
        // still gives an empty middle element; the returned list is fixed-size, unlike the
        // growable empty list above.
        return Arrays.asList(stringRepresentation.split(delimiter));
    }

    private String trimDelimiters(String string, String delimiter) {
        // Removes one character per pass while the string starts with the delimiter; an input made
        // only of spaces ends as the empty string, which the blank check then turns into an empty
        // list.
        while (string.startsWith(delimiter)) {
            string = string.substring(1);
        }
        while (string.endsWith(delimiter)) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }
}
