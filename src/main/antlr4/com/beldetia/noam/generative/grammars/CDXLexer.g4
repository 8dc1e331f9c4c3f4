/*
 * Lexer of ChemDraw binary (CDX) files, read as a byte-array string (one char a byte, see
 * utils.ByteArrayUtils.toByteArrayString). All numbers are little-endian.
 * The file starts with a header: "VjCD", four version chars, then 20 reserved bytes. Then come
 * objects and properties:
 *   object:   <tag: 2 bytes, high bit set> <id: 4 bytes> <properties and child objects> <0x0000>
 *   property: <tag: 2 bytes, high bit clear, not 0> <length: 2 bytes> <length bytes of data>
 * A zero length is the token EMPTY_PROPERTY and no data follows. A data field or a length that
 * runs past the end of the input stops the lexer: the file is truncated.
 */
lexer grammar CDXLexer;

@header {
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

@members {
    /** Index of the first char after the data of the property being read. */
    private int dataEnd;

    private void truncated(String what) {
        throw new ParseCancellationException(String.format(
                "Truncated CDX input: %s at byte %d runs past the end of the input (%d bytes).",
                what, _tokenStartCharIndex, _input.size()));
    }
}

HEADER : 'VjCD' BYTE BYTE BYTE BYTE
    BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE BYTE
    -> mode(BODY) ;

fragment BYTE : [\u0000-\u00FF] ;

mode BODY;

END_OBJECT : '\u0000' '\u0000' ;
OBJECT_TAG_IDENTIFIER : [\u0000-\u00FF] [\u0080-\u00FF] -> mode(OBJECT_ID) ;
PROPERTY_TAG_IDENTIFIER : [\u0000-\u00FF] [\u0000-\u007F] -> mode(LENGTH) ;
CUT_TAG : [\u0000-\u00FF] EOF { truncated("a tag"); } ;

mode OBJECT_ID;

OBJECT_IDENTIFIER : [\u0000-\u00FF] [\u0000-\u00FF] [\u0000-\u00FF] [\u0000-\u00FF] -> mode(BODY) ;
CUT_OBJECT_IDENTIFIER : [\u0000-\u00FF]? [\u0000-\u00FF]? [\u0000-\u00FF] EOF { truncated("an object id"); } ;

mode LENGTH;

EMPTY_PROPERTY : '\u0000' '\u0000' -> mode(BODY) ;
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

PROPERTY_DATA : ( {_input.index() < dataEnd}? [\u0000-\u00FF] )+ -> mode(BODY) ;
