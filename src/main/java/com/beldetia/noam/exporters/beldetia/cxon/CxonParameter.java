package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.Parameter;

/**
 * Parameters of the CXON block export ({@link BatchBlockExporter}).
 */
public enum CxonParameter implements Parameter {

    /** Indent the output with tabs; without it the output is compact. */
    PRETTIFY
}
