package com.beldetia.noam.importers.cambridgesoft.cdx.internal.types;

/**
 * The text data type is a string of single-byte characters, where the first two bytes represent the number of formatting runs
 * (each run is 10 bytes long) contained therein (unsigned). This is followed by the formatting runs
 * themselves, and then by the unformatted text, which extends to the end of the data.
 */

public class CDXString extends CDXType {
    
    private final String[] styleRun;
    private final String unformattedText;

    CDXString(String rawData) {
        super(rawData);
        // The count is unsigned, so it is never negative.
        final char numberOfStyleRuns = CDXTypeFactory.createCDXUInt16(rawData.substring(0, 2)).getCharValue();
        styleRun = new String[numberOfStyleRuns];
        for (char i = 0; i < numberOfStyleRuns; i++) {
            // Run i spans characters 2+10i to 12+10i. With two runs these are 2-11 and 12-21, and
            // the text starts at 22.
            styleRun[i] = rawData.substring(2 + 10 * i, 12 + 10 * i);
        }
        unformattedText = rawData.substring(2 + 10 * numberOfStyleRuns);
    }

    public String getUnformattedText() {
        return unformattedText;
    }
}
