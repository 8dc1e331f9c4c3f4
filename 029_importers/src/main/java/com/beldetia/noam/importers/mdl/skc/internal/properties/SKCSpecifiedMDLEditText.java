/*
 * Parses a binary rich-text block into plain text, a per-character font style list and a placement
 * value. The constructor walks the raw data with a single cursor: first a fixed header, then a
 * table of style records, then the text as pairs of a character and a style index. addTo hands all
 * three results to an SKCSpecifiedText. An SKCSpecifiedDataSGroup receives only the plain text, as
 * its value.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCFontStyle;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedDataSGroup;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedText;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedMDLEditText extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedMDLEditText.class);

    private final String rawText;
    private final short placementOfText;
    private final SKCFontStyle[] styleTable;
    private final byte[] styleIndexByChar;
    private final SKCFontStyle[] styleByChar;

    SKCSpecifiedMDLEditText(final short tagId, final String rawData) {
        super(tagId, rawData);
        // The header layout by offset is: 0–13 skipped, character count at 14, 16–17 skipped,
        // style count at 18, 20–25 skipped, placement at 26. Style records therefore begin at
        // offset 28.
        int pos = 0;
        pos += 2;
        pos += 12;
        final short numberOfCharactersInText = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;
        pos += 2;
        final short numberOfStyles = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;
        pos += 2;
        pos += 4;
        this.placementOfText = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;

        // get style definitions
        this.styleTable = new SKCFontStyle[numberOfStyles];
        // Each style record is 35 characters long: a 32-character font name kept as is, one
        // emphasis character and a two-character size. With 2 styles the text starts at 28 + 70 =
        // 98.
        for (short i = 0; i < numberOfStyles; ++i) {
            final String fontName = rawData.substring(pos, pos + 32);
            pos += 32;
            final byte emphasis = (byte)rawData.charAt(pos);
            pos += 1;
            final short fontSize = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
            pos += 2;
            this.styleTable[i] = new SKCFontStyle(fontName, fontSize, emphasis);
        }

        // get text
        final StringBuilder sb = new StringBuilder();
        this.styleIndexByChar = new byte[numberOfCharactersInText];
        this.styleByChar = new SKCFontStyle[numberOfCharactersInText];
        for (short i = 0; i < numberOfCharactersInText; ++i) {
            sb.append(rawData.charAt(pos));
            ++pos;
            // Only the low six bits of the second character select the style, so 0x41 gives index
            // 1. The index must be below the style count, or the table lookup throws
            // ArrayIndexOutOfBoundsException.
            this.styleIndexByChar[i] = (byte)(rawData.charAt(pos) & 63);
            this.styleByChar[i] = this.styleTable[this.styleIndexByChar[i]];
            ++pos;
        }
        this.rawText = sb.toString();
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedText) {
            final SKCSpecifiedText textObject = (SKCSpecifiedText) containingObject;
            textObject.setRawText(this.rawText);
            textObject.setStyles(this.styleByChar);
            textObject.setPlacement(this.placementOfText);
        } else if (containingObject instanceof SKCSpecifiedDataSGroup) {
            ((SKCSpecifiedDataSGroup) containingObject).setValue(this.rawText);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
