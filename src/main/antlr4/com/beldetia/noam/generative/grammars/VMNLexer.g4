/*
 * Lexer of Thomson VMN records, read as a byte-array string (one char a byte, see
 * utils.ByteArrayUtils.toByteArrayString). A VMN record is a fixed layout whose lengths are given
 * by counts inside it, so this lexer walks the layout (nextToken below) and emits one token a
 * field; numbers are two bytes, low byte first (the layout the VMN exporter writes):
 *   header:     element count, user id (8 chars), molecule id (12), formula (64), associated
 *               structure count, file segment (32), formula type, replacement flag (1 char),
 *               group count
 *   each group: group number, two zero bytes, atom count, then each atom: type (4 chars), charge,
 *               implicit H count, x, y, connection count, then each connection: number of the
 *               bonded atom in the group (1-based; 0 or less: to the father group), bond type,
 *               stereo code
 *   father-son table: row count, then rows of son group, son atom, father group, father atom
 *   undefined attachments: list count, then each list: item count (NUMBER_OF_UNDEFINED_ATTACHMENTS)
 *               and 8 bytes an item
 *   moieties of group 0: count, then rows of first atom, minimum and maximum coefficient
 *   attributes: count, then rows of type (2 chars), group, atom, value
 *   anything after that: REST.
 * A field that runs past the end of the input stops the lexer: the record is truncated.
 */
lexer grammar VMNLexer;

tokens {
    NUMBER_OF_ELEMENTS_FIELD, USER_ID_FIELD, MOLECULE_ID_FIELD, FORMULA_FIELD, ASSOCIATED_STRUCTURES_FIELD,
    FILE_SEGMENT_FIELD, FORMULA_TYPE_FIELD, REPLACEMENT_FLAG_FIELD, GROUP_COUNT_FIELD,
    GROUP_NUMBER_FIELD, ZERO_BYTES_FIELD, ATOM_COUNT_FIELD,
    ATOM_TYPE_FIELD, CHARGE_FIELD, HYDROGEN_COUNT_FIELD, X_FIELD, Y_FIELD, CONNECTION_COUNT_FIELD,
    BONDED_ATOM_FIELD, BOND_TYPE_FIELD, STEREO_FIELD,
    FATHER_SON_COUNT_FIELD, SON_FIELD, SON_ATOM_FIELD, FATHER_FIELD, FATHER_ATOM_FIELD,
    UNDEFINED_LIST_COUNT_FIELD, NUMBER_OF_UNDEFINED_ATTACHMENTS, UNDEFINED_ATTACHMENT_FIELD,
    MOIETY_COUNT_FIELD, FIRST_ATOM_FIELD, MIN_COEFFICIENT_FIELD, MAX_COEFFICIENT_FIELD,
    ATTRIBUTE_COUNT_FIELD, ATTRIBUTE_TYPE_FIELD, ATTRIBUTE_GROUP_FIELD, ATTRIBUTE_ATOM_FIELD, ATTRIBUTE_VALUE_FIELD,
    REST
}

@header {
import java.util.ArrayList;
import java.util.List;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.misc.ParseCancellationException;
}

@members {
    private List<Token> fields;
    private int nextField;
    private int position;

    @Override
    public Token nextToken() {
        if (fields == null) {
            fields = new ArrayList<>();
            readLayout();
        }
        if (nextField < fields.size()) {
            return fields.get(nextField++);
        }
        _input.seek(_input.size());
        return super.nextToken();
    }

    private void readLayout() {
        word(NUMBER_OF_ELEMENTS_FIELD, "element count");
        field(USER_ID_FIELD, 8, "user id");
        field(MOLECULE_ID_FIELD, 12, "molecule id");
        field(FORMULA_FIELD, 64, "formula");
        word(ASSOCIATED_STRUCTURES_FIELD, "associated structure count");
        field(FILE_SEGMENT_FIELD, 32, "file segment");
        word(FORMULA_TYPE_FIELD, "formula type");
        field(REPLACEMENT_FLAG_FIELD, 1, "replacement flag");
        int groups = word(GROUP_COUNT_FIELD, "group count");
        for (int g = 0; g < groups; g++) {
            word(GROUP_NUMBER_FIELD, "group number");
            word(ZERO_BYTES_FIELD, "group separator");
            int atoms = word(ATOM_COUNT_FIELD, "atom count");
            for (int a = 0; a < atoms; a++) {
                field(ATOM_TYPE_FIELD, 4, "atom type");
                word(CHARGE_FIELD, "charge");
                word(HYDROGEN_COUNT_FIELD, "implicit hydrogen count");
                word(X_FIELD, "x coordinate");
                word(Y_FIELD, "y coordinate");
                int connections = word(CONNECTION_COUNT_FIELD, "connection count");
                for (int c = 0; c < connections; c++) {
                    word(BONDED_ATOM_FIELD, "bonded atom");
                    word(BOND_TYPE_FIELD, "bond type");
                    word(STEREO_FIELD, "stereo code");
                }
            }
        }
        int fatherSons = word(FATHER_SON_COUNT_FIELD, "father-son connection count");
        for (int i = 0; i < fatherSons; i++) {
            word(SON_FIELD, "son group");
            word(SON_ATOM_FIELD, "son atom");
            word(FATHER_FIELD, "father group");
            word(FATHER_ATOM_FIELD, "father atom");
        }
        int lists = word(UNDEFINED_LIST_COUNT_FIELD, "undefined attachment list count");
        for (int l = 0; l < lists; l++) {
            int items = word(NUMBER_OF_UNDEFINED_ATTACHMENTS, "undefined attachment count");
            for (int i = 0; i < items; i++) {
                field(UNDEFINED_ATTACHMENT_FIELD, 8, "undefined attachment");
            }
        }
        int moieties = word(MOIETY_COUNT_FIELD, "moiety count");
        for (int i = 0; i < moieties; i++) {
            word(FIRST_ATOM_FIELD, "first atom of moiety");
            word(MIN_COEFFICIENT_FIELD, "minimum coefficient");
            word(MAX_COEFFICIENT_FIELD, "maximum coefficient");
        }
        int attributes = word(ATTRIBUTE_COUNT_FIELD, "attribute count");
        for (int i = 0; i < attributes; i++) {
            field(ATTRIBUTE_TYPE_FIELD, 2, "attribute type");
            word(ATTRIBUTE_GROUP_FIELD, "attribute group");
            word(ATTRIBUTE_ATOM_FIELD, "attribute atom");
            word(ATTRIBUTE_VALUE_FIELD, "attribute value");
        }
        if (position < _input.size()) {
            field(REST, _input.size() - position, "rest");
        }
    }

    /** Reads a two-byte number field and gives its unsigned value. */
    private int word(int type, String name) {
        Token token = field(type, 2, name);
        String text = token.getText();
        return (text.charAt(0) & 0xFF) | (text.charAt(1) & 0xFF) << 8;
    }

    private Token field(int type, int width, String name) {
        if (position + width > _input.size()) {
            throw new ParseCancellationException(String.format(
                    "Truncated VMN input: the %s at byte %d runs past the end of the input (%d bytes).",
                    name, position, _input.size()));
        }
        String text = _input.getText(Interval.of(position, position + width - 1));
        Token token = _factory.create(_tokenFactorySourcePair, type, text, Token.DEFAULT_CHANNEL,
                position, position + width - 1, 1, position);
        fields.add(token);
        position += width;
        return token;
    }
}

// Not reached: nextToken emits every token from the layout.
ANY_BYTE : [\u0000-\u00FF] ;
