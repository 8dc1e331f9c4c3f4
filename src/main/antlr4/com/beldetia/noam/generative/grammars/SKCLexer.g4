/*
 * Lexer of MDL sketch (SKC) files, read as a byte-array string (one char a byte, see
 * utils.ByteArrayUtils.toByteArrayString). A file is a flat sequence of tagged properties:
 *   <tag> <length> <data>
 * The tag is one byte, or 0xFF followed by one byte for tag ids from 255 up (the listener reads
 * 0xFF n as n + 0xFE). The length is two bytes, low byte first; a zero length is the token
 * EMPTY_PROPERTY and no data follows, otherwise PROPERTY_DATA holds exactly <length> bytes.
 * Tag 0x01 opens an object (its data: the object's tag byte, e.g. 0x0C a molecule, 0x21 an atom,
 * 0x20 a bond), the single byte 0x02 (no length) closes the innermost open object, tag 0x03 is
 * the sketch name (data: a length byte, then the name). Pen colour (0x58), fill colour (0x59) and
 * font (0x0B) properties have tokens of their own; every other tag is a PROPERTY_TAG.
 * A data field or a length that runs past the end of the input stops the lexer: the file is
 * truncated.
 */
lexer grammar SKCLexer;

@header {
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

@members {
    /** Index of the first char after the data of the property being read. */
    private int dataEnd;

    private void truncated(String what) {
        throw new ParseCancellationException(String.format(
                "Truncated SKC input: %s at byte %d runs past the end of the input (%d bytes).",
                what, _tokenStartCharIndex, _input.size()));
    }
}

OBJ_TAG : '\u0001' -> mode(LENGTH) ;
END_OBJECT : '\u0002' ;
NAME_TAG : '\u0003' -> mode(LENGTH) ;
FONT_PROPERTY_TAG : '\u000B' -> mode(LENGTH) ;
PEN_COLOR_PROPERTY_TAG : '\u0058' -> mode(LENGTH) ;
FILL_COLOR_PROPERTY_TAG : '\u0059' -> mode(LENGTH) ;
PROPERTY_TAG : ( '\u00FF' [\u0000-\u00FF] | [\u0000-\u00FE] ) -> mode(LENGTH) ;

mode LENGTH;

EMPTY_PROPERTY : '\u0000' '\u0000' -> mode(DEFAULT_MODE) ;
PROPERTY_LENGTH : [\u0000-\u00FF] [\u0000-\u00FF]
    {
        String text = getText();
        dataEnd = _input.index() + ((text.charAt(0) & 0xFF) | (text.charAt(1) & 0xFF) << 8);
        if (dataEnd > _input.size()) {
            truncated("property data");
        }
    } -> channel(HIDDEN), mode(DATA) ;
CUT_LENGTH : [\u0000-\u00FF] EOF { truncated("a property length"); } ;

mode DATA;

PROPERTY_DATA : ( {_input.index() < dataEnd}? [\u0000-\u00FF] )+ -> mode(DEFAULT_MODE) ;
