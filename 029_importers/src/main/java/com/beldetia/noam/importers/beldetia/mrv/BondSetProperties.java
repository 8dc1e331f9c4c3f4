/*
 * Holds the optional colour and thickness of one numbered bond set. The two applyTo methods copy
 * whichever of these was given onto a plain or position variation bond through the
 * BondDisplayProperties passed in. A value that was never set is left alone on the bond.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

class BondSetProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(BondSetProperties.class);

    private final BondDisplayProperties bdp;
    private final int bondSetSeq;
    private Color color;
    /**
     * Boxed so that null means no thickness was given.
     */
    private Double thickness;

    BondSetProperties(BondDisplayProperties bdp, int bondSetSeq) {
        this.bdp = bdp;
        this.bondSetSeq = bondSetSeq;
    }

    /**
     * When Color rejects the string with IllegalArgumentException, the warning is logged and the
     * colour keeps its previous value, null if it was never set.
     */
    void setBondSetRGB(String rgbString) {
        try {
            color = new Color(rgbString);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal bond-color string: '{}'. Set {} color is not set.", rgbString,
                    bondSetSeq);
        }
    }

    public void applyTo(NOAMBond bond) {
        if (null != color) {
            bdp.setBondColor(bond, color);
        }
        if (null != thickness) {
            bdp.setBondThickness(bond, thickness);
        }
    }

    public void applyTo(NOAMPositionVariationBond bond) {
        if (null != color) {
            bdp.setBondColor(bond, color);
        }
        if (null != thickness) {
            bdp.setBondThickness(bond, thickness);
        }
    }

    void setThickness(double thickness) {
        this.thickness = thickness;
    }
}
