/*
 * Parses a text record made of fixed header fields, a font-style table and per-character style
 * bytes. It then hands the result to a text object or, for a data SGroup, just the plain string.
 * The constructor walks a single cursor, pos, through rawData. Every later field's offset depends
 * on counts read earlier, so the steps must stay in this order.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCFontStyle;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedDataSGroup;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedText;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Property for text-objects that gives the raw string of the text and
 * various bytes describing the font-styles used on each character.
 */
class SKCSpecifiedMDLEditText extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedMDLEditText.class);

    private final String rawText;
    private final short placementOfText;
    private final SKCFontStyle[] styleTable;
    private final byte[] styleIndexByChar;
    private final SKCFontStyle[] styleByChar;

    SKCSpecifiedMDLEditText(short tagId, String rawData) {
        super(tagId, rawData);

        // Header offsets from the start are: length at chars 14-15, style count at 18-19 and
        // placement at 26-27. The style table starts at 28.
        int pos = 0;

        //$MDLEtextID_NNBytes
        pos += 2;

        //$MDLEtextID_ID
        pos += 12;

        //$MDLEtextID_Length
        final short numberOfCharactersInText = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;

        //$MDLEtextID_NTPBytes
        pos += 2;

        //$MDLEtextID_NStyles
        final short numberOfStyles = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;

        //$MDLEtextID_format
        pos += 2;

        //$MDLEtextID_RESERVED
        pos += 4;

        //$MDLEtextID_placement
        placementOfText = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
        pos += 2;

        // Each style entry is 35 characters: 32 for the font name, 1 for emphasis and 2 for size.
        // Two styles therefore occupy chars 28 to 97, and the text starts at 98.
        styleTable = new SKCFontStyle[numberOfStyles];
        //$MDLEtextID_FontDef_i, MDLEtextID_FontStyle_i, MDLEtextID_FontSize_i
        for (short i = 0; i < numberOfStyles; i++) {
            // --- Font definition ---
            // $MDLEtextID_FontDef_i
            final String fontName = rawData.substring(pos, 32 + pos);
            pos += 32;

            // --- Font style ---
            // $MDLEtextID_FontStyle_i
            final byte emphasis = (byte) rawData.charAt(pos);
            pos += 1;

            // --- Font Size ---
            // $MDLEtextID_FontSize_i
            final short fontSize = GrammarUtilities.binaryStringToShort(rawData.substring(pos, pos + 2));
            pos += 2;

            styleTable[i] = new SKCFontStyle(fontName, fontSize, emphasis);
        }

        final StringBuilder sb = new StringBuilder();

        // Each text character takes two raw characters, the glyph and then its style byte. Three
        // characters after two styles therefore end the record at char 104.
        styleIndexByChar = new byte[numberOfCharactersInText];
        styleByChar = new SKCFontStyle[numberOfCharactersInText];
        //$MDLEtextID_char_i, MDLEtextID_style_i
        for (short i = 0; i < numberOfCharactersInText; i++) {
            sb.append(rawData.charAt(pos));
            pos += 1;

            // Only the low six bits select the style, giving an index of 0 to 63 into styleTable;
            // the top two bits of the byte are dropped.
            styleIndexByChar[i] = (byte) (rawData.charAt(pos) & 0x3f);
            styleByChar[i] = styleTable[styleIndexByChar[i]];
            pos += 1;
        }

        rawText = sb.toString();
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        // A text object receives the string, the per-character styles and the placement. A data
        // SGroup, in the next branch, receives only the string.
        if(containingObject instanceof SKCSpecifiedText) {
            // verified input
            SKCSpecifiedText textObject = (SKCSpecifiedText) containingObject;
            textObject.setRawText(rawText);
            textObject.setStyles(styleByChar);
            textObject.setPlacement(placementOfText);
        }
        else if(containingObject instanceof SKCSpecifiedDataSGroup) {
            ((SKCSpecifiedDataSGroup)containingObject).setValue(rawText);
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
