/*
 * Enumerates bond types, each carrying a distinct integer code. forValue maps a code back to its
 * constant, isStereo tests for the UP, DOWN and UP_OR_DOWN codes, and toString gives each type a
 * short symbol.
 */
package com.beldetia.noam.model;

import java.util.Arrays;

public enum BondType {
    SINGLE(1),
    DOUBLE(2),
    TRIPLE(3),
    AROMATIC(4),
    UP(5),
    DOWN(6),
    UP_OR_DOWN(7),
    COORDINATE(9),
    SINGLE_OR_DOUBLE(12),
    SINGLE_OR_AROMATIC(14),
    DOUBLE_OR_AROMATIC(24),
    CIS_OR_TRANS(-1), //TODO cistrans type SHOULD BE queries
    ANY(0),
    ;

    int value;

    /**
     * Scans all constants in declaration order. Codes are unique, so at most one matches; a code
     * with no constant, such as 8, returns null rather than throwing.
     */
    public static BondType forValue(int value) {
        return Arrays.stream(BondType.values())
                .filter(x -> x.value == value)
                .findFirst()
                .orElse(null);
    }

    BondType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares codes rather than identity, so it is true only for 5, 6 and 7.
     */
    public boolean isStereo() {
        return value == UP.value || value == DOWN.value || value == UP_OR_DOWN.value;
    }

    /**
     * @return the Marvin-like representation of the type
     */
    @Override
    public String toString() {
        switch (this) {
            case SINGLE:
                return "-";
            case DOUBLE:
                return "=";
            case TRIPLE:
                return "#";
            case AROMATIC:
                return ":";
            case UP:
                return ">";
            case DOWN:
                return "<";
            case UP_OR_DOWN:
                return "<>";
            case ANY:
                return "?";
            case SINGLE_OR_DOUBLE:
                return "-/=";
            case DOUBLE_OR_AROMATIC:
                return "=/:";
            case SINGLE_OR_AROMATIC:
                return "-/:";
            case CIS_OR_TRANS:
                return "><";
            case COORDINATE:
                return "->";
            // Every current constant has a case, so this runs only if a constant is added without
            // one.
            default:
                throw new UnsupportedOperationException("toString called on unknown enum-value: " + name());
        }
    }
}
