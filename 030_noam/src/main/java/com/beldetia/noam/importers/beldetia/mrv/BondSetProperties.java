/*
 * Holds the optional color and thickness of one bond set and writes whichever of them has been set
 * onto a bond through the shared display properties. BondProperties calls applyTo for a bond whose
 * set number it finds.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

class BondSetProperties {
    private static final Logger LOGGER = LoggerFactory.getLogger(BondSetProperties.class);

    private final BondDisplayProperties bdp;
    private final int bondSetSeq;

    private Color color;
    /**
     * Boxed so that null means no thickness was given; applyTo then leaves the bond's thickness
     * untouched.
     */
    private Double thickness;


    BondSetProperties(BondDisplayProperties bdp, int bondSetSeq) {
        this.bdp = bdp;
        this.bondSetSeq = bondSetSeq;
    }

    void setBondSetRGB(Color color) {
        this.color = color;
    }

    /**
     * Only values that were set are written, so a set with neither color nor thickness changes
     * nothing.
     */
    public void applyTo(Bond bond) {
        if (null != color) {
            bdp.setBondColor(bond, color);
        }
        if (null != thickness) {
            bdp.setBondThickness(bond, thickness);
        }
    }

    public void applyTo(PositionVariationBond bond) {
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
