/*
 * Lists the operators a data query can carry, NONE through CONTAINS.
 */
package com.beldetia.noam.model.data;

public enum DataQueryOperator {
    NONE,
    EQUAL_TO,
    LESS_THAN,
    GREATER_THAN,
    LESS_THAN_OR_EQUAL_TO,
    GREATER_THAN_OR_EQUAL_TO,
    NOT,
    BETWEEN,
    LIKE,
    CONTAINS
}
