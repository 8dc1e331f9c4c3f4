package beldetia.struc.graphics;

/**
 * A bracket pair (or a single bracket) around the rectangle of two corners. Types: 0 round,
 * 1 square, 2 braces, 3 chevrons; orientation 4 single, 5 double.
 */
public class MBracket extends MRectangle {

    public static final int T_ROUND = 0;
    public static final int T_SQUARE = 1;
    public static final int T_BRACES = 2;
    public static final int T_CHEVRON = 3;
    public static final int SINGLE = 4;
    public static final int DOUBLE = 5;

    private int type = T_SQUARE;
    private int orientation = DOUBLE;

    public MBracket() {
    }

    public void setType(int t) {
        type = t;
    }

    public void setBracketOrientation(int o) {
        orientation = o;
    }
}
