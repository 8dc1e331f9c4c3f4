package com.beldetia.noam.model.electron;

/**
 * Kind of an electron held by an atom: a lone radical electron or one of a lone pair.
 */
public enum ElectronType {
    RADICAL, LONE_PAIR
}
