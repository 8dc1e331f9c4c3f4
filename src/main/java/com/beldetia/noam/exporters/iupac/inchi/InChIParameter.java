/*
 * Names the option texts that the InChI exporters accept as parameters. readParameters in the
 * abstract exporter matches each constant by its toString text.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.Parameter;

/**
 * The supported options for the InChI exporters.
 */
public enum InChIParameter implements Parameter {
    AUX_NONE("AuxNone"),
    NEW_PS_OFF("NEWPSOFF"),
    DO_NOT_ADD_H("DoNotAddH"),
    S_NON("SNon"),
    S_REL("SRel"),
    S_RAC("SRac"),
    S_ABS("SAbs"),
    S_UCF("SUCF"),
    S_UU("SUU"),
    S_LUUD("SLUUD"),
    REC_MET("RecMet"),
    FIXED_H("FixedH"),
    KET("KET"),
    T15("15T"),
    LARGE_MOLECULES("LargeMolecules"),
    POLYMERS("Polymers"),
    OUT_ERR_INCHI("OutErrInChI"),
    NO_WARNINGS("NoWarnings");

    private String commandLineOption;

    InChIParameter(String commandLineOption) {
        this.commandLineOption = commandLineOption;
    }

    /**
     * Returns the option text rather than the constant name, since the text is what the native
     * option lookup matches.
     */
    @Override
    public String toString() {
        return commandLineOption;
    }
}
