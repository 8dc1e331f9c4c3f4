package com.beldetia.noam.model.electron;

/**
 * Kind of an electron flow arrow: one electron (fishhook) or an electron pair.
 */
public enum ElectronFlowType {
    SINGLE, DOUBLE
}
