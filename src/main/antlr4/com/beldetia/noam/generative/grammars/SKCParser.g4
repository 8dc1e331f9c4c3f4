/*
 * Parser of MDL sketch (SKC) files (see SKCLexer). The sketch name and the default values (pen,
 * fill, font and the other drawing defaults) come first, then the objects; an object holds its
 * own properties, then its child objects (a molecule: its atoms and bonds). Properties after the
 * child objects of an object are ignored; properties after the last top-level object go to the
 * root. The start rule rejects input with syntax errors (e.g. an object that is never closed).
 */
parser grammar SKCParser;

options { tokenVocab = SKCLexer; }

@header {
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

@members {
    /** Tags that set a drawing default at the top of a sketch: pen width and style, transparency, fill style. */
    private boolean isDefaultValueTag() {
        Token tag = _input.LT(1);
        if (tag.getType() != PROPERTY_TAG || tag.getText().length() != 1) {
            return tag.getType() == PEN_COLOR_PROPERTY_TAG || tag.getType() == FILL_COLOR_PROPERTY_TAG
                    || tag.getType() == FONT_PROPERTY_TAG;
        }
        switch (tag.getText().charAt(0)) {
            case 5: case 6: case 8: case 9: case 84:
                return true;
            default:
                return false;
        }
    }
}

s : nameProperty? ( defaultValueProperty | unknownDefaultValueProperty )* object* propertiesAtEnd? EOF ;
    finally {
        if (getNumberOfSyntaxErrors() > 0) {
            throw new ParseCancellationException("Malformed SKC input: " + getNumberOfSyntaxErrors() + " syntax error(s).");
        }
    }

nameProperty : NAME_TAG propertyContent ;

defaultValueProperty : {isDefaultValueTag()}? ( penFillFontProperties | rawProperty ) ;

unknownDefaultValueProperty : rawProperty ;

object : objProperty objectValueProperty* object* unknownSubSketchProperty* END_OBJECT ;

objProperty : OBJ_TAG propertyContent ;

objectValueProperty : penFillFontProperties | rawProperty ;

unknownSubSketchProperty : rawProperty | penFillFontProperties ;

propertiesAtEnd : objectValueProperty+ ;

penFillFontProperties : penColorProperty | fillColorProperty | fontProperty ;

penColorProperty : PEN_COLOR_PROPERTY_TAG propertyContent ;

fillColorProperty : FILL_COLOR_PROPERTY_TAG propertyContent ;

fontProperty : FONT_PROPERTY_TAG propertyContent ;

rawProperty : PROPERTY_TAG propertyContent ;

propertyContent : EMPTY_PROPERTY | PROPERTY_DATA ;
