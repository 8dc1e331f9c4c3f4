package beldetia.common.util;

/**
 * A truth value that may also be unknown. The operations follow three-valued (Kleene) logic.
 */
public enum TernaryBoolean {
    TRUE,
    FALSE,
    UNKNOWN;

    public static TernaryBoolean valueOf(boolean b) {
        return b ? TRUE : FALSE;
    }

    public boolean isTrue() {
        return this == TRUE;
    }
}
