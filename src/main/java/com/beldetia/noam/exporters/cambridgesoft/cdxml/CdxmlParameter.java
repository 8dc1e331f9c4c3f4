package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.Parameter;

/**
 * Parameters of the CDXML exporter.
 */
public enum CdxmlParameter implements Parameter {
    /**
     * Indent the output.
     */
    PRETTIFY("P"),
    /**
     * Keep the coordinates where they are: no move to the origin and no final shift.
     */
    DISABLE_TRANSLATION("T");

    private final String option;

    CdxmlParameter(String option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return option;
    }
}
