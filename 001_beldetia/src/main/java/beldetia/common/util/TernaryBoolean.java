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

    public boolean canBeTrue() {
        return this != FALSE;
    }

    public boolean canBeFalse() {
        return this != TRUE;
    }

    public static TernaryBoolean not(TernaryBoolean a) {
        return a == TRUE ? FALSE : a == FALSE ? TRUE : UNKNOWN;
    }

    public static TernaryBoolean and(TernaryBoolean a, TernaryBoolean b) {
        if (a == FALSE || b == FALSE) {
            return FALSE;
        }
        return a == TRUE && b == TRUE ? TRUE : UNKNOWN;
    }

    public static TernaryBoolean or(TernaryBoolean a, TernaryBoolean b) {
        if (a == TRUE || b == TRUE) {
            return TRUE;
        }
        return a == FALSE && b == FALSE ? FALSE : UNKNOWN;
    }
}
