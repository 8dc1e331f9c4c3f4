package com.beldetia.noam.io.cambridgesoft.cdxml;

import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.NoamFont;

/**
 * Display defaults for CDXML: the values the CDXML exporter falls back on where a document has
 * none (label font, bond length in points, line widths).
 */
public class CdxmlDisplayDefaults extends DisplayDefaults {

    public CdxmlDisplayDefaults(final ComponentFactory componentFactory) {
        super(componentFactory);
    }

    @Override
    protected void initialize() {
        initAtom(defaults.getAtomDisplayProperties());
        initBond(defaults.getBondDisplayProperties());
    }

    private void initAtom(final AtomDisplayProperties adp) {
        adp.setLabelFont(new NoamFont("Arial", false, false, 10));
        adp.setCharge(DisplayCharge.PLAIN);
    }

    private void initBond(final BondDisplayProperties bdp) {
        bdp.setBondLength(30.0);
        bdp.setBoldBondWidth(4.0);
        bdp.setBondHashSpacing(2.7);
        bdp.setBondSpacing(5.4);
        bdp.setMargin(2.0);
    }
}
