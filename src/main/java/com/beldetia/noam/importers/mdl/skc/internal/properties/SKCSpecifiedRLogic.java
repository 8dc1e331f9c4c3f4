/*
 * Parses a counted list of R-logic records from the raw data into four parallel arrays and hands
 * them to a containing objects.SKCSpecifiedRLogic. That class shares this class's simple name, so
 * the fully qualified name is used to tell them apart. The constructor walks the data with a
 * single read index, and addTo forwards all the arrays after the base class has handled the
 * property; other owner types only get a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedRLogic extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedRLogic.class);

    /**
     * In the order of record-reading
     */
    private final int[] rGroupNumbers;
    private final String[] occurrenceCounts;//TODO: parse it into NOAMDiscreteInteger?
    private final boolean[] restHs;//read from 0/1 values
    private final int[] rGroupNumbersOfThenRGroups;

    SKCSpecifiedRLogic(short tagId, String rawData) {
        super(tagId, rawData);
        // The first character is the record count and sizes every array, so all four arrays always
        // have the same length.
        int noOfLogics = rawData.charAt(0);
        rGroupNumbers = new int[noOfLogics];
        occurrenceCounts = new String[noOfLogics];
        restHs = new boolean[noOfLogics];
        rGroupNumbersOfThenRGroups = new int[noOfLogics];

        int readIndex = 1;//skipping #Rlogic items
        try {
            // Each record holds a group number, an occurrence string length, that many characters
            // of occurrence text, a rest-H flag and a then-group number. For example, count 1
            // followed by the fields 1, 2, "1-", 1, 0 spans 7 characters and leaves readIndex at
            // 7.
            for (int i = 0; i < noOfLogics; i++) {
                rGroupNumbers[i] = rawData.charAt(readIndex++);
                int strLength = rawData.charAt(readIndex++);
                occurrenceCounts[i] = rawData.substring(readIndex, readIndex + strLength);
                readIndex += strLength;
                restHs[i] = getRestH(rawData.charAt(readIndex++));
                rGroupNumbersOfThenRGroups[i] = rawData.charAt(readIndex++);
            }
        } catch (IndexOutOfBoundsException ex) {
            LOGGER.error("RLogic data is incomplete, since a length given is larger, than there is data in input. This led to the Exception caught:", ex);
        }
        if (readIndex<rawData.length()) {
            LOGGER.warn("RLogic data is not fully read from input. Input length = {}. Bytes read = {}, Rlogics read = {}", rawData.length(), readIndex, noOfLogics);
        }
    }

    private boolean getRestH(char restHChar) {
        switch (restHChar) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                LOGGER.warn("RestH value {} is not recognized. Treating it as non-restH.", (int)restHChar);
                return false;
        }
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedRLogic) {
            ((com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedRLogic) containingObject).setLogics(rGroupNumbers, occurrenceCounts, restHs, rGroupNumbersOfThenRGroups);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
