package com.beldetia.noam.model.display;

/**
 * <p>
 * Instances of this enum define bond rendering styles, most of them are for stereochemistry.
 * </p>
 */
public enum BondStyle {
    /**
     * Constant order fixes the ordinals. DEFAULT and AUTO are distinct styles.
     */
    HASHED,
    DASHED,
    BOLD,
    WAVY,
    DOWN,
    UP,
    UP_OR_DOWN,
    DEFAULT,
    ARROW,
    AUTO,
    SOLID
}
